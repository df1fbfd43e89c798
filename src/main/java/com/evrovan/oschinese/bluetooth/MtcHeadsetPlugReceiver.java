/*
 * Tracks whether a wired headset is plugged in from the system headset-plug broadcast, and tells
 * one listener only when that state changes. register and unregister pair up through the
 * registered flag, and both use the application context.
 */
package com.evrovan.oschinese.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.jlog.JLog;

/**
 * 有线耳机插拔监听：plugged 为当前是否插着耳机，变化时通知 listener。
 */
public class MtcHeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = "MtcHeadsetPlugReceiver";

    public interface HeadsetPlugListener {
        void onHeadsetStateChanged(boolean plugged);
    }

    public boolean plugged;
    private boolean registered;
    private HeadsetPlugListener listener;

    public void setListener(HeadsetPlugListener listener) {
        this.listener = listener;
    }

    /**
     * 注册后系统立即送来当前状态（粘性广播）。
     */
    public void register(Context context) {
        if (!registered) {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "state" extra counts as 0, so unplugged; only 1 means plugged.
        boolean state = intent.getIntExtra("state", 0) == 1;
        JLog.i(TAG, "headset plugged:" + state);
        // plugged starts false, so the sticky broadcast sent on register notifies only if a
        // headset is already in. A repeat of the same state is dropped.
        if (state != plugged) {
            plugged = state;
            if (listener != null) {
                listener.onHeadsetStateChanged(state);
            }
        }
    }
}
