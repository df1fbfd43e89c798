package com.evrovan.oschinese.mvp.registercmt;

import android.os.Bundle;

import com.evrovan.oschinese.mvp.base.MvpView;

/**
 * Contract of the second register step (the password). The check* methods show their own notice
 * and return false on bad input.
 */
public interface RegistercmtContract {

    interface AccountView extends MvpView {
        String getRtp();

        String getAccount();

        String getVfc();

        boolean checkPassword(String password);

        boolean checkAccount(String phone);

        boolean checkCode(String code);

        void goMain(Bundle bundle);

        void showError(int code);

        void showLoading(boolean isLoading, String msg);
    }
}
