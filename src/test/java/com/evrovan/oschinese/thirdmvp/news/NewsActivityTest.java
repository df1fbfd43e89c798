/*
 * Walks from the mine page's news link to the news list and on to an ad's detail page. Along the
 * way it checks the list, its end-of-list footer and the URL the detail page's WebView loads. It
 * also checks that links to another host are handed to an outside activity. A recursive helper
 * searches a row's view tree for a given text.
 */
package com.evrovan.oschinese.thirdmvp.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.oschinese.thirdmvp.news.addetail.AdDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends MinePageTestBase {

    @Test
    public void listsNewsAndOpensTheAdPage() throws Exception {
        openMine().getView().findViewById(R.id.side_new_activity_more_ly).performClick();
        NewsActivity n = next(main, NewsActivity.class);
        settle(1500);
        assertEquals(View.VISIBLE, n.findViewById(R.id.has_activity_rl).getVisibility());
        RecyclerView list = n.findViewById(R.id.news_list);
        // A manual measure and a layout at 1080x1920 make the RecyclerView bind its rows, so view
        // holders exist for positions 0 and 1.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // fewer than a page: reaching the end of the list shows that nothing more is to come
        settle(200);
        // The row at position 1 is expected to be the footer, and it must carry the load_end text
        // somewhere in its view tree.
        assertTrue(shows(list.findViewHolderForAdapterPosition(1).itemView, app.getString(R.string.load_end)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_root).performClick();
        AdDetailActivity d = next(n, AdDetailActivity.class);
        WebView web = (WebView) d.findViewById(R.id.adde_webview);
        assertEquals(server.baseUrl() + "pages/faq", shadowOf(web).getLastLoadedUrl());
        // a link to another host leaves the ad page (and its "eb" bridge) for the browser
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/a"));
        // The started intent carries the same URL as its data, so the link is opened by another
        // activity rather than inside the ad page.
        assertEquals("https://example.org/a", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Searches depth-first: a TextView matches on equal text, a ViewGroup matches if any child
     * does, and any other view never matches.
     */
    private boolean shows(View v, String text) {
        if (v instanceof TextView) return text.contentEquals(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
