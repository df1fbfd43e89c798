package com.evrovan.oschinese.mvp.resetpwd;

import com.evrovan.oschinese.mvp.base.MvpView;

/**
 * Contract of the reset/change password screen. The check* methods show their own notice and
 * return false on bad input.
 */
public interface ResetPwdContract {

    interface ResetPwdView extends MvpView {
        void showProgress(boolean show);

        void showProgressWithMessage(boolean show, String message);

        String getPhone();

        /** The new password. */
        String getCalledRtp();

        String getVerificationCode();

        boolean checkPhone(String phone);

        boolean checkPassword(String password);

        boolean checkVerificationCode(String code);

        void startCountdown();

        void onCodeSent(String msg);

        /** A failed reset, by the server's result code. */
        void showResetError(String code);

        /** The account was logged out: the screen goes back to login. */
        void onLogoutReceived();
    }
}
