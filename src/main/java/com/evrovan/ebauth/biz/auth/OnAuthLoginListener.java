/*
 * Lets implementers write only ebAuthOk and ebAuthFailed. The two default overrides forward each
 * OnAuthListener call to them with the same arguments, so either interface's methods reach the
 * same code.
 */
package com.evrovan.ebauth.biz.auth;

import com.evrovan.ebauth.biz.listener.OnAuthListener;

/**
 * 号码鉴权结果回调（ebAuth 命名）：成功给出鉴权码和有效期，失败给出错误码和原因。
 * 它就是 OnAuthListener，可直接传给 EbAuthDelegate.auth。
 */
public interface OnAuthLoginListener extends OnAuthListener {
    void ebAuthOk(String authCode, String deadline);

    void ebAuthFailed(int errorCode, String errorMessage);

    @Override
    default void onAuthOk(String authCode, String deadline) {
        ebAuthOk(authCode, deadline);
    }

    @Override
    default void onAuthFailed(int errorCode, String errorMessage) {
        ebAuthFailed(errorCode, errorMessage);
    }
}
