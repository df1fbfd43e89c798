/*
 * start registers for headset connection broadcasts and requests the headset profile proxy. The
 * proxy's connected devices seed deviceList; each later broadcast adds or removes one device and
 * then tells the listener. stop undoes both and clears the list, and the started flag makes a
 * repeated start or stop do nothing. Audio routing goes only through AudioManager: connectDevice
 * turns SCO on, and setSpeakerOn turns it off and picks speaker or earpiece.
 */
package com.evrovan.oschinese.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.evrovan.jlog.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙耳机：deviceList 为已连接的耳机，连接变化时通知 listener；
 * connectDevice 把通话声音切到蓝牙（SCO），setSpeakerOn 切回扬声器或听筒。
 */
public class BluetoothManager {
    private static final String TAG = "BluetoothManager";

    public interface BluetoothListener {
        void onBluetoothChanged();
    }

    /**
     * Holds no duplicates, because connected broadcasts add a device only when it is absent.
     */
    public final List<BluetoothDevice> deviceList = new ArrayList<>();
    private final Context context;
    private final AudioManager audioManager;
    private BluetoothListener listener;
    private BluetoothHeadset headset;
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing state extra counts as disconnected.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            JLog.i(TAG, "headset state:" + state);
            if (device == null) {
                return;
            }
            // A connected event for a device already listed, and any state other than connected or
            // disconnected, reach the final return, so neither notifies the listener.
            if (state == BluetoothProfile.STATE_CONNECTED && !deviceList.contains(device)) {
                deviceList.add(device);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                deviceList.remove(device);
            } else {
                return;
            }
            notifyChanged();
        }
    };

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            headset = (BluetoothHeadset) proxy;
            // Rebuilt from the proxy, replacing anything that broadcasts added before it
            // connected.
            deviceList.clear();
            try {
                deviceList.addAll(headset.getConnectedDevices());
            } catch (SecurityException e) {
                JLog.e(TAG, "no bluetooth permission:" + e);
            }
            notifyChanged();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Only the proxy is dropped; deviceList keeps its entries.
            headset = null;
        }
    };

    public BluetoothManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(BluetoothListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Registered before the proxy request, so the broadcast path is live even when no adapter
        // exists.
        context.registerReceiver(receiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // The proxy arrives later through profileListener; without an adapter the list is
            // filled only by broadcasts.
            adapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(receiver);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A proxy that has not connected yet is not closed here.
        if (adapter != null && headset != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
        headset = null;
        deviceList.clear();
        // Turns SCO off but keeps the current speaker state, so audio leaves the headset without
        // switching between speaker and earpiece.
        setSpeakerOn(audioManager.isSpeakerphoneOn());
    }

    public int getConnectedDeviceCount() {
        return deviceList.size();
    }

    /**
     * 声音离开蓝牙：on 为 true 走扬声器，否则走听筒。
     */
    public void setSpeakerOn(boolean on) {
        // SCO is stopped before the speaker is set, the reverse of the order in connectDevice.
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * 通话声音走该蓝牙耳机。
     */
    public void connectDevice(BluetoothDevice device) {
        // The device argument is only logged; SCO goes to whichever headset the system uses for
        // it.
        JLog.i(TAG, "connectDevice:" + device);
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onBluetoothChanged();
        }
    }
}
