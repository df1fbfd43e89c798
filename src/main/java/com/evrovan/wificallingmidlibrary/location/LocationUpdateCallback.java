package com.evrovan.wificallingmidlibrary.location;

/**
 * 位置更新结果
 */
public interface LocationUpdateCallback {
    /** 更新成功 */
    void onSuccess();

    /** 更新失败（超时、连接失败或其他错误码） */
    void onFailure();

    /** 无网络 */
    void onNoNetwork();

    /** 手机在线，未托管（20000081、20000092） */
    void onOtherFailure();

    /** 紧急更新（20000096） */
    void onEmergency();

    /** 停机（20000100） */
    void onHalted();
}
