/*
 * Tests the background auth polling of AuthService after registration. In one test an expired
 * deadline is renewed. In the other, a changed device id makes the server answer 20000010, which
 * clears the account and opens the login screen. Both tests rely on the poll delay and period,
 * which are set by reflection before each test and put back after it.
 */
package com.evrovan.oschinese.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest extends LoggedInBase {
    private static final String NUMBER = "13912345601";

    /** 把服务四分钟的鉴权周期缩短到一秒，让轮询在测试里到期；测完还原 */
    @Before
    public void shortPeriod() throws Exception {
        period(1000L);
    }

    @After
    public void restorePeriod() throws Exception {
        period(240 * 1000L);
    }

    /**
     * Sets both static fields by reflection. The receiver is null because the fields are static,
     * and Field.set unboxes the boxed long.
     */
    private static void period(long ms) throws Exception {
        for (String name : new String[]{"initialDelayMs", "periodMs"}) {
            Field f = AuthService.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, ms);
        }
    }

    @Test
    public void expiredAuthIsRenewedByTheService() throws Exception {
        registerAndOpenMain(NUMBER);
        // A deadline far in the past makes the stored auth invalid before the service runs.
        SharedPrefUtil.setDeadline(NUMBER, "2000-01-01 00:00:00", app);
        assertTrue(!AppHelper.isAuthValid(app));
        // With a 1000 ms initial delay and a 1000 ms period, 3000 ms leaves room for the first
        // poll and two more.
        settle(3000);
        assertNotEquals("2000-01-01 00:00:00", SharedPrefUtil.getDeadline(app, NUMBER));
        assertTrue(AppHelper.isAuthValid(app));
    }

    @Test
    public void answer20000010LogsOutToLogin() throws Exception {
        registerAndOpenMain(NUMBER);
        shadowOf(app).clearNextStartedActivities();
        // 本机的设备号变了：服务端对下一次鉴权回 20000010（更换设备）
        InitPrefs.setImei("another-device", app);
        // 4000 ms covers several 1000 ms polls, so at least one of them carries the new device id.
        settle(4000);
        assertEquals("", AccountStore.getAccount(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
