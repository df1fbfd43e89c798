/*
 * Listens for SIM state change broadcasts, reads the current SIM state from `TelephonyManager` and
 * logs it. Unknown, absent and unlock-required states are logged as errors. A ready state is
 * logged as info, and the first time it is seen is recorded on this receiver instance.
 */
package com.evrovan.ebauth.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evrovan.jlog.JLog;

public class EbSimCardChangeReceiver extends BroadcastReceiver {
    private static String TAG = "EbSimCardChangeReceiver";
    /**
     * Time in milliseconds of the first READY state seen by this instance; 0 means none seen yet,
     * and later READY events leave it unchanged.
     */
    private long simReadyTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant-first `equals` drops unrelated broadcasts and returns false for a null
        // action instead of throwing.
        if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
            JLog.i(TAG, "type=" + intent.getAction());
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Starts at 0, which is the value of `SIM_STATE_UNKNOWN`, so a null `TelephonyManager`
            // is logged through the unknown branch.
            int simState = 0;
            if (manager != null) {
                simState = manager.getSimState();
            }
            // States with no case below produce no log beyond the action line above.
            switch (simState) {
                case TelephonyManager.SIM_STATE_UNKNOWN:/*未知状态*/
                    JLog.e(TAG, "TelephonyManager type SIM_STATE_UNKNOWN 未知状态");
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:/*无卡*/
                    JLog.e(TAG, "TelephonyManager type SIM_STATE_ABSENT 无卡");
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:/*需要PIN解锁*/
                    JLog.e(TAG, "TelephonyManager type SIM_STATE_PIN_REQUIRED 需要PIN解锁");
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:/*需要PUK解锁*/
                    JLog.e(TAG, "TelephonyManager type SIM_STATE_PUK_REQUIRED 需要PUK解锁");
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:/*需要NetworkPIN解锁*/
                    JLog.e(TAG, "TelephonyManager type SIM_STATE_NETWORK_LOCKED 需要NetworkPIN解锁");
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    if (simReadyTime == 0) {
                        simReadyTime = System.currentTimeMillis();
                    }
                    JLog.i(TAG, "TelephonyManager type SIM_STATE_READY 良好");
                    long t = System.currentTimeMillis();
                    break;
            }
        }
    }
}
