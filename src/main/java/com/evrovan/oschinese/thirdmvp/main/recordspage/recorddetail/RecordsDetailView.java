package com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail;

import com.evrovan.oschinese.bean.PhoneInfo;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;

import java.util.List;

/**
 * 通话详情视图接口类
 */
interface RecordsDetailView extends MvpView
{

    /**
     * 显示电话条目
     * @param phoneInfos 电话条目
     */
    void showPhoneList(List<PhoneInfo> phoneInfos);

    /**
     * 显示头部Header，电话号码，联系人信息
     * @param number 电话号码
     * @param name 电话名称
     */
    void showHeader(String number, String name);

    /**
     * 设置是否加载中
     * @param isLoading 是否加载中
     */
    void setLoading(boolean isLoading);

    /**
     * 显示通话记录列表
     * @param records 通话记录列表
     */
    void showRecords(List<CallRecord> records);
}
