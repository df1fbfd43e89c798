package com.evrovan.ebmsgpush.push;

import android.content.Intent;

import com.evrovan.ebmsgpush.callback.IntentDataCallBack;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;

/**
 * In XiaomiPush, getRegisterId may call back later on the main thread, while getPushMessage calls
 * back synchronously.
 */
public interface IEbPush {
    /***
     * 获取发送过来的注册ID
     * @param registerIdCallBack
     */
    public void getRegisterId(RegisterIdCallBack registerIdCallBack);

    /***
     * 获取发送过来的消息内容体
     * @param intent  Push消息传过来的意图
     * @param pushPackageNames Push框架Intent的包名
     * @param callBack 回调数据
     */
    public void getPushMessage(Intent intent, String[] pushPackageNames, IntentDataCallBack callBack);

}
