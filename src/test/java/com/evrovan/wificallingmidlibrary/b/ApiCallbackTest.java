/*
 * Feeds raw HTTP outcomes straight into ApiCallback's onSuccess and onFailure, and records which
 * overridable hooks fire. A JSON body with code 00000000 reaches resultSuccess, and another code
 * reaches resultFailure. A connection error, or a 502 answer with an HTML body, reaches finallyDo.
 * A socket timeout goes to timeOut when it is overridden, else to finallyDo.
 */
package com.evrovan.wificallingmidlibrary.b;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/** One outcome per request reaches the callback's hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallbackTest {

    /** Records which hooks fired, the way LoginManager's callbacks override them. */
    private static class Recorder extends ApiCallback {
        /**
         * Hooks append in firing order, so the asserted string shows both which hooks ran and how
         * often.
         */
        final StringBuilder fired = new StringBuilder();

        @Override
        public void resultSuccess(JSONObject result) {
            fired.append("success ");
        }

        @Override
        public void resultFailure(JSONObject result) {
            // The code is appended so the test can tell which failure answer arrived.
            fired.append("failure:").append(result.optString("code")).append(' ');
        }

        @Override
        public void finallyDo() {
            // These callbacks use finallyDo as the connection-failure hook, hence the label.
            fired.append("connect ");
        }
    }

    @Test
    public void successFailureAndConnectionFailureAreExclusive() {
        Recorder ok = new Recorder();
        // Status 200 with code 00000000 counts as success; the headers may be null here.
        ok.onSuccess(200, null, "{\"code\":\"00000000\"}");
        assertEquals("success ", ok.fired.toString());

        Recorder refused = new Recorder();
        refused.onSuccess(200, null, "{\"code\":\"20000010\",\"description\":\"x\"}");
        assertEquals("failure:20000010 ", refused.fired.toString());

        Recorder down = new Recorder();
        // The cast selects the onFailure overload that takes a String body.
        down.onFailure(0, null, (String) null, new ConnectException("refused"));
        // A 502 with an HTML body also ends in the connection hook, not in resultFailure.
        down.onSuccess(502, null, "<html>bad gateway</html>");
        assertEquals("connect connect ", down.fired.toString());
    }

    @Test
    public void timeoutReachesTimeoutHookOrElseConnectionFailure() {
        Recorder withoutTimeoutHook = new Recorder();
        // Without an override, timeOut falls back to the connection-failure hook.
        withoutTimeoutHook.onFailure(0, null, (String) null, new SocketTimeoutException());
        assertEquals("connect ", withoutTimeoutHook.fired.toString());

        Recorder withTimeoutHook = new Recorder() {
            @Override
            public void timeOut() {
                fired.append("timeout ");
            }
        };
        withTimeoutHook.onFailure(0, null, (String) null, new SocketTimeoutException());
        assertEquals("timeout ", withTimeoutHook.fired.toString());
    }
}
