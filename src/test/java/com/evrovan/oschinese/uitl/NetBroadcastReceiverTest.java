/*
 * Drives the connectivity receiver in two ways: through a broadcast to the registered receiver,
 * and by calling onReceive directly. Losing the network writes the no-network text into error slot
 * 0. Getting it back clears that slot and, with an expired deadline stored, renews the auth. The
 * second test checks that a Wi-Fi event arriving before any server address is known still clears
 * the slot.
 */
package com.evrovan.oschinese.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.service.LoggedInBase;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest extends LoggedInBase {
    private static final String NUMBER = "13912345604";

    @Test
    public void networkLossShowsNoNetAndMobileReturnReauthenticates() throws Exception {
        // 新进程里 MyApplication 注册网络监听（静态字段不留上一测试的应用）
        Field receiver = AppModuleInitializer.class.getDeclaredField("netReceiver");
        // The field is private and static, so it is cleared by reflection; init then registers a
        // receiver for this test's application.
        receiver.setAccessible(true);
        receiver.set(null, null);
        AppModuleInitializer.init(app);
        registerAndOpenMain(NUMBER);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the receiver reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(200);
        assertEquals(app.getString(R.string.nonet), AppHelper.errInfos[0]);

        // A deadline long past makes the auth invalid. The later isAuthValid assertion can then
        // pass only if the returning network renewed it.
        SharedPrefUtil.setDeadline(NUMBER, "2000-01-01 00:00:00", app);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // 监听器第一次收到广播不鉴权，之后每次网络恢复都重新鉴权
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two seconds let the auth request answer before the slot and the auth state are checked.
        settle(2000);
        assertEquals("", AppHelper.errInfos[0]);
        assertTrue(AppHelper.isAuthValid(app));
    }

    @Test
    public void wifiBeforeAnyRequestProbesTheServer() throws Exception {
        // 首次启动尚未同意协议：还没有请求读过服务器地址
        RequestType.HOST = null;
        // Slot 0 starts set, so the final assertion shows that the Wi-Fi event cleared it.
        AppHelper.setErrInfo(app.getString(R.string.nonet), 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Called directly on a new receiver instead of through a broadcast, so registration plays
        // no part.
        new NetBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(1000);
        assertEquals("", AppHelper.errInfos[0]);
    }
}
