/*
 * Turns async-http text responses into the callback groups listed below. Each hook in the base
 * class is an empty method. dispatch uses reflection to see which no-argument hooks a subclass
 * overrides, and sends timeout, connection and no-network results to the first group that is
 * handled. onRequestStart records the route and start time used in the logs, and onFinish forwards
 * to onComplete.
 */
package com.evrovan.wificallingmidlibrary.b;

import com.evrovan.jlog.JLog;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InterruptedIOException;

import cz.msebera.android.httpclient.Header;

/**
 * 接口回调。每次请求只有一个结果，送到该结果的一组回调：
 * 成功（code 为 "00000000"）：resultSuccess / onSuccess / onResultSuccess；
 * 业务失败（其他 code）：resultFailure / onFailure(JSONObject) / onResultFailure / onError(JSONObject) / onErrorResponse / onServerError；
 * 超时：timeOut / onTimeout / onTimeOut；
 * 连接失败（连不上、非2xx、返回不是JSON）：finallyDo / onFinally / onNetworkError / onFailure()；
 * 无网络（未发出请求）：onNoNetwork / onError()。
 * 子类没有重写超时回调时，超时按连接失败送达；没有重写连接失败回调时按无网络送达，反之亦然。
 * 成功后不会再调用 finallyDo / onFinally。onComplete 在每个结果之后调用。
 */
public abstract class ApiCallback extends TextHttpResponseHandler {
    private static final String TAG = "ApiCallback";
    private static final String SUCCESS_CODE = "00000000";
    /**
     * These fallback groups list hook names. overridesAny checks them by name, and dispatch also
     * compares them by identity.
     */
    private static final String[] TIMEOUT = {"timeOut", "onTimeout", "onTimeOut"};
    private static final String[] CONNECT = {"finallyDo", "onFinally", "onNetworkError", "onFailure"};
    private static final String[] NO_NETWORK = {"onNoNetwork", "onError"};

    private String requestType;
    /**
     * Set by onRequestStart; the logged duration is measured from this value.
     */
    private long startTime;

    public ApiCallback() {
    }

    public ApiCallback(String requestType) {
        this.requestType = requestType;
    }

    /**
     * @param usePoolThread 为true时回调在请求线程中执行
     */
    public ApiCallback(boolean usePoolThread) {
        setUsePoolThread(usePoolThread);
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * 请求发出前调用，记录接口名与开始时间
     */
    public void onRequestStart(String requestType) {
        this.requestType = requestType;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JLog.i(TAG, "* rqandrp *" + routeName() + "结果 耗时:" + (System.currentTimeMillis() - startTime) + "ms：\n" + responseString);
        JSONObject result;
        try {
            result = new JSONObject(responseString);
        } catch (Exception e) {
            // A 2xx body that is not JSON is treated as a connection failure, falling back to no
            // network if that group is not handled.
            dispatch(CONNECT, NO_NETWORK);
            return;
        }
        try {
            // optString returns "" when the code is missing, so such a response takes the failure
            // branch.
            if (SUCCESS_CODE.equals(result.optString("code"))) {
                resultSuccess(result);
                onSuccess(result);
                onResultSuccess(result);
            } else {
                resultFailure(result);
                onFailure(result);
                onResultFailure(result);
                onError(result);
                onErrorResponse(result);
                onServerError(result);
            }
        } catch (JSONException e) {
            // A JSONException from any hook skips the remaining hooks in that group and is only
            // logged.
            JLog.e(TAG, routeName() + "结果处理异常:" + e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        JLog.e(TAG, "* rqandrp *" + routeName() + "失败 statusCode:" + statusCode + " " + throwable);
        // SocketTimeoutException and other InterruptedIOException types count as timeouts.
        // Everything else, including a non-2xx status, counts as a connection failure.
        if (throwable instanceof InterruptedIOException) {
            dispatch(TIMEOUT, CONNECT, NO_NETWORK);
        } else {
            dispatch(CONNECT, NO_NETWORK);
        }
    }

    /**
     * 无网络时由 NetworkClient 调用，请求不发出
     */
    void noNetwork() {
        JLog.e(TAG, "* rqandrp *" + routeName() + "无网络");
        // No request is made, so the library never calls onStart or onFinish. Calling both here
        // keeps onComplete running after this result too.
        onStart();
        dispatch(NO_NETWORK, CONNECT);
        onFinish();
    }

    @Override
    public void onFinish() {
        onComplete();
    }

    /** 依次找第一组被子类重写的回调并调用该组；都没有重写时调用第一组 */
    private void dispatch(String[]... groups) {
        // When no group is overridden, the first group is used. Example: a subclass that overrides
        // only onNoNetwork gets a timeout as dispatch(TIMEOUT, CONNECT, NO_NETWORK). No override
        // is found in the first two groups, so onNoNetwork and onError are called.
        String[] group = groups[0];
        for (String[] g : groups) {
            if (overridesAny(g)) {
                group = g;
                break;
            }
        }
        // Identity comparison works because callers pass the constant arrays themselves.
        if (group == TIMEOUT) {
            timeOut();
            onTimeout();
            onTimeOut();
        } else if (group == CONNECT) {
            finallyDo();
            onFinally();
            onNetworkError();
            onFailure();
        } else {
            onNoNetwork();
            onError();
        }
    }

    private boolean overridesAny(String[] names) {
        for (String name : names) {
            try {
                // getMethod finds only public no-argument methods, so onFailure and onError here
                // mean the no-argument hooks, not the JSONObject or library overloads.
                if (getClass().getMethod(name).getDeclaringClass() != ApiCallback.class) {
                    return true;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    private String routeName() {
        // Logs only the last path segment; for example "api/user/login" gives "login". With no
        // slash, lastIndexOf returns -1 and the whole string is kept.
        return requestType == null ? "" : requestType.substring(requestType.lastIndexOf("/") + 1);
    }

    public void resultSuccess(JSONObject result) throws JSONException {
    }

    public void onSuccess(JSONObject result) throws JSONException {
    }

    public void onResultSuccess(JSONObject result) throws JSONException {
    }

    public void resultFailure(JSONObject result) throws JSONException {
    }

    public void onFailure(JSONObject result) throws JSONException {
    }

    public void onResultFailure(JSONObject result) throws JSONException {
    }

    public void onError(JSONObject result) throws JSONException {
    }

    public void onErrorResponse(JSONObject result) throws JSONException {
    }

    public void onServerError(JSONObject result) throws JSONException {
    }

    public void timeOut() {
    }

    public void onTimeout() {
    }

    public void onTimeOut() {
    }

    public void finallyDo() {
    }

    public void onFinally() {
    }

    public void onNetworkError() {
    }

    public void onFailure() {
    }

    public void onNoNetwork() {
    }

    public void onError() {
    }

    public void onComplete() {
    }
}
