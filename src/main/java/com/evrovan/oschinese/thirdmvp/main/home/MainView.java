/*
 * Display callbacks the home presenter calls to show account status, ads, packages, rates,
 * progress and errors.
 */
package com.evrovan.oschinese.thirdmvp.main.home;

import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;

import java.util.List;

public interface MainView extends MvpView {

    /**
     * remainMinutes is the stored remaining time turned into a string, and expirationDate is empty
     * when neither package is valid.
     */
    void showUserStatus(String account, String remainMinutes, String expirationDate);

    void showBannerAds(List<Ad_list> ads);

    void showHotPackage(PackageMessageItem item);

    void showNewArticleMark(boolean show);

    void showLoading(boolean show);

    /**
     * code is a login result above 10, or 20000012 when the result was lower.
     */
    void showLoginError(int code);

    /**
     * 激活成功
     */
    void onActivated();

    /**
     * 激活失败
     */
    void onActivateFailed();

    /**
     * 展示进度框
     */
    void showProgress(boolean show, String txt);

    /**
     * 展示汇率
     *
     * @param rates 汇率列表
     */
    void showExchangeRates(List<ExchangeRate> rates);

    /**
     * 告知是否错误
     *
     * @param isError   true 出错了 false 没有出错
     * @param errorInfo 出错信息
     */
    void showError(boolean isError, String errorInfo);

    void showHotAds(List<Ad_list> ads);

}
