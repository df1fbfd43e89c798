/*
 * Registers a number twice through the code screen against the stub backend. The first time, the
 * code from the server is accepted and the main screen opens. The second time, the server refuses,
 * a dialog shows the code it returned, and the login link leads to the one-tap login.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyvfcauth;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 验证码注册：服务端发的验证码注册成功进入主界面；同一号码再注册被拒，“立即登录”去登录页。 */
@RunWith(RobolectricTestRunner.class)
public class NormalRegisterActivityTest extends StartTestBase {

    @Test
    public void codeRegisterReachesMainAndSecondRegisterIsRefused() throws Exception {
        agreed("13700000009");
        // The number registered here differs from the one passed to agreed, so the backend starts
        // without it.
        NormalRegisterActivity first = registerWithCode("13700000001");
        assertEquals(MainActivity.class.getName(), nextScreen(first).getComponent().getClassName());
        assertTrue(server.backend.users.containsKey("13700000001"));

        NormalRegisterActivity second = registerWithCode("13700000001");
        // The refusal keeps the user on the register screen, so no new screen is started.
        assertNull(nextScreen(second));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the returned code is looked for, not the rest of the dialog's wording.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("20000112"));
        // the number is taken: "立即登录" opens the one-tap login
        second.findViewById(R.id.tv_login).performClick();
        assertEquals(SecurityLoginActivity.class.getName(), nextScreen(second).getComponent().getClassName());
    }
}
