/*
 * Starts the WeChat entry screen with two sets of extras. A card without ext_info starts the app's
 * launcher activity. One with ext_info shows that text as a toast instead.
 */
package com.evrovan.oschinese.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovan.oschinese.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppTestBase {

    @Test
    public void sharedCardFromWechatOpensTheAppOrShowsItsInfo() {
        Intent open = new Intent(app, WXEntryActivity.class).putExtra("description", "WiFi电话");
        Robolectric.buildActivity(WXEntryActivity.class, open).setup();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        // Compared by component against the launch intent the package manager reports for this
        // app.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launched.getComponent());

        Intent show = new Intent(app, WXEntryActivity.class).putExtra("description", "WiFi电话").putExtra("ext_info", "invite=1");
        Robolectric.buildActivity(WXEntryActivity.class, show).setup();
        // The ext_info value is shown verbatim.
        assertEquals("invite=1", ShadowToast.getTextOfLatestToast());
    }
}
