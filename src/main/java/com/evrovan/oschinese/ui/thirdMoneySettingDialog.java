/*
 * Shows a currency picker dialog: a grid of ExchangeRate entries with one highlighted choice and a
 * confirm button. setMsgDialog, called from the constructor, preselects the grid cell that matches
 * the currency code saved in shared preferences, using the fixed exchangeMap. Later taps on cells
 * move the selection, which is held by the adapter. Confirming reads the selected index back from
 * the adapter, picks that entry from the list passed in, hands it to DialogCallback and closes.
 * The other link only closes the dialog and clears AppHelper.enabled.
 */
package com.evrovan.oschinese.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.ExchangeRateListAdapter;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class thirdMoneySettingDialog extends AppCompatDialog
        implements View.OnClickListener {

    private String TAG = thirdMoneySettingDialog.class.getName();
    private Context mContext;
    private Activity mActivity;
    private List<ExchangeRate> datas;
    private PackageGridView gridView;
    private ExchangeRateListAdapter mPackageAdapter;
    private Button btnConfirm;
    private TextView tvSwitchVfc;
    /**
     * Holds the last confirmed rate. It stays null until confirm runs with a non-empty list.
     */
    private ExchangeRate mExchangeRate;

    /**
     * Maps each fixed currency code to a grid position, and those positions index straight into
     * datas. The list given to the constructor must therefore hold these currencies in this order;
     * for example, a saved "EUR" selects datas.get(2).
     */
    private static Map<String, Integer> exchangeMap = new HashMap<>();

    static {
        exchangeMap.put("AUD", 0);
        exchangeMap.put("CAD", 1);
        exchangeMap.put("EUR", 2);
        exchangeMap.put("GBP", 3);
        exchangeMap.put("JPY", 4);
        exchangeMap.put("USD", 5);
    }

    public interface DialogCallback {
        void onEvent(ExchangeRate exchangeRate);
    }

    private DialogCallback mDialogCallback;

    /**
     * mDates must not be null, because setMsgDialog reads its size before the log line does.
     */
    public thirdMoneySettingDialog(Context context, Activity activity, List<ExchangeRate> mDates, DialogCallback callback) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mActivity = activity;
        this.mDialogCallback = callback;
        this.datas = mDates;
        setMsgDialog();
        JLog.i(TAG, "setMsgDialog-- mDates" + mDates.size());
    }

    private void setMsgDialog() {

        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.third_moneysetting_dialog, null);

        btnConfirm = (Button) mView.findViewById(R.id.tv_moneysetting_confirm);
        tvSwitchVfc = mView.findViewById(R.id.tv_switch_vfc);
        gridView = (PackageGridView) mView.findViewById(R.id.moneysetting_dialog_gv);
        mPackageAdapter = new ExchangeRateListAdapter(mContext);
        gridView.setAdapter(mPackageAdapter);
        String exchange = SharedPrefUtil.getExchange(mContext);
        // An empty or unknown saved code leaves the adapter's selection untouched. Only an exact,
        // case-sensitive match of a map key changes it.
        if (!TextUtils.isEmpty(exchange)) {
            for (Map.Entry<String, Integer> entry : exchangeMap.entrySet()) {
                Log.d(TAG, "遍历exchangeMap: " + entry.getKey() + "----->" + entry.getValue());
                if (exchange.equals(entry.getKey())) {
                    mPackageAdapter.setSelectedIndex(entry.getValue());
                    break;
                }
            }
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives only in the adapter until confirm is tapped.
                // notifyDataSetChanged redraws the cells so the highlight moves.
                mPackageAdapter.setSelectedIndex(position);
                mPackageAdapter.notifyDataSetChanged();
            }
        });


        btnConfirm.setOnClickListener(this);
        tvSwitchVfc.setOnClickListener(this);
        // With an empty list the adapter is never given any rates.
        if (datas.size() != 0) {
            mPackageAdapter.setRates(datas);
        }
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // 将对话框的大小按屏幕大小的百分比设置
        DisplayMetrics d = new DisplayMetrics(); // get Screen Width//
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(d); // 获取屏幕宽、高用
        int height = d.heightPixels;

        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The height is a fixed share of the screen; for example, 0.55 × 2000 px gives 1100 px.
        // The width follows the content.
        lp.height = (int) (0.55 * height);
        window.setAttributes(lp);
        super.setContentView(mView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_moneysetting_confirm:
                if (mPackageAdapter != null) {
                    // With an empty list, the callback receives the previous mExchangeRate, which
                    // is null on first use. The selected index must be below datas.size().
                    if (datas.size() > 0) {
                        mExchangeRate = datas.get(mPackageAdapter.getSelectedIndex());
                    }
                }
                if (mDialogCallback != null) {
                    mDialogCallback.onEvent(mExchangeRate);
                }
                // The callback runs before dismiss, so the listener sees the dialog still showing.
                dismiss();
                break;
            // This path skips the callback entirely, so the caller learns of it only through
            // AppHelper.enabled.
            case R.id.tv_switch_vfc:
                dismiss();
                AppHelper.enabled = false;
                break;
            default:
                break;
        }

    }

}
