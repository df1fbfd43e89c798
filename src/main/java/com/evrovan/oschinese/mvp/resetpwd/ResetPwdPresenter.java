/*
 * Drives the password reset screen with two requests. requestVerificationCode asks the auth
 * service to text a code, and resetPassword sends the phone, that code and the MD5 of the new
 * password to the server. A local logout broadcast, registered by init and removed in detachView,
 * sends the screen back to login. A successful change with isChange does the same, and the stored
 * password is replaced by the new hash on success.
 */
package com.evrovan.oschinese.mvp.resetpwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrovan.ebauth.biz.listener.OnVfcListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of the reset/change password screen: the code comes by SMS (the auth service), the
 * new password goes to the server's password revert as its MD5. A changed password (isChange)
 * ends the session, as a forced logout does.
 */
public class ResetPwdPresenter extends BasePresenter<ResetPwdContract.ResetPwdView> {
    private final String tag = ResetPwdPresenter.class.getSimpleName();
    private final Context context;
    /**
     * Non-null exactly while it is registered with LocalBroadcastManager; init and detachView keep
     * that pairing.
     */
    private BroadcastReceiver logoutReceiver;

    /**
     * The view must itself be a Context, or the cast throws ClassCastException. The view is not
     * attached here, so attachView is still needed before the request methods run.
     */
    public ResetPwdPresenter(ResetPwdContract.ResetPwdView view) {
        this.context = (Context) view;
    }

    /** Listens for a forced logout while the screen is up (once, however often it is called). */
    public void init() {
        if (logoutReceiver != null) {
            return;
        }
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (view != null) {
                    view.onLogoutReceived();
                }
            }
        };
        // Only broadcasts sent through LocalBroadcastManager inside this app with the action
        // "mebofflinenotification" reach this receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(logoutReceiver,
                new IntentFilter("mebofflinenotification"));
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering and clearing the field here pairs with init, so a later init registers a
        // fresh receiver.
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
    }

    public void requestVerificationCode(boolean isChange) {
        String phone = view.getPhone();
        if (!view.checkPhone(phone)) {
            return;
        }
        // isChange only goes to the log; both flows request the code the same way.
        JLog.i(tag, "requestVerificationCode isChange:" + isChange);
        view.showProgressWithMessage(true, "获取验证码中");
        // The countdown starts before the reply, so it runs even when sending fails.
        view.startCountdown();
        ApiRequests.requestVfc(phone, new OnVfcListener() {
            @Override
            public void sendFailed(int code, String msg) {
                JLog.i(tag, "vfc failed " + code + " " + msg);
                if (view != null) {
                    view.showProgress(false);
                    ToastUtil.show(context, msg);
                }
            }

            @Override
            public void sendSuccess() {
                if (view != null) {
                    view.showProgress(false);
                    view.onCodeSent("");
                }
            }
        });
    }

    public void resetPassword(final boolean isChange) {
        final String phone = view.getPhone();
        String code = view.getVerificationCode();
        String password = view.getCalledRtp();
        // As in sendCode flows, the checks stop at the first failure in the order phone, code,
        // password.
        if (!view.checkPhone(phone) || !view.checkVerificationCode(code) || !view.checkPassword(password)) {
            return;
        }
        final String newPassword = Md5Utils.md5(password);
        view.showProgress(true);
        ApiRequests.requestPasswordRevert(context, phone, code, newPassword, new ApiCallback() {
            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                JLog.i(tag, "password reset");
                // Stores the hash for this phone, not the typed password.
                AccountStore.setPassword(context, phone, newPassword);
                if (view != null) {
                    view.showProgress(false);
                    ToastUtil.show(context, "密码重置成功");
                    // A change ends the session the same way a forced logout does. A reset shows
                    // only the toast and stays on the screen.
                    if (isChange) {
                        view.onLogoutReceived();
                    }
                }
            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                if (view != null) {
                    view.showProgress(false);
                    // The server's code is passed on as a string; a missing "code" throws
                    // JSONException.
                    view.showResetError(result.getString("code"));
                }
            }

            @Override
            public void finallyDo() {
                super.finallyDo();
                if (view != null) {
                    view.showProgress(false);
                }
            }
        });
    }

    /** 6 to 16 letters or digits, as R.string.password_rmd says. */
    public static boolean isValidPassword(String password) {
        // matches covers the whole string: "abc123" passes, "abc12" is one character short,
        // "abc_123" fails on the underscore, and null gives false.
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
