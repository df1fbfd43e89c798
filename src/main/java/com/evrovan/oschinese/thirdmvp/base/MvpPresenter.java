package com.evrovan.oschinese.thirdmvp.base;

/**
 * A hosting screen calls attachView before using the presenter and detach when it is destroyed.
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * prepare to start
     */
    void start();

    /**
     * attach view
     */
    void attachView(V view);

    /**
     * detach view and make any release operations
     */
    void detach();

}
