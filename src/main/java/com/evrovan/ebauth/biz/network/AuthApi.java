package com.evrovan.ebauth.biz.network;

import com.evrovan.ebauth.biz.bean.NoBodyEntity;
import com.evrovan.ebauth.biz.json.request.AuthCode;
import com.evrovan.ebauth.biz.json.request.UserAuth;

import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 发送请求
 */

public interface AuthApi {
    /**
     * 注册
     */
    @POST("register")
    retrofit2.Call<NoBodyEntity> register(@Header("X-APPPWD-AUTH")String sign);
    /**
     * 发送验证码
     *
     * @return AuthCode验证码
     */
    @POST("sms_verification_code")
    retrofit2.Call<AuthCode> sendVerificationCode(@retrofit2.http.Body AuthCode authCode);
    /**
     * 用户身份认证请求
     *
     * @return UserAuth用户身份核实认证结果
     */
    @POST("user_auth")
    retrofit2.Call<UserAuth> userAuth(@Header("X-APPPWD-AUTH") String sign, @retrofit2.http.Body UserAuth userAuth);
    /**
     * ali_auth 身份认证请求
     */
    @POST("ali_auth")
    retrofit2.Call<UserAuth> aliAuth(@Header("X-APPPWD-AUTH") String sign, @retrofit2.http.Body UserAuth userAuth);
}
