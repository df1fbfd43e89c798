/*
 * Callback that receives one converted push message as an EbPushMessage.
 */
package com.evrovan.ebmsgpush.callback;

import com.evrovan.ebmsgpush.bean.EbPushMessage;

public interface IntentDataCallBack {

    public void messageData(EbPushMessage messageData);
}
