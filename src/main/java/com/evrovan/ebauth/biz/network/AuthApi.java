package com.evrovan.ebauth.biz.network;

import com.evrovan.ebauth.biz.bean.NoBodyEntity;
import com.evrovan.ebauth.biz.json.request.AuthCode;
import com.evrovan.ebauth.biz.json.request.UserAuth;

import i.u.i_2;
import i.u.n;

/**
 * 发送请求
 */

public interface AuthApi {
    /**
     * 注册
     */
    @n("register")
    i.c_2<NoBodyEntity> register(@i_2("X-APPPWD-AUTH")String sign);
    /**
     * 发送验证码
     *
     * @return AuthCode验证码
     */
    @n("sms_verification_code")
    i.c_2<AuthCode> sendVerificationCode(@i.u.a_2 AuthCode authCode);
    /**
     * 用户身份认证请求
     *
     * @return UserAuth用户身份核实认证结果
     */
    @n("user_auth")
    i.c_2<UserAuth> userAuth(@i_2("X-APPPWD-AUTH") String sign, @i.u.a_2 UserAuth userAuth);
    /**
     * ali_auth 身份认证请求
     */
    @n("ali_auth")
    i.c_2<UserAuth> aliAuth(@i_2("X-APPPWD-AUTH") String sign, @i.u.a_2 UserAuth userAuth);
}
