package com.evrovan.oschinese.thirdmvp.login.loginbyaliauth;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.EditText;

import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.wificallingmidlibrary.util.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 一键登录：已注册、已退出的号码在一键登录页登录，进入主界面。 */
@RunWith(RobolectricTestRunner.class)
public class SecurityLoginActivityTest extends StartTestBase {

    @Test
    public void oneTapLoginReachesMain() throws Exception {
        registerOneTap("13912345679");
        AccountStore.saveLastAccount(app, "13912345679");
        SecurityLoginActivity login = Robolectric.buildActivity(SecurityLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13912345679");
        ((CheckBox) login.findViewById(R.id.cb_user_protocal)).setChecked(true);
        login.findViewById(R.id.tv_security_login).performClick();
        settle(5000);
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("13912345679", AccountStore.getAccount(app));
    }
}
