/*
 * Callback for a registration auth: an auth code on success, error type and text on failure.
 */
package com.evrovan.ebauth.biz.listener;

public interface OnRegistAuthListener {
    public void onRegistAuthSuccess(String authCode);

    public void onRegistAuthFailed(int errorType, String error);
}
