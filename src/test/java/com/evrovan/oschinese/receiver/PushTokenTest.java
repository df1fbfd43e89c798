/*
 * Checks that push registration results are stored by SharedPrefUtil as the push id, together with
 * the matching EbPushConfig push type. The results arrive through a vendor RECEIVE broadcast and
 * through DemoHmsMessageService. The later result replaces the earlier one, while an empty token
 * is ignored.
 */
package com.evrovan.oschinese.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.service.DemoHmsMessageService;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest extends AppTestBase {

    @Test
    public void vendorTokensAreStoredWithTheirPushType() throws Exception {
        // 同意协议后才初始化各家推送，token 在此之后送达
        SharedPrefUtil.setAgreement(true, app);
        // The SDKs are initialised only after agreement is set, in the same order the app uses.
        SdkInitializer.init(app);
        // vivo 的注册结果经清单里的 VivoMessageReceiver 送达
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName()).putExtra("reg_id", "vivo-reg-1"));
        settle(100);
        assertEquals("vivo-reg-1", SharedPrefUtil.getMhvoPushId(app));
        assertEquals(EbPushConfig.VIVO, SharedPrefUtil.getDevicePushType(app));
        // 华为的新 token 经 DemoHmsMessageService 送达；空 token 不改已存的
        for (String token : new String[]{"hms-token-1", ""}) {
            Intent intent = new Intent(app, DemoHmsMessageService.class).putExtra("token", token);
            // Each pass builds a fresh service and starts it with that token's intent.
            Robolectric.buildService(DemoHmsMessageService.class, intent).create().startCommand(0, 1);
        }
        assertEquals("hms-token-1", SharedPrefUtil.getMhvoPushId(app));
        assertEquals(EbPushConfig.HUAWEI, SharedPrefUtil.getDevicePushType(app));
    }
}
