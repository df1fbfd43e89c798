package com.evrovan.oschinese.thirdmvp.myaccount;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.Order_list;

import java.util.List;

/**
 * Callbacks the presenter uses to drive the account screen: progress, cached values, no orders, or
 * server orders.
 */
interface MyAccountView extends MvpView {

    void showProgress(boolean show);

    void updateAccountInfo(String current);

    void showNoOrders();

    void showOrders(List<Order_list> orderLists);

}
