/*
 * Contract the verification-code login presenter calls back into: it drives the resend countdown,
 * toasts, the loading dialog, error display and the final jump to the main screen.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth;

import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

public interface LoginView extends MvpView {
    // 启动倒计时（用于获取验证码按钮）
    void startCountdown();

    // 显示提示信息
    void showToast(String msg);

    // 显示或隐藏加载动画
    void showLoading(boolean show, String message);

    // 显示错误信息
    void showError(int errorCode, String errorMsg);

    // 登录成功后跳转主页面
    void navigateToMain(Bundle bundle);
}
