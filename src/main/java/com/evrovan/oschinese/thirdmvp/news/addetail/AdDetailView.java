package com.evrovan.oschinese.thirdmvp.news.addetail;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

/**
 * Callbacks for the detail screen: a progress toggle and showData, which accepts any item type.
 */
interface AdDetailView extends MvpView {
    // 1.显示loading
    void showProgress(boolean ifShow);

    void showData(Object object);

}
