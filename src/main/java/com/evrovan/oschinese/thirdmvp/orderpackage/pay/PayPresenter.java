/*
 * Drives the payment result screen: it reads the launch extras, runs the payment status query,
 * optionally fetches popups and activates a purchased package, reporting each outcome to the
 * attached PayView. start must run first, because it stores the query parameters and the
 * first-package flag that startPayQuery uses. The query stores its response in onQueryResult and
 * hands it to the view in onQuerySuccess. Popups are requested only when the first-package flag is
 * "1". Every asynchronous callback checks the view for null before using it, so results that
 * arrive after detach are dropped.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.PaymentQueryResponse;
import com.evrovan.wificallingmidlibrary.bean.PopupmsgBean;
import com.evrovan.wificallingmidlibrary.bean.Popupmsg_list;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.PackageRequests;
import com.evrovan.wificallingmidlibrary.calllog.PaymentFlow;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter implements MvpPresenter {
    private static final String TAG = "b";
    /**
     * Set by attachView or setView and cleared by detach. start uses it without a null check, so a
     * view must be attached before start runs.
     */
    private PayView view;
    /**
     * Cast to Activity in start to read the launch intent, so it must be the hosting activity.
     */
    private final Context context;
    private final PaymentFlow queryHelper;
    /**
     * Parsed from the queryJsonParams extra by start and sent by startPayQuery. It stays null if
     * parsing throws.
     */
    private JSONObject queryParams;
    private String firstPackageFlag;
    /**
     * Set by onQueryResult and passed to showPaymentResult on success. It is null if success
     * arrives before any result.
     */
    private PaymentQueryResponse paymentResult;

    public PayPresenter(Context context) {
        this.context = context;
        queryHelper = new PaymentFlow(context, null);
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        setView((PayView) mvpView);
    }

    public void setView(PayView payView) {
        view = payView;
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        view.showProgress(true, "订购中");
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        try {
            // Only this parse can throw JSONException. It skips the rest of the block, so no
            // package info is shown.
            queryParams = new JSONObject(bundle.getString("queryJsonParams"));
            String orderid = bundle.getString("Orderid");
            PackageMessageItem packageMessageItem = (PackageMessageItem) bundle.getSerializable("package");
            firstPackageFlag = bundle.getString("firstPackageFlag");
            if (packageMessageItem != null) {
                JLog.i(TAG, " packageMessage_list" + ":" + packageMessageItem.toString());
            }
            JLog.i(TAG, "orderid" + ":" + orderid + " queryJsonParams : " + queryParams + " firstPackageFlag:" + firstPackageFlag);
            // The view receives package details only with a non-empty order id, which is also what
            // later enables activation.
            if (orderid != null && !orderid.equals("")) {
                view.showPackageInfo(orderid, packageMessageItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the account, the MD5 of the IMEI, the order id and the pay type. Success leads to
     * showActiveSuccess; a server error or a failure both lead to showActiveFailed. The progress
     * dialog is hidden in each case.
     */
    public void activatePackage(String orderId, String payType) {
        JLog.d(TAG, TAG + "active--start");
        view.showProgress(true);
        PackageRequests.requestMaritimePackage(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), orderId, payType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                super.onSuccess(response);
                if (null == view) {
                    return;
                }
                view.showProgress(false);
                view.showActiveSuccess();
            }

            @Override
            public void onServerError(JSONObject response) throws JSONException {
                super.onServerError(response);
                if (null == view) {
                    return;
                }
                view.showProgress(false);
                view.showActiveFailed();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (null == view) {
                    return;
                }
                view.showProgress(false);
                view.showActiveFailed();
            }
        });
    }

    public void queryPopups() {
        // Requests popups with the fixed argument "2". Each outcome hides the progress dialog
        // opened by start, then either shows the popups or calls onNoPopup.
        ApiRequests.requestPopupMsg(context, "2", AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), new ApiCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                if (view != null) {
                    view.showProgress(false, null);
                    view.onNoPopup();
                }
            }

            @Override
            public void onServerError(JSONObject response) throws JSONException {
                super.onServerError(response);
                if (view != null) {
                    view.showProgress(false, null);
                    view.onNoPopup();
                }
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                super.onSuccess(response);
                if (view != null) {
                    view.showProgress(false, null);
                }
                // Parsing and filtering run even when the view is already gone. Only the delivery
                // to the view is guarded.
                final Queue<Popupmsg_list> queue = new LinkedList<>();
                PopupmsgBean mPopupmsg_bean = new Gson().fromJson(response.toString(), PopupmsgBean.class);
                List<Popupmsg_list> mPopups = mPopupmsg_bean.getPopupmsg_list();
                for (Popupmsg_list popupmsg_list : mPopups) {
                    // Only entries with a non-empty popupmsg_date are queued, in list order. Of
                    // three entries where one has an empty date, two are queued and shown.
                    if (!TextUtils.isEmpty(popupmsg_list.getPopupmsg_date())) {
                        queue.offer(popupmsg_list);
                    }
                }
                if (queue.size() == 0) {
                    if (view != null) {
                        view.onNoPopup();
                    }
                } else {
                    if (view != null) {
                        view.showPopupQueue(queue);
                    }
                }
            }
        });
    }

    public void startPayQuery() {
        // Maps each PaymentFlow outcome to a view call: timeout to 4000001, no network to 4000002,
        // a query failure to its own code, and a pay class error to the fail layout.
        queryHelper.startPayQuery(queryParams, new PaymentFlow.PayQueryCallback() {
            @Override
            public void onTimeout() {
                JLog.i(TAG, "timeOut= ");
                if (null == view) {
                    return;
                }
                view.showProgress(false, null);
                view.showErrorDialog(4000001);
            }

            @Override
            public void onNoNetwork() {
                JLog.i(TAG, "payNoNet= ");
                if (null == view) {
                    return;
                }
                view.showProgress(false, null);
                view.showErrorDialog(4000002);
            }

            @Override
            public void onPayClassError() {
                if (null == view) {
                    return;
                }
                view.showProgress(false, null);
                view.showFailView();
            }

            @Override
            public void onQueryFailure(int errCode) {
                JLog.i(TAG, "queryFail queryFail= " + errCode);
                if (null == view) {
                    return;
                }
                view.showProgress(false, null);
                view.showErrorDialog(errCode);
            }

            @Override
            public void onQuerySuccess() {
                JLog.i(TAG, "orderSuccess ");
                // Only a flag equal to "1" fetches popups, and in that branch the popup request's
                // callbacks hide the progress dialog. Otherwise it is hidden here and onNoPopup is
                // called.
                if (!TextUtils.isEmpty(firstPackageFlag) && "1".equals(firstPackageFlag)) {
                    queryPopups();
                } else {
                    if (view != null) {
                        view.showProgress(false, null);
                        view.onNoPopup();
                    }
                }
                // Runs right after the popup branch, without waiting for the popup request, and
                // passes whatever onQueryResult last stored.
                if (view != null) {
                    view.showPaymentResult(paymentResult);
                }
            }

            @Override
            public void onQueryResult(PaymentQueryResponse paymentQueryResponse) {
                JLog.i(TAG, "queryOk paymentQueryResponse =" + paymentQueryResponse.toString());
                paymentResult = paymentQueryResponse;
            }
        });
    }
}
