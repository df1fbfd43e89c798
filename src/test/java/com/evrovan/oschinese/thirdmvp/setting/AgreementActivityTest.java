/*
 * Opens the service agreement from the login screen and checks the agreement page it starts. The
 * checks cover the page's title and the URL its WebView loads, which is built from the stub
 * server's base URL.
 */
package com.evrovan.oschinese.thirdmvp.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.guidemap.GuidMapActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 登录页的“服务协议”打开协议页，显示服务端给的地址。 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest extends AppTestBase {

    @Test
    public void serviceAgreementOpensWithItsUrl() throws Exception {
        // The guide screen runs, and its background work settles, before the login screen is
        // built.
        Robolectric.buildActivity(GuidMapActivity.class).setup();
        settle(1500);
        SecurityLoginActivity login = Robolectric.buildActivity(SecurityLoginActivity.class).setup().get();
        login.findViewById(R.id.user_protocal).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        // The page is built with the started intent itself, so whatever extras the login screen
        // set reach it.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        assertEquals("服务协议", ((TextView) page.findViewById(R.id.main_title)).getText().toString());
        // Robolectric's WebView shadow records the last URL given to it, so the address is checked
        // without fetching anything.
        assertEquals(server.baseUrl() + "pages/service", shadowOf((WebView) page.findViewById(R.id.addetail_wb)).getLastLoadedUrl());
    }
}
