/*
 * The one call FaqFeedPresenter makes back to its activity: load a url.
 */
package com.evrovan.oschinese.thirdmvp.faqfeed;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

interface FaqFeedView extends MvpView {

    void loadUrl(String url);
}
