package com.evrovan.oschinese.mvp.side.useguide;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.mvp.base.BasePresenter;

/**
 * Presenter of the usage guide. The guide's text is in the screen's layout, so loadData has
 * nothing to fetch and only logs that the page is shown.
 */
public class UseGuidePresenter extends BasePresenter<PageContract.PageView> {
    private final String tag = UseGuidePresenter.class.getSimpleName();

    public UseGuidePresenter(PageContract.PageView view) {
        attachView(view);
    }

    public void loadData() {
        JLog.d(tag, "loadData: guide shown from its layout");
    }
}
