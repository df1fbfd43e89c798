/*
 * Callback pair reporting whether an environment check passed or failed.
 */
package com.evrovan.ebauth.biz.listener;

/**
 * 环境检查回调接口
 */
public interface EnvListener {

    public void onSuccess();

    public void onFail();

}
