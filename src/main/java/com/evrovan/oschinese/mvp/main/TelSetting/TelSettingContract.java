package com.evrovan.oschinese.mvp.main.TelSetting;

import com.evrovan.oschinese.mvp.base.MvpView;

/**
 * Contract of the "update location" tab.
 */
public interface TelSettingContract {

    interface TelSettingView extends MvpView {
        /** The update is running: the button is disabled until the next refresh. */
        void showLocating();

        void showProgress(boolean show);
    }
}
