/*
 * Opens the article list from the mine page and checks that it shows one entry and hides the
 * empty-state view. It then opens that entry's detail page. There it checks the web view's loaded
 * page, that a link to a foreign host is handed to an outside viewer, and that the share icon
 * opens a dialog with a WeChat option.
 */
package com.evrovan.oschinese.thirdmvp.setting.wxarticle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.oschinese.thirdmvp.setting.wxdetail.WxDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WxarticleActivityTest extends MinePageTestBase {

    @Test
    public void listsArticlesAndOpensOne() throws Exception {
        openMine().getView().findViewById(R.id.minpage_buss_iv).performClick();
        WxarticleActivity a = next(main, WxarticleActivity.class);
        settle(1500);
        // GONE means the list got data after loading; the count below shows the stub backend holds
        // exactly one article.
        assertEquals(View.GONE, a.findViewById(R.id.wxlist_no_data_rl).getVisibility());
        RecyclerView list = a.findViewById(R.id.recycle);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        WxDetailActivity d = next(a, WxDetailActivity.class);
        WebView web = d.findViewById(R.id.wxdetail_webview);
        assertEquals(server.baseUrl() + "pages/faq", shadowOf(web).getLastLoadedUrl());
        // a link to another host leaves the article (and its "eb" bridge) for the browser
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/a"));
        // shouldOverrideUrlLoading returning true means the web view does not load the link
        // itself. Instead the app starts an activity whose data string is that link.
        assertEquals("https://example.org/a", shadowOf(app).getNextStartedActivity().getDataString());
        // the article allows sharing: the share icon offers WeChat
        assertEquals(View.VISIBLE, d.findViewById(R.id.right_icon).getVisibility());
        d.findViewById(R.id.right_icon).performClick();
        // Only the option's presence is checked; the share itself is not driven here.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_ll));
    }
}
