/*
 * Callbacks RegisterPresenter uses to drive the screen: progress, toasts, error codes, the
 * code-sent countdown and navigation to the main screen.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyvfcauth;

import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

public interface RegisterView extends MvpView {
    void navigateToMain(Bundle bundle);
    void showToast(String message);
    void showProgress(boolean show, String message);

    void handleError(int errorCode);

    void onCodeSent();
}
