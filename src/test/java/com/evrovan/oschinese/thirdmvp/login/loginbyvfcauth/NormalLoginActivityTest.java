/*
 * Exercises the verification-code login screen against the backend. Each test agrees to the terms
 * for a number, registers it with a code, and discards the screen that registration started. It
 * then builds NormalLoginActivity with that number as the account extra. A code is requested by
 * clicking the code view, settle waits for the reply, and the test reads the code the backend
 * issued for the number. loginWith fills in the code, taps login and waits, so every login attempt
 * in these tests takes the same path and the same delay.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 验证码登录：错误验证码被拒（对话框），服务端发的验证码登录进入主界面。 */
@RunWith(RobolectricTestRunner.class)
public class NormalLoginActivityTest extends StartTestBase {

    /**
     * Typing the code and clicking login runs the activity's own checks and request; the 3000 ms
     * settle lets the reply be handled before callers inspect dialogs, toasts or the next screen.
     */
    private void loginWith(NormalLoginActivity login, String code) throws Exception {
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        settle(3000);
    }

    @Test
    public void wrongCodeIsRefusedThenIssuedCodeReachesMain() throws Exception {
        agreed("13700000002");
        nextScreen(registerWithCode("13700000002"));
        Intent intent = new Intent(app, NormalLoginActivity.class).putExtra("account", "13700000002");
        NormalLoginActivity login = Robolectric.buildActivity(NormalLoginActivity.class, intent).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_user_protocal)).setChecked(true);
        login.findViewById(R.id.tv_verification_code).performClick();
        settle(1500);
        String code = server.backend.issuedCode("13700000002");
        // Picks a six-digit code that must differ from the issued one: if the backend issued
        // 000000 the test sends 111111, otherwise it sends 000000.
        loginWith(login, code.equals("000000") ? "111111" : "000000");
        // A refused login starts no screen, so nextScreen gives null; the refusal shows up only in
        // the dialog, with its code.
        assertNull(nextScreen(login));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("20000009"));

        // A fresh code is requested before the second attempt and read again from the backend, so
        // the login uses whatever code was issued last.
        login.findViewById(R.id.tv_verification_code).performClick();
        settle(1500);
        loginWith(login, server.backend.issuedCode("13700000002"));
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void codeOfWrongFormatOrUnagreedTermsSendsNothing() throws Exception {
        agreed("13700000003");
        nextScreen(registerWithCode("13700000003"));
        Intent intent = new Intent(app, NormalLoginActivity.class).putExtra("account", "13700000003");
        NormalLoginActivity login = Robolectric.buildActivity(NormalLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.tv_verification_code).performClick();
        settle(1500);
        String code = server.backend.issuedCode("13700000003");
        loginWith(login, code);
        // The protocol box was never checked, so the login is stopped by a toast even though the
        // code is the issued one.
        assertEquals("请勾选《服务协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_user_protocal)).setChecked(true);
        // substring(1) drops the first digit, so the six-digit code becomes five digits and fails
        // the length check.
        loginWith(login, code.substring(1));
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(login));
        // The issued code at the backend is unchanged after both refused attempts.
        assertEquals(code, server.backend.issuedCode("13700000003"));
    }

    @Test
    public void leavingBeforeTheCodeIsSentKeepsTheAppRunning() throws Exception {
        agreed("13700000004");
        nextScreen(registerWithCode("13700000004"));
        Intent intent = new Intent(app, NormalLoginActivity.class).putExtra("account", "13700000004");
        ActivityController<NormalLoginActivity> screen = Robolectric.buildActivity(NormalLoginActivity.class, intent).setup();
        screen.get().findViewById(R.id.tv_verification_code).performClick();
        screen.pause().stop().destroy(); // back before the reply arrives
        // Settling after destroy lets the pending reply arrive with no live activity. The test
        // passes only if that delivery throws nothing and the backend did issue a code.
        settle(1500);
        assertNotNull(server.backend.issuedCode("13700000004"));
    }
}
