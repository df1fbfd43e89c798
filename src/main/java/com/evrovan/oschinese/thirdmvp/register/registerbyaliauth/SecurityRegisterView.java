/*
 * Declares the callbacks through which the registration screen receives auth results, token info,
 * server failures, navigation to the main screen, toasts, progress-dialog changes and the
 * agreement state.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyaliauth;

import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

public interface SecurityRegisterView extends MvpView {

    void onRegisterFailed(int errorCode, String msg);


    void onAuthError(String account,String errorCode, String msg);

    void onAuthInfoReceived(String authGateway,String mobile,String token);

    void toMainActivity(Bundle bundle);


    void showToast(String msg);

    void showProgressDialog(boolean isShow,String msg);

    void setAgreed(boolean agreed);//更新dialog状态
}
