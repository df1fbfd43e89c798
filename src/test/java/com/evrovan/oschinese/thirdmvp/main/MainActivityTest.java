/*
 * Registers and logs in a number through the StartTestBase helpers and opens the main screen. It
 * then posts one message to the app's main handler and checks the screen started in response.
 */
package com.evrovan.oschinese.thirdmvp.main;

import static org.junit.Assert.*;

import android.content.Intent;

import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.wificallingmidlibrary.util.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 主界面：账号被清除（AuthService 发 1111）时 MyApplication.cleanData 回到登录页。 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StartTestBase {

    @Test
    public void clearedAccountGoesBackToLogin() throws Exception {
        agreed("13700000004");
        MainActivity main = startMain(nextScreen(registerWithCode("13700000004")));
        AccountStore.saveLastAccount(app, "13700000004");
        // The message is handled on the main looper, so settle must run before the started intent
        // is read.
        AppHelper.mainHandler.sendEmptyMessage(1111);
        settle(300);
        Intent next = nextScreen(main);
        assertEquals(SecurityLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen receives the logout flag, and the main activity is finishing.
        assertTrue(next.getBooleanExtra(IntentKeys.KEY_LOGOUT, false));
        assertTrue(main.isFinishing());
    }
}
