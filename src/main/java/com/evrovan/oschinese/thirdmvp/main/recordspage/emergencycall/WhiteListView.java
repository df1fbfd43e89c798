/*
 * Callback through which WhiteListPresenter delivers the parsed white list to its screen.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.White_list;

import java.util.List;

interface WhiteListView extends MvpView {
    void showWhiteList(List<White_list> lists);
}
