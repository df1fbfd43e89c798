// Stand-in for Aliyun number auth's pre-login listener (com.mobile.auth.gatewayauth, not served).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String result);
}
