/*
 * Callbacks WxarticlePresenter uses to show the loaded articles and to toggle the progress dialog.
 */
package com.evrovan.oschinese.thirdmvp.setting.wxarticle;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.WxArticle;

import java.util.List;

interface WxarticleView extends MvpView {

    void showArticles(List<WxArticle> articles);
    void showProgress(boolean visible);

}
