/*
 * Finds local addresses, either by walking the network interfaces or by asking WifiManager. Checks
 * reachability with one shell ping on a background thread and posts the result to the main thread.
 * Each address lookup returns an empty string instead of throwing when it fails or finds no match.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.jlog.JLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机地址与连通性（登录/注册失败时记录日志、下单时上报终端 IP）。
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * 第一个非回环网卡的 IPv4 广播地址，没有时返回空串。
     */
    public static String getBroadcastIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only IPv4 addresses have a broadcast address, so IPv6 entries return null here
                // and are skipped.
                if (ni.isLoopback() || !ni.isUp()) continue;
                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    if (ia.getBroadcast() != null) {
                        return ia.getBroadcast().getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            JLog.e(TAG, "getBroadcastIpAddress:" + e);
        }
        return "";
    }

    /**
     * 第一个非回环地址；useIPv4 为 true 时只取 IPv4，否则只取 IPv6。没有时返回空串。
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Unlike the broadcast lookup, loopback is filtered per address, so the loopback
                // interface is passed over through its addresses.
                if (!ni.isUp()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    // The instanceof result must equal the flag: true keeps only Inet4Address
                    // entries, false keeps only IPv6 ones.
                    if ((address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        // IPv6 text can carry a zone suffix; for example "fe80::1%wlan0" becomes
                        // "fe80::1".
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            JLog.e(TAG, "getIpAddress:" + e);
        }
        return "";
    }

    /**
     * 终端 IP：优先 Wi-Fi 地址，取不到时用 IPv4 地址。
     */
    public static String getIpAddress(Context context) {
        String wifiIp = getWifiIpAddress(context);
        return wifiIp.isEmpty() || "0.0.0.0".equals(wifiIp) ? getIpAddress(true) : wifiIp;
    }

    /**
     * Wi-Fi 分配的 IPv4 地址，没有 Wi-Fi 时返回空串。
     */
    @SuppressWarnings("deprecation")
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return "";
        }
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * 在后台线程 ping 一次 host，结果在主线程回调。
     */
    public static void isAvailableByPingAsync(final String host, final ResultCallback<Boolean> callback) {
        // The Handler is bound to the main looper, so callback.accept runs on the main thread
        // whichever thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean available;
                Process process = null;
                try {
                    // "-c 1" sends one packet and "-w 1" limits the wait to one second. Exit code
                    // 0 means a reply came back, so waitFor blocks this worker thread for about
                    // that long at most.
                    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", host});
                    available = process.waitFor() == 0;
                } catch (Exception e) {
                    JLog.e(TAG, "ping " + host + ":" + e);
                    available = false;
                } finally {
                    if (process != null) {
                        // Destroying the process in finally releases it even when waitFor throws.
                        process.destroy();
                    }
                }
                // A final copy is needed so the anonymous Runnable can capture the result.
                final boolean result = available;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(result);
                    }
                });
            }
        }).start();
    }
}
