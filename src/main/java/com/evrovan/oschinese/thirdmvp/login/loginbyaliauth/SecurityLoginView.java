/*
 * Callbacks a login presenter uses to update the login screen: loading state, toasts, success with
 * a bundle, error codes, failure reasons with a trace id, and the security flag.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyaliauth;

import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

public interface SecurityLoginView extends MvpView {

    public void showLoading(boolean show, String message);

    public void showToast(String message);

    public void onLoginSuccess(Bundle data);

    public void onLoginError(int errorCode, String message);

    public void onAliFailReason(String account,String reason, String traceId);

    void setSecurityFlag(boolean open);

}
