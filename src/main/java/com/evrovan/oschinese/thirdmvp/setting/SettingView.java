/*
 * Callbacks SettingPresenter uses to show the app version and a loading dialog.
 */
package com.evrovan.oschinese.thirdmvp.setting;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

interface SettingView extends MvpView {

    void showVersion(String version);

    void showLoading(boolean show);
}
