/*
 * Walks from the mine page through settings to the FAQ screen and checks its WebView. The URL the
 * screen is given loads first. A new intent's url extra loads in place. Links on the server's host
 * stay in the page, while links to other hosts start an outside viewer. The page's bridge call
 * goToActivity with 6 opens the package screen and closes the FAQ screen.
 */
package com.evrovan.oschinese.thirdmvp.faqfeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqFeedActivityTest extends MinePageTestBase {

    @Test
    public void opensTheFaqPageItIsGivenAndAgainOnNewIntent() throws Exception {
        openMine().getView().findViewById(R.id.iv_minepage_setting).performClick();
        SettingActivity s = next(main, SettingActivity.class);
        s.findViewById(R.id.set_common_problems_layout).performClick();
        FaqFeedActivity f = next(s, FaqFeedActivity.class);
        WebView web = f.findViewById(R.id.wb_sys_detail);
        // The first load is the FAQ page on the server's base URL.
        assertEquals(server.baseUrl() + "pages/faq", shadowOf(web).getLastLoadedUrl());
        Intent again = new Intent(f, FaqFeedActivity.class).putExtra("url", server.baseUrl() + "pages/privacy");
        // onNewIntent is called directly, and the url extra of the new intent replaces the loaded
        // page.
        f.onNewIntent(again);
        assertEquals(server.baseUrl() + "pages/privacy", shadowOf(web).getLastLoadedUrl());
        // a link to another host goes to the browser, not into the page that holds the "eb" bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/a");
        // The last loaded URL is unchanged, so the page did not follow the link, and the started
        // intent's data is that link.
        assertEquals(server.baseUrl() + "pages/privacy", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.org/a", shadowOf(app).getNextStartedActivity().getDataString());
        // A link on the server's own host loads inside the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "pages/service");
        assertEquals(server.baseUrl() + "pages/service", shadowOf(web).getLastLoadedUrl());
        // the page's "eb" bridge: target 6 opens the package screen and closes the page
        f.goToActivity("6");
        // 200 ms pass before the started screen is read.
        settle(200);
        assertEquals(OrderPackageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(f.isFinishing());
    }
}
