/*
 * Callback for an auth attempt: token and auth code on success, error type and text on failure.
 */
package com.evrovan.ebauth.biz.listener;

public interface OnAuthListener {
    public void onAuthOk(String token, String authCode);

    public void onAuthFailed(int errorType, String error);
}
