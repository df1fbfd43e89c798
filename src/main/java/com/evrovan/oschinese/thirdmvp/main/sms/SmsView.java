package com.evrovan.oschinese.thirdmvp.main.sms;

import com.evrovan.oschinese.bean.MessageGroupItem;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;

import java.util.ArrayList;
import java.util.List;

interface SmsView extends MvpView {
    void onEditModeChanged(boolean editMode);
    void onSmsChanged(boolean hasError, String errorMessage);
    void showSearchResults(ArrayList<MessageGroupItem> lists); // 搜索结果
    void cancelEdit();
    void exitEditMode(); // 取消编辑
    void refreshSms2(ArrayList<MessageGroupItem> lists);
    void showUnreadCount(List<SmsMessage2> messages); // 显示未读消息数量
    void hideSysCount(); // 隐藏系统消息未读数量
    void updateEditState();
    List<SmsMessage> getAllSms();
}
