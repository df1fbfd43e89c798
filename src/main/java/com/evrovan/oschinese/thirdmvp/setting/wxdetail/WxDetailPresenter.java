/*
 * Holds the article passed in the intent extras and forwards it to the attached WxDetailView;
 * start only shows the progress dialog.
 */
package com.evrovan.oschinese.thirdmvp.setting.wxdetail;

import android.content.Context;
import android.os.Bundle;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;

public class WxDetailPresenter implements MvpPresenter {

    private WxDetailView view;
    private Object data;

    private String logTag = WxDetailPresenter.class.getSimpleName();

    private final Context context;

    public WxDetailPresenter(Context context){
        this.context = context;
    }

    public void loadData(Bundle arguments) {
        // Reads the Serializable that WxarticleActivity stored under "data"; attachView must have
        // run first, since the result goes straight to view.showArticle.
        data = arguments.getSerializable("data");

        JLog.i(logTag, "data :"+data.toString());

        view.showArticle(data);
    }

    @Override
    public void start() {
        view.showProgress(true);

    }

    @Override
    public void detach() {

        this.view = null;

    }

    @Override
    public void attachView(MvpView v) {
        this.view = (WxDetailView) v;
    }
}
