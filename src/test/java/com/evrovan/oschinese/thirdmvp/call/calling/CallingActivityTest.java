/*
 * Tests the outgoing call screen for a user from CallTestBase. talk dials from the records tab,
 * accepts the no-minutes prompt and builds the CallingActivity it starts. The tests then hang up
 * and check the end-of-call popup and the saved record, refuse a second dial while a call runs,
 * and reopen the call from its notification or floating bubble. Tests that leave a call running
 * hang it up at the end, so the call does not reach the next test.
 */
package com.evrovan.oschinese.thirdmvp.call.calling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.CallTestBase;
import com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall.EmergencyCallActivity;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest extends CallTestBase {

    /** Dials from the records tab's pad and opens the call screen it starts; the call is talking after 3 s. */
    private ActivityController<CallingActivity> talk(String number) throws Exception {
        dial(number);
        // a fresh user has no minutes: the prompt offers to call anyway
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        // started drains the main screen's intents up to the first CallingActivity one, whose
        // peernumber must be the dialled number.
        Intent call = started(CallingActivity.class);
        assertEquals(number, call.getStringExtra("peernumber"));
        ActivityController<CallingActivity> screen = Robolectric.buildActivity(CallingActivity.class, call).setup();
        // 3000 ms let the call move through outgoing and alerted to talking.
        settle(3000);
        return screen;
    }

    @Test
    public void dialledCallTalksThenHangUpSavesRecordAndShowsPopup() throws Exception {
        CallingActivity calling = talk("13800138000").get();
        // outgoing → alerted → talking: the timer runs
        assertTrue(((TextView) calling.findViewById(R.id.calling_duration)).getText().toString().matches("00:0[1-9]"));
        // Billing is added before hang-up, so the popup can show 1 minute used and 0 minutes left.
        server.backend.addCall(ME, "13800138000", 2, true); // the switch bills the call
        calling.findViewById(R.id.calling_dropped).performClick();
        settle(2000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // With under ten seconds of talk, the duration text contains 00:00:0.
        assertTrue(((TextView) popup.findViewById(R.id.call_drop_duration)).getText().toString().contains("00:00:0"));
        assertEquals("本次消耗：1 分钟", ((TextView) popup.findViewById(R.id.call_drop_used)).getText().toString());
        assertEquals("剩余分钟：0 分钟", ((TextView) popup.findViewById(R.id.call_drop_remain)).getText().toString());
        List<CallRecord> records = new RecordDbHelper(app).findRecords(ME, "13800138000");
        assertEquals(1, records.size());
        assertEquals(3, (int) records.get(0).getType()); // talked
    }

    @Test
    public void withAnEmptyWhiteListHangUpStillShowsThePopup() throws Exception {
        CallingActivity calling = talk("13800138000").get();
        SharedPrefUtil.setWhiteList("", app); // what login stores when the operator lists no free numbers
        // Hanging up after the list is emptied must still reach the popup.
        calling.findViewById(R.id.calling_dropped).performClick();
        settle(2000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.call_drop_duration));
    }

    @Test
    public void duringACallASecondDialIsRefusedAndTheBubbleAsksForItsPermission() throws Exception {
        ActivityController<CallingActivity> screen = talk("13800138000");
        screen.pause().stop(); // Back moves the call's task behind the main screen's
        // Both screens are listed, so the app sees a call task next to the main screen's task.
        runningTasks(main, screen.get());
        // A second dial now gets the busy message and starts no call screen.
        dial("13900139000");
        assertEquals(app.getString(R.string.calling_busy_dial_later),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        assertNull(started(CallingActivity.class));
        // another screen while the call runs: the bubble needs the overlay permission, which is asked for
        Robolectric.buildActivity(EmergencyCallActivity.class).setup();
        assertEquals(app.getString(R.string.canDrawOverlays_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        screen.get().findViewById(R.id.calling_dropped).performClick(); // the call ends before the next test
        settle(500);
    }

    @Test
    public void awayFromTheCallTheNotificationAndTheBubbleReopenIt() throws Exception {
        ActivityController<CallingActivity> screen = talk("13800138000");
        // Granting overlays before leaving the call lets the bubble be added instead of a
        // permission prompt.
        ShadowSettings.setCanDrawOverlays(true);
        screen.pause().stop(); // the user leaves the call screen
        // Notification id 3, posted once the call screen is left, has a content intent that
        // reopens the call screen.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals(CallingActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        View bubble = null;
        // Searches every window view for the bubble's timer, keeping the last match. If none is
        // found, bubble stays null and the click below fails the test.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.call_time_ch) != null) bubble = v.findViewById(R.id.call_time_ch);
        }
        ((View) bubble.getParent()).performClick();
        assertNotNull(started(CallingActivity.class));
        screen.get().findViewById(R.id.calling_dropped).performClick(); // the call ends before the next test
        settle(500);
    }
}
