/*
 * Screen callbacks MyBillPresenter drives: the package list, the loading dialog, the activation
 * outcome, and the error and empty states.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.mybill;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.SubPackage_list;

import java.util.List;

interface MyBillView extends MvpView {
    void showPackages(List<SubPackage_list> packages);
    void showLoading(boolean active);
    //激活成功
    void showActivateSuccess();
    //激活失败
    void showActivateFailed();

    void showError(String errorMessage);

    void showNoData();
}
