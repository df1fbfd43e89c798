/*
 * Base class for tests that need a logged-in user. Before each test it clears the PushUtils
 * singleton. registerAndOpenMain then agrees to the terms, initialises the SDKs, registers by SMS
 * code and opens the main screen that the register screen asks for.
 */
package com.evrovan.oschinese.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyvfcauth.NormalRegisterActivity;
import com.evrovan.oschinese.uitl.PushUtils;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * 已登录的用户：同意协议后用短信验证码注册（应用自己的注册流程），再打开注册完成后进入的主界面。
 */
public abstract class LoggedInBase extends AppTestBase {
    /** 每个测试是一个新进程：推送处理单例不留上一测试的应用 */
    @Before
    public void freshPushUtils() throws Exception {
        Field instance = PushUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver is null; setting it to null drops the previous
        // test's instance.
        instance.set(null, null);
    }

    protected ActivityController<MainActivity> registerAndOpenMain(String number) throws Exception {
        SharedPrefUtil.setAgreement(true, app);
        SdkInitializer.init(app);
        NormalRegisterActivity register = registerWithCode(number);
        settle(1000);
        // The register screen's own started intent is checked and then reused, so the main screen
        // is built with whatever extras registration put on it.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume. The controller is returned so
        // callers can send new intents to the screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle(1000);
        return main;
    }
}
