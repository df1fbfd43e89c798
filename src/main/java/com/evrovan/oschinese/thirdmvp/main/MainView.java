/*
 * Lets the main presenter push results to the screen: a re-login bundle, a list of ads, and the
 * user's profile information.
 */
package com.evrovan.oschinese.thirdmvp.main;

import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;

import java.util.List;

interface MainView extends MvpView {


    void showReLogin(Bundle bundle);

    void showAds(List<Ad_list> list);

    void showUserInfo(UserInfo userInfo);


}
