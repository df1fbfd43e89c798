package com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.util.ArrayList;

/**
 * View contract for the SMS detail screen, bound to SmsDetailPresenter through MvpView.
 */
interface SmsDetailView extends MvpView<SmsDetailPresenter> {

    void showNumber(String number);
    void showName(String name);
    void showMessages(ArrayList<SmsMessage> date);
    void showError(String error);
    void showSearchResults(ArrayList<SmsMessage> intSearchResults);
}
