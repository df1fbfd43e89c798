/*
 * Callbacks WxDetailPresenter uses to show the article and the progress dialog.
 */
package com.evrovan.oschinese.thirdmvp.setting.wxdetail;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

interface WxDetailView extends MvpView {

    void showProgress(boolean visible);
    void showArticle(Object data);

}
