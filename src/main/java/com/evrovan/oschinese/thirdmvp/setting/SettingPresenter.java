package com.evrovan.oschinese.thirdmvp.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the settings screen. It reads the app version, cancels the account and clears
 * login data. view is null after detach, so callbacks check it before use. context is the one
 * given to the constructor.
 */
public class SettingPresenter implements MvpPresenter {
    private String TAG = SettingPresenter.class.getSimpleName();
    private SettingView view;
    private final Context context;

    public SettingPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        String version = getVersionName();
        view.showVersion(version);
    }

    /**
     * 获取app版本号
     */
    private String getVersionName() {
        // Falls back to "0" when the package lookup throws, so the screen shows "v0".
        String result = "";
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            result = "0";
        }
        JLog.i(TAG, "version:" + result);
        return result;
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        this.view = (SettingView) mvpView;
    }

    /**
     * The progress dialog is closed in onFinish, onError and onSuccess alike. After success, the
     * confirm button opens login with KEY_LOGOUT set to true. It then finishes every activity,
     * empties the activity list and clears the stored error infos.
     */
    public void cancelAccount() {
        MProgressDialog.show(context, "销户中");
        ApiRequests.requestUserSoundOut(context, AccountStore.getAccount(context), context.getResources().getString(
                R.string.COMPANY_DOMAIN), new ApiCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                MProgressDialog.cancle();
            }

            @Override
            public void onError(JSONObject jsonObj) throws JSONException {
                super.onError(jsonObj);
                MProgressDialog.cancle();
                // The message is the base text plus "(code)" when the reply has a non-empty code.
                // A code of 1001 gives "销户失败(1001)". A missing code is caught, and the base text
                // alone is shown.
                StringBuilder sb = new StringBuilder("销户失败");
                try {
                    String err = jsonObj.getString("code");
                    if (!TextUtils.isEmpty(err)) {
                        sb.append("(");
                        sb.append(err);
                        sb.append(")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!TextUtils.isEmpty("")) {
                        sb.append("(");
                        sb.append("");
                        sb.append(")");
                    }
                }
                new thirdMOneBtnDialog(context, "温馨提示", sb.toString(), "确定", new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {

                    }
                }).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObj) throws JSONException {
                super.onSuccess(jsonObj);
                MProgressDialog.cancle();
                AccountStore.saveLastAccount(context, AccountStore.getAccount(context));
                new thirdMOneBtnDialog(context, "温馨提示", "您已经销户成功", "确定", new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {
                        Bundle data = new Bundle();
                        data.putBoolean(IntentKeys.KEY_LOGOUT, true);
                        SecurityLoginActivity.start(context, data);
                        ActivityStack.finishAll();
                        ActivityStack.activities.clear();
                        AppHelper.cleanAllErrInfo();
                    }
                }).show();
            }
        });
    }

    /**
     * Leaves the app for the login screen only when no account is stored, null or empty. With an
     * account present, this does nothing.
     */
    private void forceLogoutIfNoAccount() {
        AccountStore.saveLastAccount(context, AccountStore.getAccount(context));
        if (AccountStore.getAccount(context) == null || AccountStore.getAccount(context).equals("")) {

            Bundle data = new Bundle();
            data.putBoolean(IntentKeys.KEY_LOGOUT, true);
            SecurityLoginActivity.start(context, data);
            ActivityStack.finishAll();
            ActivityStack.activities.clear();
            AppHelper.cleanAllErrInfo();
            Log.d(TAG, "tomloginactivity");
        }
    }

    /**
     * Sends the logout request with the account and an MD5 of the stored IMEI. Each callback hides
     * the loading state only while a view is still attached.
     */
    private void remoteLogout() {
        ApiRequests.requestNormalInfo(context, AccountStore.getAccount(context), Md5Utils.md5(
                SharedPrefUtil.getImei(context)), new ApiCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "finallydo");
                if (view != null) {
                    view.showLoading(false);
                }
            }

            @Override
            public void onError(JSONObject jsonObj) throws JSONException {
                super.onError(jsonObj);
                if (view != null) {
                    view.showLoading(false);
                }
                ToastUtil.show(context, jsonObj.getString("description"));
            }

            @Override
            public void onSuccess(JSONObject jsonObj) throws JSONException {
                super.onSuccess(jsonObj);
                if (view != null) {
                    view.showLoading(false);
                }
                forceLogoutIfNoAccount();
            }
        });
    }

    private void logoutSdk() {
        EbLoginDelegate.logout();
    }

    /**
     * The SDK logs out first, then the server request is issued, then the cached balance, call
     * times and package fields are reset. Numbers go to zero and strings to empty, except the
     * order state, which is set to "1".
     */
    public void clearLocalData() {
        logoutSdk();//退出融和sdk
        remoteLogout();
        QiyuUtils.logout();
        SharedPrefUtil.setIsCall(0, context);
        SharedPrefUtil.setBalance(0.0F, context);
        SharedPrefUtil.setViceBalance(0.0F, context);
        SharedPrefUtil.setMoCallingTime(0, context);
        SharedPrefUtil.setTotalMoCallingTime(0, context);
        SharedPrefUtil.setViceMoCallingTime(0, context);
        SharedPrefUtil.setTotalViceMoCallingTime(0, context);
        SharedPrefUtil.setOrderState("1", context);
        SharedPrefUtil.setPackageType(0, context);
        SharedPrefUtil.setActiveCp(0, context);
        SharedPrefUtil.setPeriodTime("", context);
        SharedPrefUtil.setPackageLastDay(0, context);
        SharedPrefUtil.setRemainCallingTime(0, context);
        SharedPrefUtil.setNumberDistrict("", context);
        SharedPrefUtil.setViceMessage("", context);
        SharedPrefUtil.setVicePackageOutdateFlag(0L, context);
        SharedPrefUtil.setPackageOutdateFlag(0L, context);
    }
}
