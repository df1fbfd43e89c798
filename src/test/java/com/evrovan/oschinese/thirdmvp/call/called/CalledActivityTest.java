/*
 * Tests incoming calls for a user set up by CallTestBase. ring calls MtcCall.incomingCall for a
 * peer, picks up the CalledActivity intent the app started and builds that screen with it.
 * Answering hands over to CallingActivity with come set to CalledActivity. Each outcome is checked
 * through the record type saved for the peer: 2 for talked, 4 for rejected and 1 for missed.
 */
package com.evrovan.oschinese.thirdmvp.call.called;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.cyvabex.cloud.lemon.MtcCall;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.CallTestBase;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CalledActivityTest extends CallTestBase {

    private CalledActivity ring(String peer) throws Exception {
        MtcCall.incomingCall(peer);
        settle(800);
        // The intent is taken from the app context's started intents, not the main screen's; a
        // call screen that was never started makes the build below fail.
        Intent called = started(app, CalledActivity.class);
        CalledActivity screen = Robolectric.buildActivity(CalledActivity.class, called).setup().get();
        settle(2500);
        return screen;
    }

    @Test
    public void incomingCallRingsAndAnswerConnects() throws Exception {
        CalledActivity called = ring("13900139000");
        assertEquals("13900139000", ((TextView) called.findViewById(R.id.called_name)).getText().toString());
        called.findViewById(R.id.called_on).performClick();
        Intent answer = started(called, CallingActivity.class);
        assertEquals("CalledActivity", answer.getStringExtra("come"));
        CallingActivity calling = Robolectric.buildActivity(CallingActivity.class, answer).setup().get();
        settle(2500);
        // After 2500 ms of talk, the timer shows a value between 00:01 and 00:09.
        assertTrue(((TextView) calling.findViewById(R.id.calling_duration)).getText().toString().matches("00:0[1-9]"));
        calling.findViewById(R.id.calling_dropped).performClick();
        settle(1000);
        assertEquals(2, (int) new RecordDbHelper(app).findRecords(ME, "13900139000").get(0).getType()); // incoming, talked
    }

    @Test
    public void rejectedOrUnansweredCallIsSaved() throws Exception {
        // The first call is turned down on its ringing screen.
        ring("13900139000").findViewById(R.id.called_dropped).performClick();
        settle(1000);
        CalledActivity second = ring("13600136000");
        // The call id comes from the screen's intent, with -1 used only when the extra is absent.
        // peerTerm ends the call from the far side while it still rings.
        MtcCall.peerTerm(second.getIntent().getIntExtra("call_id", -1), 0);
        settle(1000);
        RecordDbHelper store = new RecordDbHelper(app);
        assertEquals(4, (int) store.findRecords(ME, "13900139000").get(0).getType()); // rejected
        assertEquals(1, (int) store.findRecords(ME, "13600136000").get(0).getType()); // missed
    }
}
