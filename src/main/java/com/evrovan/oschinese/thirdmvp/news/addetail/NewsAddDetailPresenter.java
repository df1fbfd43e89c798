/*
 * Presenter for an ad detail screen: loadData takes the serializable "data" entry from a Bundle,
 * logs it and hands it to the view, while start only turns on the view's progress indicator.
 * attachView must run first, because both methods call the view with no null check.
 */
package com.evrovan.oschinese.thirdmvp.news.addetail;

import android.content.Context;
import android.os.Bundle;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;

public class NewsAddDetailPresenter implements MvpPresenter {

    private final Context context;
    private AdDetailView view;
    private Object data;
    private String  tag = NewsAddDetailPresenter.class.getSimpleName();

    public NewsAddDetailPresenter(Context context) {
        this.context = context;
    }

    public void loadData(Bundle bundle) {
        // The bundle must carry a non-null "data" entry, because toString is called on it right
        // away.
        data = bundle.getSerializable("data");
        JLog.i(tag, "data :" + data.toString());
        view.showData(data);
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void attachView(MvpView view) {
        // The attached view must be an AdDetailView, or this cast throws ClassCastException.
        this.view = (AdDetailView) view;
    }

    @Override
    public void start() {
        view.showProgress(true);
    }
}
