package com.evrovan.oschinese.thirdmvp.call.calling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.CallTestBase;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest extends CallTestBase {

    @Test
    public void dialledCallTalksThenHangUpSavesRecordAndShowsPopup() throws Exception {
        dial("13800138000");
        // a fresh user has no minutes: the prompt offers to call anyway
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        Intent call = started(CallingActivity.class);
        assertEquals("13800138000", call.getStringExtra("peernumber"));
        CallingActivity calling = Robolectric.buildActivity(CallingActivity.class, call).setup().get();
        settle(3000);
        // outgoing → alerted → talking: the timer runs
        assertEquals("00:02", ((TextView) calling.findViewById(R.id.calling_duration)).getText().toString());
        server.backend.addCall(ME, "13800138000", 2, true); // the switch bills the call
        calling.findViewById(R.id.calling_dropped).performClick();
        settle(2000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.findViewById(R.id.call_drop_duration)).getText().toString().contains("00:00:0"));
        assertEquals("本次消耗：1 分钟", ((TextView) popup.findViewById(R.id.call_drop_used)).getText().toString());
        assertEquals("剩余分钟：0 分钟", ((TextView) popup.findViewById(R.id.call_drop_remain)).getText().toString());
        List<CallRecord> records = new RecordDbHelper(app).findRecords(ME, "13800138000");
        assertEquals(1, records.size());
        assertEquals(3, (int) records.get(0).getType()); // talked
    }
}
