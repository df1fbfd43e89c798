/*
 * Tests of the system-message screen opened from the SMS tab's banner. Each test adds one system
 * message at the backend, opens the tab, taps the banner, and builds ExpandSysMsgActivity from the
 * intent that tap started. rowTitled and titles read only rows currently attached to the
 * RecyclerView. Building a fresh activity from the same intent checks what stays after a delete or
 * a read.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.LoggedInTestBase;
import com.evrovan.oschinese.thirdmvp.main.sms.SmsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpandSysMsgTest extends LoggedInTestBase {

    /** The row of the system message with the given title. */
    private View rowTitled(ExpandSysMsgActivity screen, String title) {
        RecyclerView rv = screen.findViewById(R.id.rv_sysmsg);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_sys_title);
            // t is null for children without a title view. contentEquals compares the CharSequence
            // directly.
            if (t != null && title.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Returns the titles of attached rows in layout order, skipping children without tv_sys_title.
     */
    private List<String> titles(ExpandSysMsgActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_sysmsg);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_sys_title);
            if (t != null) titles.add(t.getText().toString());
        }
        return titles;
    }

    @Test
    public void systemMessagesAreSearchedDeletedAndAllRead() throws Exception {
        server.backend.addSysMsg("维护通知", "今晚系统维护");
        SmsFragment list = openTab(R.id.radio_sms, SmsFragment.class);
        list.getView().findViewById(R.id.rl_sys_msg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ExpandSysMsgActivity screen = Robolectric.buildActivity(ExpandSysMsgActivity.class, open).setup().get();
        settle(1000);
        // The added message is one of two rows listed.
        assertEquals(2, titles(screen).size());

        ((EditText) screen.findViewById(R.id.contact_search_view)).setText("维护");
        settle(500);
        // The search leaves only the message whose title matches.
        assertEquals(List.of("维护通知"), titles(screen));
        ((EditText) screen.findViewById(R.id.contact_search_view)).setText("");
        settle(500);

        // Each row has its own delete button, and one row remains after it.
        rowTitled(screen, "维护通知").findViewById(R.id.btnDelete).performClick();
        settle(500);
        assertEquals(1, titles(screen).size());
        // right_text, once its dialog is confirmed, marks everything read. The remaining row's dot
        // becomes INVISIBLE, not GONE.
        screen.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        settle(500);
        RecyclerView rv = screen.findViewById(R.id.rv_sysmsg);
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.iv_item_point).getVisibility());

        // A fresh screen reloads, and the deleted message stays gone.
        screen = Robolectric.buildActivity(ExpandSysMsgActivity.class, open).setup().get();
        settle(1000);
        assertEquals(1, titles(screen).size());
    }

    @Test
    public void systemMessageIsListedAndMarkedRead() throws Exception {
        server.backend.addSysMsg("维护通知", "今晚系统维护");
        SmsFragment list = openTab(R.id.radio_sms, SmsFragment.class);
        TextView banner = list.getView().findViewById(R.id.tv_sys_count);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the backend's full count, since nothing has been read yet.
        assertEquals(String.valueOf(server.backend.sysMsgs.size()), banner.getText().toString());

        list.getView().findViewById(R.id.rl_sys_msg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ExpandSysMsgActivity screen = Robolectric.buildActivity(ExpandSysMsgActivity.class, open).setup().get();
        settle(1000);
        View row = rowTitled(screen, "维护通知");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_point).getVisibility());
        // Tapping a row's root marks it read.
        row.findViewById(R.id.sysmsg_item_root).performClick();
        settle(500);
        assertEquals(View.INVISIBLE, rowTitled(screen, "维护通知").findViewById(R.id.iv_item_point).getVisibility());

        // The reopened screen still shows it read, so the read state outlives the activity.
        screen = Robolectric.buildActivity(ExpandSysMsgActivity.class, open).setup().get();
        settle(1000);
        assertEquals(View.INVISIBLE, rowTitled(screen, "维护通知").findViewById(R.id.iv_item_point).getVisibility());
    }
}
