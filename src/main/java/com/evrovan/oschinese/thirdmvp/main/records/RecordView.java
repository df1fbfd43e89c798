/*
 * Declares the UI callbacks RecordPresenter drives: showing grouped call records, each inner list
 * one group, setting the loading state, and switching edit mode.
 */
package com.evrovan.oschinese.thirdmvp.main.records;

import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;

import java.util.List;

public interface RecordView extends MvpView{


    /**
     * 展示通话记录
     * @param recordDate
     */
    void showRecords(List<List<CallRecord>> recordDate);

    /**
     * view层显示加载状态
     */
    void setLoading(boolean loaded);

    /**
     *展示view层编辑状态
     * @param isEdit
     */
    void setEditMode(boolean isEdit);

}
