/*
 * Runs an app payment in two stages and reports each outcome through callbacks. The constructor
 * fixes payChannel from the PrePayRequest. startPayProcess sends that request to the backend. On
 * success it saves a pending PayRecord on a background thread, publishes the order id and
 * first-package flag in PayOrderInfo, and then startPay launches the Alipay or WeChat SDK. The
 * Alipay result travels from a worker thread through handler to PayProcessCallback.onAlipayResult,
 * and that JSON is the input startPayQuery expects for the server-side result check. The WeChat
 * branch sends its request and reports nothing back through this class.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.bean.PaymentQBusinessList;
import com.evrovan.wificallingmidlibrary.bean.PaymentQList;
import com.evrovan.wificallingmidlibrary.bean.PaymentQueryRequest;
import com.evrovan.wificallingmidlibrary.bean.PaymentQueryResponse;
import com.evrovan.wificallingmidlibrary.bean.PrePayRequest;
import com.evrovan.wificallingmidlibrary.bean.PrePayResponse;
import com.evrovan.wificallingmidlibrary.calllog.alipay.AlipayResult;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.dao.PayRecord;
import com.evrovan.wificallingmidlibrary.util.PayDbHelper;
import com.evrovan.wificallingmidlibrary.util.PayOrderInfo;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFlow {
    private final Context context;
    private PayProcessCallback processCallback;
    private PrePayRequest request;
    private PayDbHelper payRecordStore = null;
    // 1 = WeChat app pay, 2 = Alipay app pay
    private int payChannel = 0;
    private final String tag = PaymentFlow.class.getSimpleName();
    /**
     * Created again on each WeChat payment in startPay; the field keeps only the latest instance.
     */
    private IWXAPI wxApi;

    /**
     * payChannel stays 0 in three cases: request is null, pay channel is not "APP", or pay type is
     * neither WXPAY nor ALIPAY. startPay then does nothing. payRecordStore is always created.
     */
    public PaymentFlow(Context context, PrePayRequest request) {
        this.context = context;
        if (request != null) {
            this.request = request;
            // Once request is non-null, its getPay_list() must also be non-null, because this
            // check and the ones below dereference it.
            if (!"APP".equals(this.request.getPay_list().getPay_channel())) {
                JLog.i(tag, "支付方式:非APP支付");
                payRecordStore = new PayDbHelper(context);
                return;
            }

            // The comparisons are exact and case-sensitive, so a pay type of "wxpay" leaves
            // payChannel at 0.
            if ("WXPAY".equals(this.request.getPay_list().getPay_type())) {
                payChannel = 1;
            } else if ("ALIPAY".equals(this.request.getPay_list().getPay_type())) {
                payChannel = 2;
            }
        }
        payRecordStore = new PayDbHelper(context);
    }

    /**
     * Acts only on payChannel: 2 runs the Alipay SDK, 1 runs the WeChat SDK, and anything else, 0
     * included, does nothing and fires no callback. It is called from the prepay success callback
     * with the parsed server response.
     */
    private void startPay(final PrePayResponse prePayResponse) {
        JLog.i(tag, "excute method pay()");
        switch (payChannel) {
            case 2:
                // payV2 gets its own thread so the caller's thread is not held while the Alipay
                // flow runs. The result comes back through handler, so the callback runs on the
                // handler's looper thread.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // context must be an Activity; any other Context makes this cast throw
                        // ClassCastException inside the worker thread.
                        PayTask alipay = new PayTask((Activity) context);
                        // result stays null when the response has no pay_list, and the message is
                        // still sent with that null as obj.
                        Map<String, String> result = null;
                        if (prePayResponse.getPay_list() != null) {
                            JLog.i(tag, "prePayResponse_orderstr=" + prePayResponse
                                    .getPay_list().getOrderstring());
                            result = alipay.payV2(prePayResponse.getPay_list().getOrderstring(),
                                    true);
                            JLog.i("msp", result.toString());
                        }
                        // Defaults to an empty string so the bundle always carries an Orderid
                        // entry.
                        String orderid = "";
                        if (prePayResponse.getPackage_list() != null) {
                            orderid = prePayResponse.getPackage_list().getOrderid();
                        }
                        Message msg = new Message();
                        // what = 1 is the only value handleMessage acts on.
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("Orderid", orderid);
                        bundle.putString("firstpackageflag", prePayResponse.getFirstpackageflag());
                        msg.setData(bundle);
                        msg.obj = result;

                        handler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case 1:
                wxApi = WXAPIFactory.createWXAPI(context, null);
                if (!wxApi.isWXAppInstalled()) {
                    JLog.e(tag, "未安装微信客户端，无法调起微信支付");
                    ToastUtil.show(context, "您尚未安装微信，请安装后重试！");
                }
                // The app id comes from the prepay response and is registered before sendReq uses
                // it.
                wxApi.registerApp(prePayResponse.getPay_list().getApp_id());
                PayReq payReq = new PayReq();
                Log.i(tag, prePayResponse.getPay_list().getApp_id());
                payReq.appId = prePayResponse.getPay_list().getApp_id();
                payReq.partnerId = prePayResponse.getPay_list().getSeller_id();
                payReq.prepayId = prePayResponse.getPay_list().getPrepay_id();
                // Every field except packageValue is copied from the server's pay_list;
                // packageValue is a fixed literal.
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = prePayResponse.getPay_list().getNoncestr();
                payReq.timeStamp = prePayResponse.getPay_list().getTimestamp();
                payReq.sign = prePayResponse.getPay_list().getSign();
                wxApi.sendReq(payReq);
                break;
            default:
                break;
        }
    }

    /**
     * Tags the callback as PRE_PAY, then posts the request held since construction; the reply
     * arrives through apiCallback.
     */
    private void requestPrePay(ApiCallback apiCallback) {
        JLog.i(tag, "excute method prepay()");
        apiCallback.setRequestType(RequestType.PRE_PAY);
        NetworkClient.sendRequest(context, RequestType.PRE_PAY
                , request, apiCallback);
    }

    /**
     * Builds a PaymentQueryRequest from the Alipay result JSON plus the stored account and sends
     * it tagged as PAYMENT_QUERY. If nothing is sent, because both ids are empty or a
     * JSONException occurs, no method of apiCallback runs, so the caller's PayQueryCallback hears
     * nothing.
     */
    private void requestPayQuery(JSONObject alipayResultInfoJo, ApiCallback apiCallback) {
        JLog.i(tag, "excute method queryPayResult()");
        try {
            // getString throws JSONException when a key is absent, so both out_trade_no and
            // trade_no must be present even if one is empty; otherwise the catch below skips the
            // request.
            String alipayResultInfoJo_outtradeno = alipayResultInfoJo.getString("out_trade_no");
            String alipayResultInfoJo_tradeno = alipayResultInfoJo.getString("trade_no");
            if (TextUtils.isEmpty(alipayResultInfoJo_outtradeno) && TextUtils.isEmpty(alipayResultInfoJo_tradeno)) {
                JLog.i(tag, "无订单号");
                return;
            }
            PaymentQueryRequest paymentQueryRequest = new PaymentQueryRequest();
            PaymentQBusinessList businessList = new PaymentQBusinessList();
            PaymentQList paymentQList = new PaymentQList();
            businessList.setBindnumber(AccountStore.getAccount(context));
            // The ids cross over: Alipay's out_trade_no becomes payment_id, and trade_no becomes
            // out_trade_no in the query. An empty one is simply left unset.
            if (!TextUtils.isEmpty(alipayResultInfoJo_outtradeno)) {
                paymentQList.setPayment_id(alipayResultInfoJo_outtradeno);
            }
            if (!TextUtils.isEmpty(alipayResultInfoJo_tradeno)) {
                paymentQList.setOut_trade_no(alipayResultInfoJo_tradeno);
            }
            paymentQueryRequest.setBusiness_list(businessList);
            paymentQueryRequest.setPay_list(paymentQList);
            apiCallback.setRequestType(RequestType.PAYMENT_QUERY);
            NetworkClient.sendRequest(context, RequestType.PAYMENT_QUERY,
                    paymentQueryRequest, apiCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of steps: prepay request, onPrePaySuccess, a background insert of the pending record,
     * PayOrderInfo.orderId, then startPay. The callback is kept in a field because handler reports
     * the Alipay result through it. Calling again replaces it.
     */
    public void startPayProcess(final PayProcessCallback payProcessCallback) {
        JLog.i(tag, "excute method excutePayProcess()");
        processCallback = payProcessCallback;
        requestPrePay(new ApiCallback(false) {

            @Override
            public void onResultFailure(JSONObject jsonObject) throws JSONException {
                super.onResultFailure(jsonObject);
                JLog.i(tag, "INTERFACE prePay response resultFailure result : " + jsonObject.toString());
                // The failure body is only logged; callers always receive an empty message.
                processCallback.onPrePayFailure("");
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                JLog.i(tag, "INTERFACE prePay response timeOut");
                processCallback.onTimeout();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                JLog.i(tag, "INTERFACE prePay response NotNet");
                processCallback.onNoNetwork();
            }

            @Override
            public void onResultSuccess(JSONObject jsonObject) throws JSONException {
                super.onResultSuccess(jsonObject);
                JLog.i(tag, "INTERFACE prePay response resultSuccess result : " + jsonObject.toString());
                Gson g = new Gson();
                // The whole response JSON maps onto PrePayResponse. pay_list or package_list may
                // come back null, which is checked below before the record and PayOrderInfo are
                // filled.
                final PrePayResponse prePayResponse = g.fromJson(jsonObject.toString(), PrePayResponse.class);
                JLog.i(tag,"Pay_list.size="+prePayResponse.getPay_list());
                JLog.i(tag,"Package_list.size="+prePayResponse.getPackage_list());
                // Reported before the record is saved or the payment UI starts, so at this point
                // it means only that the backend accepted the prepay.
                processCallback.onPrePaySuccess();
                // Runs alongside startPay with no ordering between them. The record starts at
                // trade_status 0 and takes the amount from the original request and the current
                // time in milliseconds. It gets a payment_id only when the response has a
                // pay_list.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PayRecord payRecord = new PayRecord();
                        payRecord.setTotal_amount(request
                                .getPay_list().getTotal_amount());
                        if (prePayResponse.getPay_list() != null) {
                            JLog.i(tag, "prePayResponse_orderstr=" + prePayResponse
                                    .getPay_list().getOrderstring());
                            payRecord.setPayment_id(prePayResponse
                                    .getPay_list().getPayment_id());
                        }
                        payRecord.setTrade_first_time(System.currentTimeMillis());
                        payRecord.setTrade_status(0);
                        payRecord.setUser_account(AccountStore.getAccount(context));
                        JLog.i(tag, "insert db payinfo :" + payRecord.getPayment_id());
                        payRecordStore.save(payRecord);
                    }
                }.start();
                // Static fields, written on every successful prepay and overwritten by the next
                // one. orderId falls back to an empty string when package_list is missing.
                PayOrderInfo.orderId = prePayResponse.getPackage_list() != null
                        ? prePayResponse.getPackage_list().getOrderid() : "";
                PayOrderInfo.firstPackageFlag = prePayResponse.getFirstpackageflag();

                startPay(prePayResponse);
            }
        });
    }

    /**
     * Sends a server-side query for an Alipay result, normally the JSONObject given to
     * onAlipayResult. A null argument only logs, and no callback method is called.
     */
    public void startPayQuery(final JSONObject alipayResultInfoJo, final PayQueryCallback callback) {
        if (alipayResultInfoJo == null) {
            JLog.e(tag, "method excutePayQurery() param (jsonObject=null)! ");
            return;
        }
        requestPayQuery(alipayResultInfoJo, new ApiCallback(false) {
            @Override
            public void onResultSuccess(JSONObject jsonObject) throws JSONException {
                super.onResultSuccess(jsonObject);
                JLog.i(tag, "INTERFACE queryPay response resultSuccess result : " + jsonObject.toString());
                Gson g = new Gson();
                PaymentQueryResponse paymentQueryResponse =
                        g.fromJson(jsonObject.toString(),
                                PaymentQueryResponse.class);
                // On success, onQueryResult always gets the parsed body first, then onQuerySuccess
                // is called.
                callback.onQueryResult(paymentQueryResponse);
                callback.onQuerySuccess();
            }
            @Override
            public void onResultFailure(JSONObject jsonObject) throws JSONException {
                super.onResultFailure(jsonObject);
                JLog.i(tag, "INTERFACE queryPay response resultFailure result : " + jsonObject.toString());
                Gson g = new Gson();
                PaymentQueryResponse paymentQueryResponse =
                        g.fromJson(jsonObject.toString(),
                                PaymentQueryResponse.class);
                // A failure body without a code field leaves code null in the parsed object; then
                // no callback is called.
                if (paymentQueryResponse.getCode() == null) {
                    JLog.i(tag, "paymentQueryResponse==null");
                    return;
                }
                // Maps the server code to callbacks: "00000002" gives onQueryFailure(4000001),
                // "20000127" gives onPayClassError(), and every other code, "00000001" and ""
                // included, gives onQueryFailure(4000000).
                if (!"00000001".equals(paymentQueryResponse.getCode())
                        && !"".equals(paymentQueryResponse.getCode())) {
                    if ("00000002".equals(paymentQueryResponse.getCode())) {
                        callback.onQueryFailure(4000001);
                    } else if ("20000127".equals(paymentQueryResponse.getCode())) {
                        callback.onPayClassError();
                    } else {
                        callback.onQueryFailure(4000000);
                    }
                } else {
                    callback.onQueryFailure(4000000);
                }
            }
            @Override
            public void onTimeout() {
                super.onTimeout();
                JLog.i(tag, "INTERFACE queryPay response resultSuccess timeOut");
                callback.onTimeout();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                JLog.i(tag, "INTERFACE queryPay response resultSuccess NotNet");
                callback.onNoNetwork();
            }

        });
    }

    /**
     * Receives the outcomes of startPayProcess. onPrePaySuccess, onPrePayFailure, onTimeout and
     * onNoNetwork answer the prepay request. onAlipayResult is called only from handler after an
     * Alipay payment.
     */
    public interface PayProcessCallback {
        void onPrePaySuccess();

        void onPrePayFailure(String message);

        void onTimeout();

        void onNoNetwork();

        /**
         * 调起微信没用
         *
         * @param alipayResultInfoJo     用于查询
         * @param alipayResultInfoStatus 预支付订单号，哪个套餐等
         * @param firstpackageflag       首次包月标识
         */
        void onAlipayResult(JSONObject alipayResultInfoJo, String alipayResultInfoStatus, String firstpackageflag);
    }

    /**
     * Receives the outcomes of startPayQuery. A success calls two of these methods; every other
     * outcome calls at most one.
     */
    public interface PayQueryCallback {
        void onTimeout();

        void onNoNetwork();

        void onPayClassError();

        void onQueryFailure(int errorcode);

        void onQuerySuccess();

        void onQueryResult(PaymentQueryResponse paymentQueryResponse);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this PaymentFlow,
     * so it must be built on a thread with a Looper. handleMessage, and therefore onAlipayResult,
     * run on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AlipayResult payResult = new AlipayResult(
                        (Map<String, String>) msg.obj);
                Bundle bundle = msg.getData();
                String Orderid = bundle.getString("Orderid");
                JLog.i(tag, "Orderid:" + Orderid + " alipayResult : " + payResult.toString());
                String firstpackageflag = bundle
                        .getString("firstpackageflag");
                JLog.i(tag, "firstPackageFlag:" + firstpackageflag);
                // resultStatus holds getResult(), the text parsed as JSON below; resultInfo holds
                // getResultStatus().
                String resultStatus = payResult.getResult();
                String resultInfo = payResult.getResultStatus();
                try {
                    // Parses in two levels. The result text must be a JSON object with an
                    // alipay_trade_app_pay_response entry, and that entry's text is parsed again
                    // into the object passed on. getString also returns a nested object as its
                    // JSON text, so the entry works whether it is stored as an object or as a
                    // string.
                    JSONObject alipayResultJo = new JSONObject(resultStatus);
                    String resultInfoString = alipayResultJo
                            .getString("alipay_trade_app_pay_response");
                    JSONObject resultInfoJo = new JSONObject(resultInfoString);
                    JLog.d(tag, "resultInfoJo =" + resultInfoJo.toString()
                            + "||resultInfoJo_outtradeno =" + resultInfoJo.getString("out_trade_no"));
                    // Orderid fills the parameter named alipayResultInfoStatus. A missing key,
                    // including the out_trade_no read by the log line above, or malformed text
                    // ends in the catch below, and then onAlipayResult is not called.
                    processCallback.onAlipayResult(resultInfoJo, Orderid, firstpackageflag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
