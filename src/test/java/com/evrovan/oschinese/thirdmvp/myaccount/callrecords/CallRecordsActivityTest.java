/*
 * Tests of the call-records screen, fed from the backend's per-user call log: one page of 50 and
 * the next on scroll, the empty state for a user with no calls, and the same empty state when the
 * server cannot be reached.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.callrecords;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.myaccount.AccountTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CallRecordsActivityTest extends AccountTestBase {

    @Test
    public void recordsLoadAPageAndTheNextOnScroll() throws Exception {
        registerAndLogIn();
        // 60 calls a minute apart, newest first, as the switch reports them
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        // A fixed zone keeps the formatted times independent of the machine's zone.
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Numbers run from "13800000010" for i = 0 to "13800000069" for i = 59, each a 30-second
        // call.
        for (int i = 0; i < 60; i++) server.backend.addCall(NUMBER, "138000000" + (10 + i), 30, true);
        List<JsonObject> calls = server.backend.users.get(NUMBER).calls;
        // Entry i of calls gets now minus i minutes, overwriting its time, so entry 0 is the
        // newest.
        for (int i = 0; i < calls.size(); i++) calls.get(i).addProperty("calllog_time", f.format(new Date(System.currentTimeMillis() - i * 60000L)));
        CallRecordsActivity a = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
        settle(1500);
        RecyclerView list = a.findViewById(R.id.rv_detail);
        assertEquals(View.GONE, a.findViewById(R.id.callrecords_no_data_rl).getVisibility());
        int firstPage = list.getAdapter().getItemCount();
        assertEquals(51, firstPage); // 50 rows and the loading footer
        // Scrolling to the footer triggers the load of the next page.
        list.smoothScrollToPosition(firstPage - 1);
        settle(1500);
        assertEquals(60 + 1, list.getAdapter().getItemCount()); // 60 rows and the end footer
        // the list shows the appended rows in place: the 51st newest call under the 50th
        list.scrollToPosition(50);
        settle(200);
        // Adapter position 50 is the 51st newest entry of calls, whose number is asserted here.
        assertEquals("13800000019", ((TextView) list.findViewHolderForAdapterPosition(50).itemView.findViewById(R.id.record_item_number)).getText().toString());
    }

    @Test
    public void noCallsShowsOnlyNoData() throws Exception {
        registerAndLogIn();
        CallRecordsActivity a = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
        settle(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.callrecords_no_data_rl).getVisibility());
        // With no calls, the list is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.rv_detail).getVisibility());
    }

    @Test
    public void unreachableServerShowsNoData() throws Exception {
        registerAndLogIn();
        server.stop();
        CallRecordsActivity a = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
        settle(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.callrecords_no_data_rl).getVisibility());
        // When the server cannot be reached, the list is INVISIBLE rather than GONE, though the
        // same no-data view shows.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rv_detail).getVisibility());
    }
}
