/*
 * Callback the presenter uses to tell the screen that a feedback upload succeeded.
 */
package com.evrovan.oschinese.thirdmvp.setting.FeedBack;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

interface FeedBackView extends MvpView {
    void onFeedbackSuccess();
}
