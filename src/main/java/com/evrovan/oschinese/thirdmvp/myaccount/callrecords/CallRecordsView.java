/*
 * Callbacks the call records presenter uses to drive its screen: first-page display, page appends,
 * the loading dialog, and the empty, no-data and error states.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.callrecords;

import com.evrovan.oschinese.bean.CallRecord;
import com.evrovan.oschinese.thirdmvp.base.MvpView;

import java.util.List;

public interface CallRecordsView extends MvpView {

    void showNoData();

    /**
     * NOT AppendData
     * @param callLogs
     */
    void showCallRecords(List<CallRecord> callLogs);

    /**
     * AppendData
     * @param callLogs
     */
    void appendCallRecords(List<CallRecord> callLogs);

    void showLoading(boolean active);

    void showEmptyList();

    void showError(String code);

}
