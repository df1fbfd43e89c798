/*
 * Holds the FaqFeedView set through attachView and forwards loadUrl to it. detach clears the view,
 * so loadUrl must be called between attachView and detach. The stored context is never read.
 */
package com.evrovan.oschinese.thirdmvp.faqfeed;

import android.content.Context;

import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;

public class FaqFeedPresenter implements MvpPresenter{
    private Context context;
    private FaqFeedView view;

    public FaqFeedPresenter(Context context) {

        this.context = context;
    }

    public void setView(FaqFeedView view) {
        this.view = view;
    }
    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void start() {

    }

    @Override
    public void attachView(MvpView mvpView) {
        this.setView((FaqFeedView)mvpView);

    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }
}
