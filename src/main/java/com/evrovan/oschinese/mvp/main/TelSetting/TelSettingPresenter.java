/*
 * Runs a location update for the account, keyed by the MD5 of the device IMEI, and turns each
 * outcome into a message text stored in an AppHelper slot. Every callback ends in finish, which
 * hides the progress if a view is attached and posts message 1 so the tab rereads the slot.
 * loadLocation posts the same message without running an update.
 */
package com.evrovan.oschinese.mvp.main.TelSetting;

import android.content.Context;
import android.os.Handler;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.location.LocationUpdateCallback;
import com.evrovan.wificallingmidlibrary.location.LocationUpdater;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

/**
 * Presenter of the "update location" tab. Each result is stored in AppHelper's error slots (0 for
 * no network, 3 otherwise), and message 1 to telSettingHandler makes the tab show it.
 */
public class TelSettingPresenter extends BasePresenter<TelSettingContract.TelSettingView> {
    /** The tab's handler while it is shown, else null. */
    public static Handler telSettingHandler;
    private final String tag = TelSettingPresenter.class.getSimpleName();
    private final Context context;

    public TelSettingPresenter(Context context) {
        this.context = context;
    }

    /**
     * Shows the location state already stored in AppHelper's error slots.
     */
    public void loadLocation() {
        notifyTab();
    }

    public void updateLocation() {
        JLog.d(tag, "updateLocation");
        // view is used without a null check here, so this must be called while the tab is
        // attached; the callbacks check it later in finish.
        view.showLocating();
        view.showProgress(true);
        new LocationUpdater(context).updateLocation(AccountStore.getAccount(context),
                Md5Utils.md5(SharedPrefUtil.getImei(context)), new LocationUpdateCallback() {
            @Override public void onSuccess() {
                done(R.string.dialFragment_loction_success, 3);
            }

            @Override public void onFailure() {
                done(R.string.dialFragment_loction_failure_otherreason, 3);
            }

            @Override public void onNoNetwork() {
                done(R.string.nonet, 0);
            }

            @Override public void onOtherFailure() {
                done(R.string.dialFragment_loction_failure_otherreason, 3);
            }

            @Override public void onEmergency() {
                done(R.string.SERVER3_UPDATELOCATION_EMERGENCY, 3);
            }

            // The halt text is a format string filled with the account number, so it is built here
            // instead of going through done.
            @Override public void onHalted() {
                AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT,
                        AccountStore.getAccount(context)), 3);
                finish();
            }
        });
    }

    /**
     * text is a string resource id and slot the AppHelper slot; of the callbacks, only onNoNetwork
     * passes slot 0.
     */
    private void done(int text, int slot) {
        AppHelper.setErrInfo(context.getResources().getString(text), slot);
        finish();
    }

    private void finish() {
        if (view != null) {
            view.showProgress(false);
        }
        notifyTab();
    }

    private void notifyTab() {
        // With no tab handler the stored text stays in its slot until the next loadLocation.
        if (telSettingHandler != null) {
            telSettingHandler.sendEmptyMessage(1);
        }
    }
}
