/*
 * Reaches the emergency-call list from the dial pad of the CallTestBase main screen. It builds
 * that list from the intent the main screen started. It then checks that a row's icon starts
 * CallingActivity with the row's number once the microphone permission result arrives.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.CallTestBase;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmergencyCallActivityTest extends CallTestBase {

    @Test
    public void anEntryDialsItsOwnNumberAfterTheMicrophoneGrant() throws Exception {
        main.findViewById(R.id.radio_dial).performClick();
        main.findViewById(R.id.recordspage__dial_fb).performClick();
        main.findViewById(R.id.dial_view_emergency).performClick();
        EmergencyCallActivity list = Robolectric.buildActivity(EmergencyCallActivity.class,
                started(EmergencyCallActivity.class)).setup().get();
        settle(300);
        RecyclerView rows = list.findViewById(R.id.emergent_call_list);
        View row = null;
        // Scans children from the top until one holds a number view; the first such row is
        // expected to show 10086.
        for (int i = 0; row == null; i++) {
            if (rows.getChildAt(i).findViewById(R.id.emcall_item_number) != null) row = rows.getChildAt(i);
        }
        assertEquals("10086", ((TextView) row.findViewById(R.id.emcall_item_number)).getText().toString());

        // The microphone is denied first so the icon tap goes through the permission request.
        // After the dialog's left button, granting the permission and calling
        // onRequestPermissionsResult with request code 1009 and result 0 (PERMISSION_GRANTED)
        // delivers the reply the system would send.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        row.findViewById(R.id.emcall_item_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick(); // call anyway (no minutes)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        list.onRequestPermissionsResult(1009, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        // The call is read from the emergency list activity, not the main screen, because the list
        // is what starts CallingActivity.
        Intent call = started(list, CallingActivity.class);
        assertEquals("10086", call.getStringExtra("peernumber"));
    }
}
