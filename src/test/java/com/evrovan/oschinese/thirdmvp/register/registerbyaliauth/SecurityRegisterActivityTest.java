package com.evrovan.oschinese.thirdmvp.register.registerbyaliauth;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.EditText;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.StartTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 一键注册页：号码格式与协议勾选在发送前检查。 */
@RunWith(RobolectricTestRunner.class)
public class SecurityRegisterActivityTest extends StartTestBase {

    @Test
    public void malformedNumberOrUnagreedTermsSendNothing() throws Exception {
        agreed("13912345671");
        SecurityRegisterActivity register = Robolectric.buildActivity(SecurityRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_number)).setText("1391234");
        ((CheckBox) register.findViewById(R.id.cb_user_protocal)).setChecked(true);
        register.findViewById(R.id.btn_security_register).performClick();
        assertEquals(app.getString(R.string.num_error), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_number)).setText("13912345671");
        ((CheckBox) register.findViewById(R.id.cb_user_protocal)).setChecked(false);
        register.findViewById(R.id.btn_security_register).performClick();
        assertEquals("请勾选《服务协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());
        settle(1500);
        assertTrue(server.backend.users.isEmpty());
        assertNull(nextScreen(register));
    }
}
