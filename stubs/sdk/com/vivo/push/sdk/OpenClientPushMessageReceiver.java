// Stand-in for vivo push's receiver (com.vivo.push, not served). A broadcast's extra "reg_id" is handed on as a
// new reg id; its other string extras as a pass-through message's params.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("reg_id")) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        } else if (intent.getExtras() != null) {
            UnvarnishedMessage message = new UnvarnishedMessage();
            for (String key : intent.getExtras().keySet()) message.getParams().put(key, String.valueOf(intent.getExtras().get(key)));
            onTransmissionMessage(context, message);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
