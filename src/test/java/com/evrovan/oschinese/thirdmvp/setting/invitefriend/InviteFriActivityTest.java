/*
 * Opens the invite screen from the mine page and checks that its web view loaded the stub server's
 * page. It then opens the share dialog and picks WeChat, which closes the dialog.
 */
package com.evrovan.oschinese.thirdmvp.setting.invitefriend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteFriActivityTest extends MinePageTestBase {

    @Test
    public void showsSharePageAndSharesThroughWechat() throws Exception {
        openMine().getView().findViewById(R.id.minpage_invite_iv).performClick();
        InviteFriActivity a = next(main, InviteFriActivity.class);
        // The page URL is resolved against the stub server's base URL, not a fixed host.
        assertEquals(server.baseUrl() + "pages/faq", shadowOf((WebView) a.findViewById(R.id.myWebView)).getLastLoadedUrl());
        a.findViewById(R.id.right_icon).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.wechat_ll).performClick();
        // The dialog dismisses after the pick once a short settle has run.
        settle(200);
        assertFalse(share.isShowing());
    }
}
