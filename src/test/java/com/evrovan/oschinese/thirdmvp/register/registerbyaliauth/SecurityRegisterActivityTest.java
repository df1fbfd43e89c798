/*
 * Checks the one-tap register screen. Bad input is caught on the phone before anything reaches the
 * server. A valid number registers at the stub backend, is stored as the account and leads to a
 * main screen that stays open.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyaliauth;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.wificallingmidlibrary.util.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 一键注册：本机号码经运营商认证注册，进入主界面；号码格式与协议勾选在发送前检查。 */
@RunWith(RobolectricTestRunner.class)
public class SecurityRegisterActivityTest extends StartTestBase {

    @Test
    public void malformedNumberOrUnagreedTermsSendNothing() throws Exception {
        agreed("13912345671");
        // A single screen instance is reused for both rejected attempts.
        SecurityRegisterActivity register = Robolectric.buildActivity(SecurityRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_number)).setText("1391234");
        ((CheckBox) register.findViewById(R.id.cb_user_protocal)).setChecked(true);
        // Seven digits is too short for a mobile number; the terms box is ticked so that only the
        // format check can fail.
        register.findViewById(R.id.btn_security_register).performClick();
        assertEquals(app.getString(R.string.num_error), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_number)).setText("13912345671");
        ((CheckBox) register.findViewById(R.id.cb_user_protocal)).setChecked(false);
        register.findViewById(R.id.btn_security_register).performClick();
        assertEquals("请勾选《服务协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());
        // Waiting lets any stray request finish before the test checks that no user was created
        // and no screen started.
        settle(1500);
        assertTrue(server.backend.users.isEmpty());
        assertNull(nextScreen(register));
    }

    @Test
    public void oneTapRegisterReachesMain() throws Exception {
        // registerOneTap hands back the intent the flow started next.
        Intent next = registerOneTap("13912345678");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.backend.users.containsKey("13912345678"));
        assertEquals("13912345678", AccountStore.getAccount(app));
        // The main screen, built from that intent, must not finish itself straight away.
        assertFalse(startMain(next).isFinishing());
    }
}
