/*
 * Presenter for the package-ordering screen. start fetches one page of packages and passes the
 * parsed list or an error code to the view. subscribePackage builds a prepay request for the
 * chosen package and runs it through PaymentFlow, turning its callbacks into view calls. Every
 * asynchronous callback returns early once the view has been detached. The view must be attached
 * before start or subscribePackage, because both call it synchronously with no null check.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage;

import android.content.Context;
import android.os.Bundle;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessage;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.bean.PrePayList;
import com.evrovan.wificallingmidlibrary.bean.PrePayRequest;
import com.evrovan.wificallingmidlibrary.bean.PrePay_package_list;
import com.evrovan.wificallingmidlibrary.calllog.PackageRequests;
import com.evrovan.wificallingmidlibrary.calllog.PaymentFlow;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPackagePresenter implements MvpPresenter {

    private final Context context;
    private OrderPackageView view;
    /**
     * startIndex, pageNumber and pageSize are sent as strings with the list request and nothing
     * here changes them, so only the first page of up to 50 is asked for.
     */
    private String startIndex = "0";
    private final String tag = OrderPackagePresenter.class.getSimpleName();
    private int pageSize = 50;
    private int pageNumber = 1;

    public OrderPackagePresenter(Context context) {
        this.context = context;
    }

    public void requestPackageList() {
        JLog.d(tag, tag + "getPackageMessage-start");
        view.showLoading(true);
        // The device IMEI is sent as an MD5 hash, alongside the stored account.
        PackageRequests.requestMaritimePackageInfo(context, AccountStore.getAccount(context),
                Md5Utils.md5(SharedPrefUtil.getImei(context)),
                startIndex, String.valueOf(pageNumber), String.valueOf(pageSize), new ApiCallback() {

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        if (view == null) {
                            return;
                        }
                        view.showLoading(false);
                        view.showPackageError(null);
                    }

                    @Override
                    public void onErrorResponse(JSONObject response) throws JSONException {
                        super.onErrorResponse(response);
                        if (view == null) {
                            return;
                        }
                        view.showLoading(false);
                        // The error body's "code" is passed to the view. org.json's getString
                        // throws JSONException when that key is missing.
                        view.showPackageError(response.getString("code"));
                    }

                    @Override
                    public void onSuccess(JSONObject result) throws JSONException {
                        super.onSuccess(result);
                        if (view == null) {
                            return;
                        }
                        view.showLoading(false);

                        // The whole result is parsed by Gson into PackageMessage, and only its
                        // package_list reaches the view.
                        PackageMessage packageMessage = new Gson().fromJson(result.toString(), PackageMessage.class);
                        view.showPackageList(packageMessage.getPackage_list());

                    }
                });
    }

    public void subscribePackage(int payType, PackageMessageItem packageItem) {
        view.showPayLoading(true, context.getResources().getString(R.string.paying));
        JLog.d(tag, tag + "subscribePackage--start");
        // The item is stored in AppHelper.configHolder (read back by WXPayEntryActivity) before
        // the pay type is checked, so it is set even when no payment follows.
        AppHelper.configHolder = packageItem;
        // The request has a package part (bound account and package code) and a pay part (type,
        // channel "APP", subject and amount).
        PrePayRequest request = new PrePayRequest();
        PrePayList list = new PrePayList();
        PrePay_package_list pre_package_list = new PrePay_package_list();
        pre_package_list.setBindnumber(AccountStore.getAccount(context));
        pre_package_list.setPackage_code(String.valueOf(packageItem.getPackage_code()));

        request.setPackage_list(pre_package_list);

        // payType 2 maps to ALIPAY and 1 to WXPAY, which also sends the device IP. Any other value
        // hides the loading and returns without sending a request, but only after configHolder has
        // been set.
        if (payType == 2) {
            list.setPay_type("ALIPAY");
        } else if (payType == 1) {
            list.setPay_type("WXPAY");
            list.setSpbill_create_ip(NetworkUtil.getIpAddress(context));
        } else {
            JLog.d(tag, "user cant choose ALIPAY OR WECHAT");
            view.showPayLoading(false, null);
            return;
        }

        list.setPay_channel("APP");
        list.setSubject(packageItem.getPackage_name());
        JLog.d(tag, tag + "getPackage_payprice：" + packageItem.getPackage_payprice());
        // The amount sent is package_payprice as text, not the list or discount price.
        list.setTotal_amount(String.valueOf(packageItem.getPackage_payprice()));
        request.setPay_list(list);

        PaymentFlow paymentFlow = new PaymentFlow(context, request);
        paymentFlow.startPayProcess(new PaymentFlow.PayProcessCallback() {

            @Override
            public void onTimeout() {
                if (view == null) {
                    return;
                }
                view.showPayLoading(false, null);
                view.showTimeoutDialog();
            }

            @Override
            public void onNoNetwork() {
                // Here this is the anonymous callback, so losing the network is handled exactly
                // like a timeout.
                this.onTimeout();
            }

            @Override
            public void onAlipayResult(JSONObject queryJsonParams, String orderId, String firstPackageFlag) {
                if (view == null) {
                    return;
                }
                // For Alipay, the query JSON, order id and first-package flag are bundled for
                // jumpToPayResult. The prepay success and failure callbacks below only hide the
                // loading.
                view.showPayLoading(false, null);
                Bundle b = new Bundle();
                b.putString("queryJsonParams", queryJsonParams.toString());
                b.putString("Orderid", orderId);
                b.putString("firstPackageFlag", firstPackageFlag);

                view.jumpToPayResult(b);
            }

            @Override
            public void onPrePaySuccess() {
                if (view == null) {
                    return;
                }
                view.showPayLoading(false, null);
            }

            @Override
            public void onPrePayFailure(String failureMsg) {
                if (view == null) {
                    return;
                }
                view.showPayLoading(false, null);
            }
        });
    }

    @Override
    public void detach() {
        // Clearing the view makes the null checks in pending callbacks skip their work after the
        // screen is gone.
        view = null;
    }

    @Override
    public void attachView(MvpView view) {
        this.view = (OrderPackageView) view;
    }

    @Override
    public void start() {
        requestPackageList();
    }

}
