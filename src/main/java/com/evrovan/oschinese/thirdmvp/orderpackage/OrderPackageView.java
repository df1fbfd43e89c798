/*
 * Callbacks the presenter makes on the ordering screen: loading toggles, the package list or an
 * error code, a timeout dialog, and a bundle of order data for the pay step.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage;

import android.os.Bundle;

import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.base.MvpView;

import java.util.List;

interface OrderPackageView extends MvpView {

    void showTimeoutDialog();

    void showLoading(boolean isLoading);

    void showPackageList(List<PackageMessageItem> packages);

    /**
     * Receives null when the request failed outright, or otherwise the server's "code" value.
     */
    void showPackageError(String bussinessErrorCode);

    void jumpToPayResult(Bundle b);

    void showPayLoading(boolean isLoading, String paying);
}
