/*
 * Same outcome shape as the auth callback, but both outcomes also pass back the phone string
 * involved.
 */
package com.evrovan.ebauth.biz.listener;

public interface OnAuthPNListener {
    public void onAuthPnSuccess(String token, String authcode, String phone);

    public void onAuthPnFailed(int errorType, String error, String phone);
}
