/*
 * Registers a number, opens the main screen and has the call engine report a forced logout. It
 * then checks that the app shows the offline toast, empties the current account and starts the
 * login screen.
 */
package com.evrovan.oschinese.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvabex.cloud.lemon.MtcCli;
import com.evrovan.oschinese.service.LoggedInBase;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.wificallingmidlibrary.util.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends LoggedInBase {

    @Test
    public void forcedOfflineReturnsToLogin() throws Exception {
        registerAndOpenMain("13912345602");
        // Clearing drops the activities that registration started, so the next one read is the one
        // the logout started.
        shadowOf(app).clearNextStartedActivities();
        // 通话引擎报告被服务器强制下线，EbLoginDelegate 发出 "mebofflinenotification"
        MtcCli.kickedOut(1);
        // Lets the broadcast and the activity start it triggers run.
        settle(500);
        assertEquals("收到下线通知", ShadowToast.getTextOfLatestToast());
        // An empty string is AccountStore's value for no current account.
        assertEquals("", AccountStore.getAccount(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
