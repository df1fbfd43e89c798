/*
 * Declares the three asynchronous calls keyed by a bind number: requesting a verification code,
 * authenticating with that code, and authenticating with a token, each reporting through its own
 * listener.
 */
package com.evrovan.ebauth.biz.auth;

import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebauth.biz.listener.OnAuthPNListener;
import com.evrovan.ebauth.biz.listener.OnVfcListener;

public interface AuthService2 {
    void getAuthCode2(String bindNumber,OnVfcListener onVfcListener);
    void auth2(String bindNumber,String vfc,final OnAuthListener onAuthListener);
    void pnAuth2(final String bindNumber,final String pnToken,final OnAuthPNListener onAuthPNListener);
}
