package com.evrovan.oschinese.thirdmvp.news;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;

import java.util.List;

/**
 * Callbacks NewsPresenter uses to show progress, the empty state or the ad results.
 */
interface NewsView extends MvpView {

    void showProgress(boolean ifShow);

    void showNoData();

    void showAdList(List<Ad_list> ad_list);
}
