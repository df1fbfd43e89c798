/*
 * Handles HeyTap data messages through DataMessageCallbackService by logging the whole message and
 * then its content, with no further processing.
 */
package com.evrovan.oschinese.service;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoAppPushMessageService extends DataMessageCallbackService {
    private String tag = "OppoAppPushMessageService";

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        JLog.i(tag, "processMessage---dataMessage--->" + dataMessage.toString());

        // getContent is logged as is; nothing else reads it.
        String ontent = dataMessage.getContent();
        JLog.i(tag, "processMessage---ontent--->" + ontent);
    }


}
