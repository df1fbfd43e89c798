/*
 * Robolectric tests of the call-record detail screen, built on CallTestBase's saveCall, settle,
 * mainScreen and main. openNewestDetail makes the records tab reload, taps the detail button on
 * the top row, and builds RecordsDetailActivity from the intent that tap started. One test checks
 * the history listed for one number. The other checks that a contact added from the detail screen
 * puts its name on the stored records.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.CallTestBase;
import com.evrovan.oschinese.thirdmvp.main.f.ContactFragmentTest;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsDetailActivityTest extends CallTestBase {

    /** The records tab's newest record, its detail opened. */
    private RecordsDetailActivity openNewestDetail() throws Exception {
        // Pausing and resuming the main screen makes the records list read again the calls saved
        // just before; settle lets that load finish before row 0 is looked up.
        mainScreen.pause().resume();
        settle(500);
        RecyclerView list = main.findViewById(R.id.records_list);
        // Row 0 is the newest record. The click only records a started intent, which started(...)
        // returns so the activity can be built from it.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.record_item_detail).performClick();
        RecordsDetailActivity detail = Robolectric.buildActivity(RecordsDetailActivity.class,
                started(RecordsDetailActivity.class)).setup().get();
        settle(500);
        return detail;
    }

    @Test
    public void detailShowsTheNumbersHistory() throws Exception {
        saveCall("13900139000", 3);
        saveCall("13800138000", 3);
        // Three calls over two numbers. The newest number has two of them, so the detail title
        // shows that number and its history has two rows.
        saveCall("13800138000", 5);
        RecordsDetailActivity detail = openNewestDetail();
        assertEquals("13800138000", ((TextView) detail.findViewById(R.id.recorddetail_name)).getText().toString());
        RecyclerView history = detail.findViewById(R.id.recorddetail_list);
        assertEquals(2, history.getAdapter().getItemCount());
        // The two rows are compared as a set, so the test holds whichever order the rows take.
        assertEquals(new HashSet<>(Arrays.asList("呼出", "未接通")), new HashSet<>(Arrays.asList(type(history, 0), type(history, 1))));
    }

    @Test
    public void contactAddedFromTheDetailNamesTheRecords() throws Exception {
        saveCall("13800000005", 3);
        RecordsDetailActivity detail = openNewestDetail();
        detail.findViewById(R.id.recorddetail_header_contact).performClick();
        // the user saves the number as 李四 in the phone's contacts app and comes back
        Robolectric.setupContentProvider(ContactFragmentTest.Contacts.class, "com.android.contacts");
        // The provider is registered only after the tap, since the contact exists only once the
        // user returns. The result is RESULT_CANCELED with no data, yet the record name must come
        // from the provider, so the screen has to look the number up again whatever the result
        // code.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle(500);
        assertEquals("李四", new RecordDbHelper(app).findRecords(ME, "13800000005").get(0).getName());
    }

    /**
     * findViewByPosition returns null for rows that are not laid out, so this helper only reads
     * rows on screen.
     */
    private static String type(RecyclerView history, int row) {
        return ((TextView) history.getLayoutManager().findViewByPosition(row).findViewById(R.id.recorddetail_item_calltype_tv)).getText().toString();
    }
}
