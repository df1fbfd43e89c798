/*
 * Fetches one page of call records for the current account and routes the result to a
 * CallRecordsView. Each request sends the account, an MD5 of the device IMEI, the cursor time,
 * callType and a page size of 50. isAppend decides whether a reply replaces the list or extends
 * it. Every callback returns early once detach has cleared view, so replies that arrive after the
 * screen is gone are dropped.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.callrecords;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.bean.CallRecordsDetail2;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordsPresenter implements MvpPresenter {
    private final String logTag = CallRecordsPresenter.class.getSimpleName();
    private CallRecordsView view;
    private final Context context;
    private String callType = "0";
    /**
     * Sent as a string; the activity's end-of-list test compares page sizes against 50, so the two
     * must stay equal.
     */
    private int pageSize = 50;

    public CallRecordsPresenter(Context context) {
        this.context = context;
    }

    public void bindView(CallRecordsView view) {
        this.view = view;
    }


    public void loadCallRecords(String lastCallTime, boolean isAppend) {
        // view must be bound before calling, because this line does not check it for null.
        view.showLoading(true);

        JLog.d(logTag, "getCallRecords-start" );

        CallRecordHelper.sendCallRecordsDetail(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), lastCallTime, callType, String.valueOf(pageSize), new ApiCallback() {
            @Override
            public void onFailure(JSONObject jsonObject) throws JSONException {
                super.onFailure(jsonObject);
                if (view == null) return;
                //服务端返回了其他业务状态码
                if (!TextUtils.isEmpty(jsonObject.getString("code"))) {
                    view.showError(jsonObject.getString("code"));
                }
                // A failed load past the first page keeps the rows already shown; only a
                // first-page failure swaps in the no-data view.
                if (!isAppend) {
                    view.showNoData();
                }
                view.showLoading(false);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                super.onSuccess(jsonObject);
                if (view == null) return;
                //服务器端OK
                view.showLoading(false);
                // The whole response object is parsed into CallRecordsDetail2. Loading was hidden
                // just above, so every path below leaves the dialog dismissed.
                Gson gson = new Gson();
                final CallRecordsDetail2 callRecordsDetail = gson.fromJson(jsonObject.toString(), CallRecordsDetail2.class);
                // A missing list on an append request calls nothing on the view, so the activity's
                // paging state stays as it was.
                if (callRecordsDetail == null || callRecordsDetail.getCalllog_list() == null) {
                    if (!isAppend) {
                        view.showEmptyList();
                    }
                } else {
                    // Append replies go to appendCallRecords unchecked, and it tests the marker
                    // row with TextUtils.isEmpty. The first-page test below matches only a null
                    // number, so a row with a "" number is shown as a real record.
                    if (isAppend) {
                        view.appendCallRecords(callRecordsDetail.getCalllog_list());
                    } else {
                        //只有一条且号码为空，说明没有查询到数据
                        if (callRecordsDetail.getCalllog_list().size() == 1 && callRecordsDetail.getCalllog_list().get(0).getCalllog_number() == null) {
                            view.showEmptyList();
                            return;
                        }
                        view.showCallRecords(callRecordsDetail.getCalllog_list());
                    }
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (view == null) return;
                //网络请求下数据失败的情况
                //显示没数据
                if (!isAppend) {
                    // On an append this leaves the current list untouched and only dismisses the
                    // dialog.
                    view.showNoData();
                }
                view.showLoading(false);
            }
        });
    }

    @Override
    public void detach() {
        // Cleared so that callbacks still pending find view null and return early.
        view = null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        // mvpView must implement CallRecordsView, or the cast throws ClassCastException.
        bindView((CallRecordsView) mvpView);
    }

    @Override
    public void start() {

    }
}
