/*
 * Receives the asynchronous outcome of a token request, either the token or error text.
 */
package com.evrovan.ebauth.biz.carrier;

public interface TokenCallback {
    void onTokenSuccess(String token);
    void onTokenFailed(String errMsg);
}
