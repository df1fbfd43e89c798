/*
 * Defines the calls through which PayPresenter reports progress, package details, payment query
 * and activation outcomes, and popups to its screen. The overload with a tip serves the query and
 * popups, and the one without serves activation.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage.pay;

import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.PaymentQueryResponse;
import com.evrovan.wificallingmidlibrary.bean.Popupmsg_list;

import java.util.Queue;

public interface PayView extends MvpView {
    void showProgress(boolean isShow, String tip);
    void showFailView();
    void onNoPopup();
    void showPopupQueue(Queue<Popupmsg_list> popupQueue);
    void showPackageInfo(String orderId, PackageMessageItem packagedata);
    void showPaymentResult(PaymentQueryResponse paymentQueryResponse);
    void showErrorDialog(int errorCode);
    void showProgress(boolean isShow);
    void showActiveSuccess();
    void showActiveFailed();
}
