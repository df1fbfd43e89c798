/*
 * Drives a settings screen with one button that asks the presenter to update the location, and
 * keeps that button's enabled state in step with AppHelper.errInfos. When the view is created, it
 * publishes its handler in the static TelSettingPresenter.telSettingHandler and calls
 * loadLocation. After that, messages with what 1 sent to that handler re-run
 * refreshLocationButton, and so does each return of the fragment to view. A click checks
 * StateChecker and the first two errInfos entries before calling updateLocation, while
 * showLocating and showProgress are the callbacks the presenter uses. onDestroy drops pending
 * messages and clears the static handler reference.
 */
package com.evrovan.oschinese.mvp.main.TelSetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.wificallingmidlibrary.util.StateChecker;

public class TelSettingFragment extends BaseFragment implements TelSettingContract.TelSettingView {

    private String TAG = TelSettingFragment.class.getSimpleName();
    private Button updateLocationBtn;
    /**
     * Set by createPresenter; onViewCreated and the click listener rely on it already being set
     * when they run.
     */
    private TelSettingPresenter presenter;
    /**
     * Created without an explicit Looper, so it delivers on the thread that constructs the
     * fragment. The same instance is published through TelSettingPresenter.telSettingHandler.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JLog.i(TAG,"msg.what："+msg.what);

            // message 1 signals a location update
            if (1 ==  msg.what) {
                refreshLocationButton();
            }
        }
    };


    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+TAG+" onViewCreated");
        // Assigned before loadLocation is called, so the static field already points at this
        // handler when the presenter starts work.
        TelSettingPresenter.telSettingHandler = handler;
        presenter.loadLocation();
    }

    @Override public void onResume() {
        super.onResume();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+TAG+" onResume");

    }

    @Override public void onPause() {
        super.onPause();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+TAG+" onPause");

    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_telsetting;
    }

    @Override protected BasePresenter createPresenter() {
        presenter = new TelSettingPresenter(getContext());
        return presenter;
    }


    @Override protected void initViews(View view, Bundle savedInstanceState) {
        updateLocationBtn = view.findViewById(R.id.telset_updatelocation_btn);
        updateLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When StateChecker reports available, the update goes ahead directly; otherwise
                // the first two errInfos entries decide whether an error is shown instead.
                if (!StateChecker.isAvailable()) {
                    // A no-network entry in slot 0 takes precedence over the place-related login
                    // failure in slot 1; if neither matches, the update is still attempted.
                    if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(getResources().getString(R.string.nonet))) {
                        ErrorHandler.handleError(getActivity(),4000002,null,null);
                    }else if (AppHelper.errInfos[1] != null && AppHelper.errInfos[1].equals(getResources().getString(R.string.login_failed_for_need_the_right_place))) {
                        ErrorHandler.handleError(getActivity(),20000011,null,null);
                    }else {
                        presenter.updateLocation();
                    }
                } else {
                    presenter.updateLocation();
                }
            }
        });
    }



    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+TAG+" onHiddenChanged"+hidden);
        // errInfos may have changed while the fragment was hidden, so the button is recomputed
        // whenever it becomes visible.
        if (!hidden) {
            Log.d(TAG,"onHiddenChanged_show" );
            refreshLocationButton();
        }else {
            Log.d(TAG,"onHiddenChanged_hid");
        }
    }

    /**
     * Returns the first entry of AppHelper.errInfos that is neither null nor empty, scanning
     * from index 0. Returns "" when every entry is null or empty.
     */
    public String getErrorInfo() {
        String errorInfo = "";

        for (int i =0;i<AppHelper.errInfos.length;i++) {
            JLog.i(TAG,"code:"+i+"errinfo:"+AppHelper.errInfos[i]);
            if (AppHelper.errInfos[i] == null || AppHelper.errInfos[i].equals(""))
                continue;
            else {
                errorInfo = AppHelper.errInfos[i];
                break;
            }
        }
        return errorInfo;
    }

    /**
     * Disables the button only when the first non-empty errInfos entry equals the location-success
     * string. For example, errInfos {null, "", success} yields success and a disabled button,
     * while {null, "", other} enables it. The label is the same either way, which also undoes the
     * text set by showLocating.
     */
    private void refreshLocationButton() {
        if (updateLocationBtn != null) {
            if (getResources().getString(R.string.dialFragment_loction_success).equals(getErrorInfo())) {
                updateLocationBtn.setText(getActivity().getResources().getString(R.string.updatelocation_btn));
                updateLocationBtn.setEnabled(false);
            } else {
                updateLocationBtn.setText(getActivity().getResources().getString(R.string.updatelocation_btn));
                updateLocationBtn.setEnabled(true);
            }
        }

    }

    @Override public void showLocating() {
        // Within this class the button is re-enabled only by refreshLocationButton, so it stays
        // disabled until a message 1 or a re-show recomputes it.
        updateLocationBtn.setEnabled(false);
        updateLocationBtn.setText(getContext().getResources().getString(R.string.managerstate_btn));
    }

    @Override public void showProgress(boolean show) {
        if (show){
            // The dialog text is the same managerstate_btn string with three dots appended.
            MProgressDialog.show(getContext(),getContext().getResources().getString(R.string.managerstate_btn)+"...");
        }else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+TAG+" onDestroy");
        // Clearing pending messages keeps refreshLocationButton from running after destruction,
        // when getResources would no longer be usable; the static field and the handler field
        // normally hold the same object.
        if (TelSettingPresenter.telSettingHandler != null){
            TelSettingPresenter.telSettingHandler.removeCallbacksAndMessages(null);
            TelSettingPresenter.telSettingHandler = null;
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
