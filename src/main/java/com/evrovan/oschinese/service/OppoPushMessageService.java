/*
 * Handles HeyTap data messages through CompatibleDataMessageCallbackService, logging only the
 * message and its content, as OppoAppPushMessageService does with the other base class.
 */
package com.evrovan.oschinese.service;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService
{
    private String tag = "OppoPushMessageService";

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        JLog.i(tag, "processMessage---dataMessage--->" + dataMessage.toString());

        // The content string is logged only and not parsed.
        String ontent = dataMessage.getContent();
        JLog.i(tag, "processMessage---content--->" + ontent);
    }


}
