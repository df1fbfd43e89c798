/*
 * Tests the dial and records tabs on the logged-in main screen provided by CallTestBase. There,
 * dial enters a number and calls, started returns the intent started for a class or null, and
 * saveCall stores a call record. The first two tests check that a lack of minutes, a malformed
 * number or a network error stops at a dialog without starting CallingActivity. The third checks
 * that saved calls are grouped by number, then deletes one group with its delete button and clears
 * the whole list.
 */
package com.evrovan.oschinese.thirdmvp.main.records;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.CallTestBase;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordsFragmentTest extends CallTestBase {

    /**
     * Reads the body of the app's own dialogs; the malformed-number case shows an AlertDialog
     * instead, which uses android's message view.
     */
    private static String content(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void tooFewMinutesStopsTheCallWithTheBuyPrompt() {
        dial("13800138000");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("剩余通话时长0分钟，请及时订购", content(prompt));
        // The prompt's right button opens the order screen, and the call screen is never started.
        prompt.findViewById(R.id.dialog_right_btn).performClick();
        assertNotNull(started(OrderPackageActivity.class));
        assertNull(started(CallingActivity.class));
    }

    @Test
    public void malformedNumberOrNoNetworkRefusesTheCall() {
        dial("12");
        AlertDialog friendly = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请输入正确的号码", ((TextView) friendly.findViewById(android.R.id.message)).getText().toString());
        friendly.dismiss();
        // errInfos[0] is written directly to simulate a missing network. It is reset to null at
        // the end because the array is static and shared with later tests.
        AppHelper.errInfos[0] = main.getString(R.string.nonet);
        main.findViewById(R.id.dial_view_call).performClick();
        // startsWith allows more text to follow the no-network message.
        assertTrue(content(ShadowDialog.getLatestDialog()).startsWith(main.getString(R.string.nonet)));
        assertNull(started(CallingActivity.class));
        AppHelper.errInfos[0] = null;
    }

    @Test
    public void recordsGroupedByNumberSwipeDeleteAndClearAll() throws Exception {
        saveCall("13800138000", 3);
        saveCall("13800138000", 5);
        saveCall("13900139000", 3); // the latest group comes first
        mainScreen.pause().resume(); // back on the records tab: the list reloads
        settle(500);
        RecyclerView list = main.findViewById(R.id.records_list);
        // Three saved calls for two numbers make two groups.
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getLayoutManager().findViewByPosition(1);
        // The older number comes second and shows its count of two calls in parentheses.
        assertEquals("13800138000 (2)", ((TextView) second.findViewById(R.id.record_item_number)).getText().toString());

        second.findViewById(R.id.btnDelete).performClick();
        // Deleting asks for confirmation, and the right button confirms it; afterwards the store
        // holds no records of ME for that number.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        settle(500);
        RecordDbHelper store = new RecordDbHelper(app);
        assertTrue(store.findRecords(ME, "13800138000").isEmpty());
        assertEquals(1, list.getAdapter().getItemCount());

        main.findViewById(R.id.recordspage_edit_cancel_tv).performClick();
        // After the cancel view is clicked, the delete-all view asks again and the right button
        // confirms; then no record of ME remains and the empty view is shown.
        main.findViewById(R.id.recordspage_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        settle(1500);
        assertTrue(store.findRecordsByArg(ME).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.records_no_data_rl).getVisibility());
    }
}
