package com.evrovan.oschinese.mvp.side.rechargeprotocol;

import com.evrovan.oschinese.mvp.base.MvpView;

/**
 * Contract of a page whose content is its layout: the view takes no data from the presenter.
 */
public interface PageContract {

    interface PageView extends MvpView {
    }
}
