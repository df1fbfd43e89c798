// Stand-in for the call engine (com.cyvabex.cloud.lemon), which no registry serves: only the members the app calls.
package com.cyvabex.cloud.lemon;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of a logged-in client, reported as local broadcasts ("extra_info" = JSON with MtcCallIdKey...). A placed
 * call walks by itself through MtcCallOutgoingNotification, MtcCallConnectingNotification,
 * MtcCallAlertedNotification {MtcCallAlertTypeKey} and MtcCallTalkingNotification; ending it gives
 * MtcCallDidTermNotification {MtcCallStatusCodeKey = the reason given, MtcCallDescriptionKey}. An incoming call, and
 * the peer hanging up (MtcCallTermedNotification), happen only when a test calls {@link #incomingCall} or
 * {@link #peerTerm}. No media flows.
 */
public final class MtcCall {
    /** Alert type of a ringing callee. */
    static final int ALERT_RING = 2001;
    /** Milliseconds after placing a call at which it is connecting, alerted (ringing) and talking. */
    static final long CONNECTING_MS = 100, ALERTED_MS = 500, TALKING_MS = 1500;
    private static final Map<Integer, String> peers = new HashMap<>();
    private static final Map<Integer, Boolean> answered = new HashMap<>();
    private static int lastId = 0;
    private static String audioCodec = "G711";
    private static int ptime = 20, peerPtime = 20;

    public static int Mtc_Call(String uri, long cookie, boolean audio, boolean video) {
        if (!MtcCli.loggedIn || uri == null) return MtcConstants.INVALIDID;
        final int id = open(uri.substring(uri.indexOf(':') + 1));
        answered.put(id, true);
        MtcCli.notify("MtcCallOutgoingNotification", MtcCli.info("MtcCallIdKey", id));
        later(id, CONNECTING_MS, "MtcCallConnectingNotification");
        later(id, ALERTED_MS, "MtcCallAlertedNotification", "MtcCallAlertTypeKey", ALERT_RING);
        later(id, TALKING_MS, "MtcCallTalkingNotification");
        return id;
    }

    public static int Mtc_CallAnswer(int callId, long cookie, boolean audio, boolean video) {
        if (!peers.containsKey(callId) || answered.get(callId)) return MtcConstants.ZFAILED;
        answered.put(callId, true);
        MtcCli.notify("MtcCallTalkingNotification", MtcCli.info("MtcCallIdKey", callId));
        return MtcConstants.ZOK;
    }

    public static int Mtc_CallTerm(int callId, int reason, String description) {
        return end(callId, "MtcCallDidTermNotification", reason, description);
    }

    public static int Mtc_CallAlert(int callId, long cookie, int alertType, boolean video) {
        return peers.containsKey(callId) ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static int Mtc_CallDtmf(int callId, int dtmf, boolean inband, int duration) {
        return peers.containsKey(callId) && answered.get(callId) ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    /** The peer's number, "" for an unknown call. */
    public static String Mtc_CallGetPeerName(int callId) {
        String peer = peers.get(callId);
        return peer == null ? "" : peer;
    }

    public static int Mtc_CallSetAudioCodec(String codec) {
        audioCodec = codec;
        return MtcConstants.ZOK;
    }

    public static int Mtc_CallSetPtime(int ms) {
        ptime = ms;
        return MtcConstants.ZOK;
    }

    public static int Mtc_CallSetPeerPtime(int ms) {
        peerPtime = ms;
        return MtcConstants.ZOK;
    }

    /** For tests: a call from peerNumber reaches the logged-in client; returns its id (INVALIDID when logged out). */
    public static int incomingCall(String peerNumber) {
        if (!MtcCli.loggedIn) return MtcConstants.INVALIDID;
        int id = open(peerNumber);
        answered.put(id, false);
        MtcCli.notify("MtcCallIncomingNotification", MtcCli.info("MtcCallIdKey", id));
        return id;
    }

    /** For tests: the peer hangs up with the given status code. */
    public static int peerTerm(int callId, int statusCode) {
        return end(callId, "MtcCallTermedNotification", statusCode, "peer hung up");
    }

    private static int open(String peer) {
        peers.put(++lastId, peer);
        return lastId;
    }

    private static int end(int callId, String notification, int statusCode, String description) {
        if (peers.remove(callId) == null) return MtcConstants.ZFAILED;
        answered.remove(callId);
        MtcCli.notify(notification, MtcCli.info("MtcCallIdKey", callId, "MtcCallStatusCodeKey", statusCode,
                "MtcCallDescriptionKey", description));
        return MtcConstants.ZOK;
    }

    private static void later(final int callId, long delayMs, final String notification, final Object... more) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!peers.containsKey(callId)) return;
                org.json.JSONObject info = MtcCli.info(more);
                try {
                    MtcCli.notify(notification, info.put("MtcCallIdKey", callId));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, delayMs);
    }
}
