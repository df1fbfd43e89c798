/*
 * Sends API requests as JSON POSTs through one shared AsyncHttpClient. Each request goes to
 * RequestType's host plus the route, with an Authorization header from RequestHelper, and log
 * files are uploaded as multipart forms. Every sending path first checks for a connected active
 * network; if there is none, it calls the callback's noNetwork instead of sending. The timestamp
 * overloads all go through postWithTimestamp.
 */
package com.evrovan.wificallingmidlibrary.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.bean.BaseNet;
import com.evrovan.wificallingmidlibrary.bean.BaseRequest;
import com.evrovan.wificallingmidlibrary.util.StorageHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * 服务器接口请求：POST JSON，请求头 Authorization 为 RequestHelper 构建的鉴权头
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    private static final String CONTENT_TYPE = "application/json";
    /**
     * One static client serves every request, so its settings apply to all calls.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 以当前时间鉴权
     */
    public static void post(Context context, String type, BaseNet baseNet, ApiCallback callback) {
        // The route type is used both to build the body and to form the URL.
        send(context, type, RequestHelper.buildAuthHeader(), RequestHelper.createNetEntity(type, baseNet), callback);
    }

    /**
     * 以authword所用的时间鉴权
     */
    public static void post(Context context, String type, long timestamp, BaseNet baseNet, ApiCallback callback) {
        // request and the timestamp form of sendRequest delegate to postWithTimestamp in the same
        // way.
        postWithTimestamp(context, type, timestamp, baseNet, callback);
    }

    public static void postWithTimestamp(Context context, String type, long timestamp, BaseNet baseNet, ApiCallback callback) {
        send(context, type, RequestHelper.buildAuthHeaderAt(timestamp), RequestHelper.createNetEntity(type, baseNet), callback);
    }

    public static void request(Context context, String type, long timestamp, BaseNet baseNet, ApiCallback callback) {
        postWithTimestamp(context, type, timestamp, baseNet, callback);
    }

    public static void sendRequest(Context context, String type, long timestamp, BaseNet baseNet, ApiCallback callback) {
        postWithTimestamp(context, type, timestamp, baseNet, callback);
    }

    public static void sendRequest(Context context, String type, BaseRequest baseRequest, ApiCallback callback) {
        // BaseRequest bodies are built with createRequestEntity instead of createNetEntity, with
        // the current-time header.
        send(context, type, RequestHelper.buildAuthHeader(), RequestHelper.createRequestEntity(type, baseRequest), callback);
    }

    /**
     * 上传日志压缩包（位于 StorageHelper.getBootPath 下），表单字段 file 与 bindnumber
     */
    public static void upload(Context context, String fileName, String phone, String url, ApiCallback callback) {
        // The check runs before the form is built, so no file is touched when offline.
        if (!isConnected(context)) {
            callback.noNetwork();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("bindnumber", phone);
        try {
            // fileName is appended to the boot path unchanged. If the file is missing, the error
            // is only logged and the form is posted without a file field.
            params.put("file", new File(StorageHelper.getBootPath(context) + fileName));
        } catch (FileNotFoundException e) {
            JLog.e(TAG, "日志文件不存在:" + fileName);
        }
        Header[] headers = {new BasicHeader("Authorization", RequestHelper.buildAuthHeader())};
        // url is a complete address, unlike send, which prefixes the host. A null content type
        // lets the library set the multipart type from params.
        client.post(context, url, headers, params, null, callback);
    }

    public static void uploadLogAuto(Context context, String fileName, String phone, String url, ApiCallback callback) {
        upload(context, fileName, phone, url, callback);
    }

    /**
     * 检查能否连上服务器
     */
    public static void checkNetwork(Context context, AsyncHttpResponseHandler handler) {
        // A plain GET of the host with the caller's handler, with no connectivity check and no
        // auth header.
        client.get(RequestType.getHost(context), handler);
    }

    private static void send(Context context, String type, String auth, HttpEntity entity, ApiCallback callback) {
        if (!isConnected(context)) {
            callback.noNetwork();
            return;
        }
        Header[] headers = {new BasicHeader("Authorization", auth)};
        // The callback is also the library's response handler, so its onSuccess and onFailure
        // overrides receive the result.
        client.post(context, RequestType.getHost(context) + type, headers, entity, CONTENT_TYPE, callback);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
