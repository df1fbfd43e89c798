/*
 * Callback interface that delivers one asynchronous result of type T per call.
 */
package com.evrovan.oschinese.uitl;

/**
 * 异步结果回调，结果在主线程送回。
 */
public interface ResultCallback<T> {
    void accept(T result);
}
