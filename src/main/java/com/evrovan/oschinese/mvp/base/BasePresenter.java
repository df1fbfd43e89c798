package com.evrovan.oschinese.mvp.base;

/**
 * Base presenter: the hosting screen attaches itself in onCreate and detaches in onDestroy, so
 * view is null outside that span.
 */
public abstract class BasePresenter<V extends MvpView> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
