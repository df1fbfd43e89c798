/*
 * Token request callback: token and auth code on success, only a message string on failure.
 */
package com.evrovan.ebauth.biz.listener;

public interface OnTokenListener {
    public void onTokenSuccess(String token, String authCode);

    public void onTokenFailed(String errormsg);
}
