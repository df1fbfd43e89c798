/*
 * Callbacks the welcome presenter uses to drive WelcomeActivity: navigation to login, registration
 * or main, error and update dialogs, and init outcome.
 */
package com.evrovan.oschinese.thirdmvp.welcome;

import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

interface WelcomeView extends MvpView{
    void openLogin(Bundle extras);

    void openRegister(Bundle extras);

    void openMain(Bundle extras);

    void showLoginError(int code);

    void onInitFailed();

    void showUpdateDialog(String url,String updateDetails,boolean isForceUpdate);

    void onInitSuccess();
}
