/*
 * Loads the data for the call-detail screen and pushes it to a RecordsDetailView. parseArguments
 * stores the number from the fragment arguments; each start call then looks up the contact name,
 * refreshes the header and reloads that number's call records in a background AsyncTask, which
 * hands them back on the main thread. attachView sets the view field and detach clears it, and the
 * background result is delivered only while a view is attached. The presenter also opens the SMS
 * detail page and writes a changed contact name into the stored call records and SMS messages.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.bean.PhoneInfo;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话详情P层
 */
public class RecordsDetailPresenter implements MvpPresenter
{
    /** [私有] RecordDetailFragment View层 */
    private RecordsDetailView view;

    /** [私有] 上下文对象 */
    private final Context context;

    /** 日志Tag */
    private String TAG = RecordsDetailPresenter.class.getSimpleName();

    /** [私有] 通话记录 */
    private List<CallRecord> records;

    /** 电话号码 */
    private String number;

    /** 姓名 */
    private String name;

    /**
     * 构造方法，注入上下文对象
     * @param context 上下文对象
     */
    public RecordsDetailPresenter(Context context)
    {
        // 注入上下文
        this.context = context;
        // Java runs field initializers before the constructor body, and loadedRecords has none, so
        // this sets it to an empty list before the first load finishes.
        if (loadedRecords == null)
        {
            loadedRecords = new ArrayList<>();
        }
    }

    /** [私有]当前页面，已加载的通话记录 */
    private List<CallRecord> loadedRecords;

    /**
     * 加载通话记录
     */
    private void loadRecords()
    {
        Log.d(TAG, "getdata");
        new AsyncTask<Object, Void, Object>()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                JLog.d(TAG, "doInBackgroundmNumber:" + number);

                JLog.d(TAG, "thread=" + Thread.currentThread());
                // Runs off the main thread and stores the result in the shared records field,
                // which onPostExecute reads afterwards.
                records = CallRecordHelper.getRecordsByNumber(context, number, new RecordDbHelper(context));
                return records;
            }

            @Override
            protected void onPostExecute(Object o)
            {
                super.onPostExecute(o);
                JLog.d(TAG, "onPostExecute");
                JLog.d(TAG, "thread=" + Thread.currentThread());
                // Copies the records into a fresh list, so loadedRecords and the list given to the
                // view are separate from the records field.
                List<CallRecord> result = new ArrayList<>();
                for (int i = 0; i < records.size(); i++)
                    result.add(records.get(i));
                loadedRecords = result;
                // The task can finish after detach has cleared the view; the null check drops the
                // result instead of touching a missing view.
                if (view != null)
                {
                    //  加载完成之后，取消加载更多的显示
                    view.setLoading(false);
                    // 显示通话记录
                    view.showRecords(loadedRecords);
                }
            }
        }.execute();
    }


    /**
     * 将联系人名称同步到该号码的通话记录和短消息
     * @param callnumber 联系人名称
     */
    public void renameContact(String callnumber)
    {
        // The parameter is the new contact name. The number's records are read from the database
        // here, so a load still running does not matter, and each is written back one at a time.
        for (CallRecord callRecord : CallRecordHelper.getRecordsByNumber(context, number, new RecordDbHelper(context)))
        {
            callRecord.setName(callnumber);
            CallRecordHelper.updateCallRecord(context, callRecord, new RecordDbHelper(context));
        }
        // Messages are fetched for the signed-in account and this number, then each one gets the
        // new peer name and is saved back.
        SmsDbUtils smsDbUtils = new SmsDbUtils(context.getApplicationContext());
        List<SmsMessage> smsMessages = new ArrayList<>();
        smsMessages = smsDbUtils.getConversation(AccountStore.getAccount(context), number);
        for (SmsMessage smsMessage : smsMessages)
        {
            smsMessage.setMsg_peername(callnumber);
            smsDbUtils.updateMessage(smsMessage);
        }
        // 内存绑定电话信息
        AppHelper.updateContactName(number, callnumber);
    }

    @Override
    public void detach()
    {
        this.view = null;
    }

    @Override
    public void attachView(MvpView mvpView)
    {
        this.view = (RecordsDetailView) mvpView;
    }

    /**
     * 展示联系人电话条目
     */
    public void loadPhones(String callnumber)
    {
        ArrayList<PhoneInfo> list = null;
        String contactId = AppHelper.getContactIdByNumber(context,callnumber);
        list = AppHelper.getContactPhones(context,contactId);
        // A saved contact shows all of its numbers. An unknown number is shown as one entry of
        // type 5 built from callnumber, and an empty callnumber leaves the list unchanged.
        if (list != null&&list.size()>0)
        {
            for (PhoneInfo phoneInfo:list)
            {
                JLog.i(TAG,"getPhone:" + phoneInfo.getPhone() + "getType:" + phoneInfo.getType());
            }
            view.showPhoneList(list);
        }
        else
        {
            JLog.i(TAG,"phoneNumbers==null");
            ArrayList<PhoneInfo> phones = new ArrayList<>();
            if (!TextUtils.isEmpty(callnumber))
            {
                PhoneInfo phone = new PhoneInfo();
                phone.setType(5);
                phone.setPhone(callnumber);
                phones.add(phone);
                view.showPhoneList(phones);//将唯一的一个未保存到手机中的电话显示到list表单中
            }
        }
    }

    /**
     * 打开短信详情页面
     */
    public void openSmsDetail(String number, String name)
    {
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        bundle.putString("name", name);
        SmsDetailActivity.launch(context, bundle);
    }

    /**
     * 解析启动参数
     * @param arguments 启动参数
     */
    public void parseArguments(Bundle arguments)
    {
        // An empty or missing number only shows a toast and does not stop the screen from loading.
        number = arguments.getString("number");
        name = arguments.getString("name");
        if (TextUtils.isEmpty(number))
        {
            ToastUtil.show(context, "数据获取失败");
        }
        if (TextUtils.isEmpty(name))
        {
        }
    }

    /**
     * 初始化View、Presenter数据
     */
    @Override
    public void start()
    {
        // The header name comes from a fresh contacts lookup on each call, not from the name
        // argument, so a contact edited while the screen was paused appears once start runs again.
        String name = AppHelper.getContactNameByNumber(context, number);
        view.showHeader(number, name);
        // setLoading(true) here is paired with setLoading(false) in onPostExecute of the load
        // started next.
        view.setLoading(true);
        loadRecords();
    }
}
