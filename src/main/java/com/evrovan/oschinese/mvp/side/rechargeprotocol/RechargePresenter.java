package com.evrovan.oschinese.mvp.side.rechargeprotocol;

import com.evrovan.oschinese.mvp.base.BasePresenter;

/**
 * Presenter of the recharge agreement page; the screen calls nothing on it beyond attaching.
 */
public class RechargePresenter extends BasePresenter<PageContract.PageView> {

    public RechargePresenter(PageContract.PageView view) {
        attachView(view);
    }
}
