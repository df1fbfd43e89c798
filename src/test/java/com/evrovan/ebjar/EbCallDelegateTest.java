/*
 * Robolectric tests that check the order in which the call engine's events reach the delegate
 * callbacks. Before each test, the engine is set up and logged in, and the main looper runs until
 * the login result arrives. Only then is the call callback registered. Each test then drives the
 * engine, advances the looper clock and compares the recorded events with one exact list.
 */
package com.evrovan.ebjar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCli;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Calls through ebjar as the app joins it: EbDelegate.init, EbLoginDelegate.login, EbCallDelegate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EbCallDelegateTest {
    /**
     * Both callbacks append to this one list, so the assertions check order across login and call
     * events; "login 0" always comes first, from the login in the setup.
     */
    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry records the id and the codes, but not the description strings, so the assertions
     * don't depend on wording.
     */
    private final EbCallDelegate.Callback callback = new EbCallDelegate.Callback() {
        public void ebCallDelegateLogouted() { events.add("logouted"); }
        public void ebCallDelegateOutgoing(int id) { events.add("outgoing " + id); }
        public void ebCallDelegateAlerted(int id, int type) { events.add("alerted " + id + " " + type); }
        public void ebCallDelegateTalking(int id) { events.add("talking " + id); }
        public void ebCallDelegateDidTerm(int id, int status, String d) { events.add("didterm " + id + " " + status); }
        public void ebCallDelegateTermed(int id, int status, String d) { events.add("termed " + id + " " + status); }
    };
    private final EbLoginDelegate.LoginCallback login = new EbLoginDelegate.LoginCallback() {
        public void ebLoginResult(int code, String description) { events.add("login " + code); }
        public void ebLogoutOk() { events.add("logout ok"); }
        public void ebLogouted() { events.add("login logouted"); }
    };

    @Before
    public void logIn() {
        // init is expected to return 1 for the activity class that incoming calls should open.
        assertEquals(1, EbDelegate.init(app, CalledActivity.class));
        EbLoginDelegate.SetJustAddress("key", "http://127.0.0.1:1");
        EbLoginDelegate.setLoginCallback(login);
        EbLoginDelegate.login("13800000000", "evrovan");
        // Runs the posted main-looper tasks so the login result is recorded before the call
        // callback is registered.
        shadowOf(Looper.getMainLooper()).idle();
        EbCallDelegate.setCallback(callback);
    }

    @Test
    public void placedCallWalksThroughItsStatesToTheCallback() {
        int id = EbCallDelegate.call("10086");
        // Moves the looper clock forward 2 s so the delayed outgoing, alerted and talking steps
        // run before the call is ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EbCallDelegate.droped(id);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected list ends with didterm, so ending the call from this side reports didterm
        // and not termed.
        assertEquals(List.of("login 0", "outgoing " + id, "alerted " + id + " 2001", "talking " + id,
                "didterm " + id + " 1000"), events);
    }

    @Test
    public void incomingCallOpensTheCalledActivity() {
        int id = MtcCall.incomingCall("13900000000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records started activities instead of running them; this reads the one the
        // incoming call started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CalledActivity.class.getName(), started.getComponent().getClassName());
        // The call id travels as the "call_id" extra, and -1 signals a missing extra.
        assertEquals(id, started.getIntExtra("call_id", -1));
        assertEquals("13900000000", EbCallDelegate.getPeerNum(id));
        EbCallDelegate.droped(id); // the engine outlives the test: end the call
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forcedLogoutReachesTheCallbacksAndTheOfflineNotice() {
        // The local broadcast is recorded in the same list, so it can be checked against the
        // callbacks' order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { events.add("offline notice"); }
        }, new IntentFilter("mebofflinenotification"));
        MtcCli.kickedOut(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The login callback hears the logout first, then the call callback, then the broadcast.
        assertEquals(List.of("login 0", "login logouted", "logouted", "offline notice"), events);
    }
}
