/*
 * Screen callbacks that an SmsDetailPresenter drives: contact names, one name, tip and error
 * texts, and search results.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.util.ArrayList;

interface SmsDetailView extends MvpView<SmsDetailPresenter> {

    void showContactNames(ArrayList<SmsMessage> list);
    void showName(String name);
    void showTips(String tips);
    void showError(String error);
    void showSearchResults(ArrayList<SmsMessage> intSearchResults);
}
