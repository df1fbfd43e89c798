/*
 * Registers an account in one request. The view's three check methods must all pass; then the
 * number, the SMS code and the MD5 of the password go to ApiRequests.requestRegister. On success
 * the account is marked registered and stored with the hashed password before the main screen
 * opens. On failure the server's code is shown. Each callback checks view, because the reply can
 * arrive after the screen is detached.
 */
package com.evrovan.oschinese.mvp.registercmt;

import android.content.Context;
import android.os.Bundle;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of the second register step: registers the number from step one with its SMS code
 * and the typed password (sent as its MD5), then opens the main screen.
 */
public class RegistercmtPresenter extends BasePresenter<RegistercmtContract.AccountView> {
    private final String tag = RegistercmtPresenter.class.getSimpleName();
    private final Context context;

    public RegistercmtPresenter(Context context) {
        this.context = context;
    }

    public void sendCode() {
        final String account = view.getAccount();
        String code = view.getVfc();
        String password = view.getRtp();
        // Checks stop at the first failure, in the order account, code, password, so at most one
        // notice is shown.
        if (!view.checkAccount(account) || !view.checkCode(code) || !view.checkPassword(password)) {
            return;
        }
        final String md5Password = Md5Utils.md5(password);
        view.showLoading(true, "注册中");
        ApiRequests.requestRegister(context, account, code, md5Password, null, null, new ApiCallback() {
            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                JLog.i(tag, "registered " + account);
                AccountStore.setRegistered(context, true);
                AccountStore.saveAccount(context.getApplicationContext(), account, md5Password);
                if (view != null) {
                    view.showLoading(false, null);
                    view.goMain(new Bundle());
                }
            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                if (view != null) {
                    view.showLoading(false, null);
                    // The "code" field must hold an integer string, or Integer.parseInt throws
                    // NumberFormatException; a missing field throws JSONException.
                    view.showError(Integer.parseInt(result.getString("code")));
                }
            }

            @Override
            public void finallyDo() {
                super.finallyDo();
                if (view != null) {
                    view.showLoading(false, null);
                }
            }
        });
    }
}
