/*
 * Callbacks the about presenter uses to show progress and an update dialog.
 */
package com.evrovan.oschinese.thirdmvp.setting.about;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

/**
 * 关于view层
 */
public interface AboutView extends MvpView{

    void showProgress(boolean show);

    void showUpdateDialog(String downloadUrl, String msg, boolean force);
}
