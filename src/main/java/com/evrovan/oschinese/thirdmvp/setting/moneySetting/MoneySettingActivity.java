/*
 * Lets the user pick a currency from a list of exchange rates and submit it. onCreate asks
 * MoneySettingPresenter for the rates, and showExchangeRates passes them, together with the stored
 * exchange code, to a non-scrolling RecyclerView inside a ScrollView. A tap stores the row index
 * in selectedPosition, and the confirm button sends that entry's code to presenter.exchange. On
 * success, showExchangeSuccess saves the code, rate and a flag through SharedPrefUtil, then a
 * one-button dialog opens OrderPackageActivity and closes this screen. The confirm click and the
 * success callback both read exchangeRates at selectedPosition, each at the moment it runs.
 */
package com.evrovan.oschinese.thirdmvp.setting.moneySetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.CurrencySelectAdapter;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class MoneySettingActivity extends MBaseActivity implements MoneySettingView, View.OnClickListener {
    /**
     * Assigned in createPresenter and used by onCreate and the confirm click.
     */
    private MoneySettingPresenter presenter;
    private String TAG = MoneySettingActivity.class.getSimpleName();
    private CurrencySelectAdapter adapter;
    private RecyclerView recyclerView;
    private ScrollView scrollView;
    private Button confirmButton;
    /**
     * Pushed to AppManager in onCreate and used by the back-icon case to close this screen.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Null until showExchangeRates runs; the confirm click indexes into it.
     */
    private List<ExchangeRate> exchangeRates;
    /**
     * -1 means nothing is chosen, and only taps on rows with a non-null rate change it. Tapping
     * row 2 sets it to 2, and confirm then sends exchangeRates.get(2).getCode().
     */
    private int selectedPosition = -1;

    public static void start(Context mContext, Bundle extras) {
        Intent intent = new Intent(mContext, MoneySettingActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        scrollView = (ScrollView) findViewById(R.id.sv_rv);
        confirmButton = (Button) findViewById(R.id.tv_moneysetting_confirm);

        adapter = new CurrencySelectAdapter(MoneySettingActivity.this);
        // Vertical scrolling is turned off so the list lays out at full height and the outer
        // ScrollView does the scrolling.
        LinearLayoutManager lm = new LinearLayoutManager(MoneySettingActivity.this) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }

        };
        recyclerView.setLayoutManager(lm);

        recyclerView.setAdapter(adapter);

        adapter.setMyRvOnClikListener(new CurrencySelectAdapter.OnCurrencyClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows without a rate are ignored, so selectedPosition never points at one of
                // them.
                if (adapter.getRate(position) == null) {
                    return;
                }
                selectedPosition = position;
                // Keeps the adapter's highlighted row in step with the activity's index.
                adapter.setSelectedPosition(position);
            }
        });
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Keeps the presenter in a typed field as well as returning it, so loadExchangeRates and
        // exchange can be called without a cast.
        return this.presenter = new MoneySettingPresenter(this);
    }

    @Override
    public void showExchangeRates(List<ExchangeRate> rates) {
        // Both containers become visible only once rates arrive.
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        this.exchangeRates = rates;
        JLog.i(TAG, "getUserExchange:" + SharedPrefUtil.getExchange(this));
        // Passes the stored exchange code so the adapter has the current setting alongside the
        // list.
        adapter.setRates(exchangeRates, SharedPrefUtil.getExchange(this));
    }

    @Override
    public void showExchangeRateError(String info) {
    }

    @Override
    public void showProgress(boolean isVisible) {
        if (isVisible) {
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showExchangeSuccess() {
        //设置用户当前汇率
        SharedPrefUtil.setExchange(exchangeRates.get(selectedPosition).getCode(), this);
        // The rate arrives as a String and is stored as a float, so it has to parse as a number;
        // "6.5" becomes 6.5f.
        SharedPrefUtil.setRate(Float.parseFloat(exchangeRates.get(selectedPosition).getRate()), this);
        // Set to true only after the code and rate have been saved.
        SharedPrefUtil.setFirstUserExchangeRate(true, this);

        //提示汇率设置成功
        new thirdMOneBtnDialog(MoneySettingActivity.this, getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.money_setting_success), getResources().getString(R.string.clean_records_confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                // The move to OrderPackageActivity happens in the dialog callback, so this screen
                // stays until the user confirms the dialog.
                OrderPackageActivity.launch(MoneySettingActivity.this, null);
                finish();
            }
        }).show();
    }

    @Override
    public void showExchangeError() {
        ToastUtil.show(getApplicationContext(), "设置失败");

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.left_back_icon:
                // Back closes this screen through AppManager with the stored weak reference
                // instead of calling finish directly.
                AppManager.finishActivityRef(activityRef);
                break;
            case R.id.tv_moneysetting_confirm:
                //兑换
                if (selectedPosition == -1 || exchangeRates.get(selectedPosition) == null) {
                    return;
                }
                String exchange = exchangeRates.get(selectedPosition).getCode();
                JLog.i(TAG, "exchange:" + exchange);
                // The second argument is always "1" from this screen.
                presenter.exchange(exchange, "1");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reference is created after super.onCreate and before the rate request.
        activityRef = new WeakReference<Activity>(this);
        AppManager.pushActivity(activityRef);
        // Depends on presenter having already been set through createPresenter; the rate list
        // loads once per creation.
        presenter.loadExchangeRates();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(getResources().getString(R.string.third_money_setting));
        leftBackIcon.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right text but keeps its space in the toolbar.
        rightText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_moneysetting_layout;
    }
}
