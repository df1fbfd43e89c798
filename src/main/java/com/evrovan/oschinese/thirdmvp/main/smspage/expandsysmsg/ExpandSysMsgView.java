/*
 * Callbacks through which the presenter returns full lists, search results, loading state, a
 * replacement list and single-row removals to ExpandSysMsgActivity, which implements them.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;

import java.util.List;

interface ExpandSysMsgView extends MvpView {
    void showMessageList(List<SmsMessage2> smsList);
    void showSearchResult(List<SmsMessage2> conversations);
    void showLoading(boolean isShow);
    void onMessagesLoaded(List<SmsMessage2> messages);
    void onItemRemoved(int position);
}
