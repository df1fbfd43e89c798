/*
 * Bridges the calling SDK's local broadcasts to one app-level listener and keeps a small amount of
 * static call state. init stores the context and the activity class, then registers one receiver
 * per call notification. Each receiver parses the call id and other fields from the JSON extra
 * named extra_info and forwards them to the weakly held Callback. activeCallCount goes up on
 * incoming and outgoing notifications and down on both termination notifications, and it decides
 * whether a new incoming call opens the called activity or is ended as busy. The static helpers
 * for dialing, answering, alerting, DTMF, peer lookup and hanging up call straight into MtcCall;
 * every one except answer returns early while EbDelegate.sInitState is 0.
 */
package com.evrovan.ebjar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrovan.ebjar.util.ContactNameLookup;
import com.evrovan.jlog.JLog;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.zmf.ZmfAudio;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class EbCallDelegate {
    private static final String TAG = EbCallDelegate.class.getName();
    /**
     * Assigned by init only when an activity class is given; droped also uses it to post its own
     * termination broadcast.
     */
    private static LocalBroadcastManager localBroadcastManager;
    
    /**
     * Static receivers stay null until the first successful init, and each registration is guarded
     * by a null check, so calling init again registers each receiver at most once.
     */
    private static BroadcastReceiver callIncomingReceiver;
    private static BroadcastReceiver callOutgoingReceiver;
    private static BroadcastReceiver callAlertedReceiver;
    private static BroadcastReceiver callConnectingReceiver;
    private static BroadcastReceiver callTalkingReceiver;
    private static BroadcastReceiver callDidTermReceiver;
    private static BroadcastReceiver callTermedReceiver;
    private static BroadcastReceiver logoutReceiver;
    private static BroadcastReceiver audioStopReceiver;
    

    /**
     * Held weakly, so the listener is not kept alive by this class; once it is collected,
     * getCallback returns null and the receivers skip their callback step.
     */
    private static WeakReference<Callback> callbackRef;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext = null;
    /**
     * Overwritten by each incoming notification, so the delayed tasks log and look up whichever
     * peer was stored last.
     */
    private static String peerNumber;
    private static Class<?> calledActivityClass = null;
    /**
     * Calls currently counted. For example, incoming A gives 1, incoming B gives 2, a DidTerm for
     * B brings it back to 1, and an outgoing call forces it to 1. It is reset to 0 whenever a
     * decrement would make it negative.
     */
    private static int activeCallCount = 0;
    /**
     * Delay in milliseconds before a second or later incoming call is examined; 0 until
     * setMutiDropDelay is called.
     */
    private static long multiDropDelay = 0;
    /**
     * Read only by setCallback, which launches the called activity once per id and then clears the
     * list.
     */
    private static ArrayList<Integer> pendingDropIds = null;
    /**
     * Ids this class has terminated as busy, so their DidTerm notification is consumed here
     * instead of reaching the callback.
     */
    private static List<Integer> autoDropList = new ArrayList<>();

    /**
     * Stores the context and activity class even when the class is null, but in that case it
     * returns 0 without registering anything. Otherwise it registers the receivers that are still
     * missing and returns 1.
     */
    public static int init(Context context, Class<?> CalledActivityClass) {
        appContext = context;
        setCalledActivityClass(CalledActivityClass);
        if (CalledActivityClass == null){
            JLog.i(TAG,"init CalledActivity=null");
            return 0;
        }else {
            JLog.i(TAG,"init CalledActivity:"+CalledActivityClass.getName());
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (callIncomingReceiver == null) {
            callIncomingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JLog.d(TAG, appContext.getResources().getString(R.string.call_incoming_notification));
                    // Starts as INVALIDID, but any parse failure returns before the value is used.
                    int callId = MtcConstants.INVALIDID;
                    try {
                        String extraInfo = intent.getStringExtra("extra_info");
                        JSONTokener jsonParser = new JSONTokener(extraInfo);
                        JSONObject extraObj = (JSONObject) jsonParser.nextValue();
                        callId = extraObj.getInt("MtcCallIdKey");
                        peerNumber = MtcCall.Mtc_CallGetPeerName(callId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The count is raised before branching, so it already includes this call when
                    // the branches test it.
                    activeCallCount++;
                    JLog.i(TAG,"now approach is:"+activeCallCount);
                    if (activeCallCount == 1) {
                        JLog.d(TAG, "mycallIncomingreceiver 当前有" + activeCallCount + "路通话，第" + activeCallCount + "路通话callid为：" + callId);
                        final int finalCallId = callId;
                        // Runs on the thread that delivered the broadcast, which is the main
                        // thread for LocalBroadcastManager. After 500 ms it rereads the peer name
                        // and the count, so a call that ended in the meantime (count back to 0)
                        // does not open the activity.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                String peerName = MtcCall.Mtc_CallGetPeerName(finalCallId);
                                JLog.d(TAG, appContext.getResources().getString(R.string.callid) + finalCallId +
                                        appContext.getResources().getString(R.string.numfromjustalkcallnumber) + peerName +
                                        " CALL_APPROACH：" + activeCallCount);
                                // An empty peer name or a zero count leads to a contact-name
                                // lookup for peerNumber instead of launching the activity.
                                if (!peerName.equals("") && (activeCallCount != 0)) {
                                    JLog.d(TAG, appContext.getResources().getString(R.string.receive_call_jump_number) + peerNumber);
                                    launchCalledActivity(finalCallId);
                                } else {
                                    JLog.d(TAG, appContext.getResources().getString(R.string.receive_call_but_not_jump_number) + peerNumber);
                                    ContactNameLookup.queryContactName(appContext, peerNumber);
                                }
                            }
                        }, 500);
                    } else if (activeCallCount > 1) {
                        JLog.d(TAG, "mycallIncomingreceiver 当前有" + activeCallCount + "路通话，第" + activeCallCount + "路通话callid为：" + callId);
                        JLog.d(TAG, "等待" + multiDropDelay + "ms 后处理第" + activeCallCount + "路通话" + callId);
                        // A second or later call waits multiDropDelay ms and then checks the count
                        // again. With multiDropDelay 300, a call arriving while another is active
                        // is rechecked 300 ms later.
                        final int finalCallId = callId;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                JLog.d(TAG, multiDropDelay + "ms 后开始处理call：" + finalCallId + "\r\n当前有" + activeCallCount + "路通话");
                                // A count of 1 at this point means the earlier call ended during
                                // the wait, so this call is handled like a first call.
                                if (activeCallCount == 1) {
                                    String peerName = MtcCall.Mtc_CallGetPeerName(finalCallId);
                                    JLog.d(TAG, "handle() callid : " + finalCallId + "\r\n" + appContext.getResources().getString(R.string.numfromjustalkcallnumber) + peerName + " CALL_APPROACH：" + activeCallCount);
                                    if (!peerName.equals("") && (activeCallCount != 0)) {
                                        JLog.d(TAG, appContext.getResources().getString(R.string.receive_call_jump_number) + peerNumber);
                                        launchCalledActivity(finalCallId);
                                    } else {
                                        JLog.d(TAG, appContext.getResources().getString(R.string.receive_call_but_not_jump_number) + peerNumber);
                                        ContactNameLookup.queryContactName(appContext, peerNumber);
                                    }
                                } else if (activeCallCount > 1) {
                                    // While still more than one call is counted, this call is
                                    // ended as busy with status 1001.
                                    JLog.d(TAG, "handle() callid : " + finalCallId + "\r\n" + "auto drop");
                                    // The id is recorded before Mtc_CallTerm, so the DidTerm
                                    // notification that this termination produces is already
                                    // recognized when it arrives.
                                    autoDropList.add(finalCallId);
                                    MtcCall.Mtc_CallTerm(finalCallId, 1001, "eb excute " + "EN_MTC_CALL_TERM_STATUS_BUSY");
                                } else {
                                    // The count fell to 0 during the wait, so the call is only
                                    // logged.
                                    JLog.d(TAG, "handle() callid : " + finalCallId + "\r\n" + "CALL_APPROACH :" + activeCallCount);
                                }
                            }
                        }, multiDropDelay);
                    } else {
                        JLog.d(TAG, "mycallIncomingreceiver 当前有" + activeCallCount + "路通话，第" + activeCallCount + "路通话callid为：" + callId);
                    }
                    JLog.d(TAG, "this is incoming end");
                }
            };
            // Each receiver listens for one SDK action name; the JSON keys read in the receivers
            // must match what the SDK puts in extra_info.
            localBroadcastManager.registerReceiver(callIncomingReceiver, new IntentFilter("MtcCallIncomingNotification"));
        }
        if (callOutgoingReceiver == null) {
            callOutgoingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JLog.d(TAG, appContext.getResources().getString(R.string.call_outgoing_notification));
                    // An outgoing call sets the count to exactly 1 rather than incrementing it.
                    activeCallCount = 1;
                    int callId;
                    try {
                        String extraInfo = intent.getStringExtra("extra_info");
                        JSONTokener jsonParser = new JSONTokener(extraInfo);
                        JSONObject extraObj = (JSONObject) jsonParser.nextValue();
                        callId = extraObj.getInt("MtcCallIdKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The callback may have been cleared or collected; in that case the event is
                    // dropped after parsing.
                    Callback callback = getActiveCallback();
                    if (callback != null) {
                        callback.ebCallDelegateOutgoing(callId);
                    }
                }
            };
            localBroadcastManager.registerReceiver(callOutgoingReceiver, new IntentFilter("MtcCallOutgoingNotification"));
        }
        if (callAlertedReceiver == null) {
            callAlertedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JLog.d(TAG, appContext.getResources().getString(R.string.call_alerted_notification));

                    int callId;
                    int alertType;
                    try {
                        String extraInfo = intent.getStringExtra("extra_info");
                        JSONTokener jsonParser = new JSONTokener(extraInfo);
                        JSONObject extraObj = (JSONObject) jsonParser.nextValue();
                        callId = extraObj.getInt("MtcCallIdKey");
                        // The alert type is passed on unchanged together with the call id.
                        alertType = extraObj.getInt("MtcCallAlertTypeKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Callback callback = getActiveCallback();
                    if (callback != null) {
                        callback.ebCallDelegateAlerted(callId, alertType);
                    }
                }
            };
            localBroadcastManager.registerReceiver(callAlertedReceiver, new IntentFilter("MtcCallAlertedNotification"));
        }
        if (callConnectingReceiver == null) {
            callConnectingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JLog.d(TAG, appContext.getResources().getString(R.string.call_connecting_notification));

                    try {
                        String extraInfo = intent.getStringExtra("extra_info");
                        JSONTokener jsonParser = new JSONTokener(extraInfo);
                        JSONObject extraObj = (JSONObject) jsonParser.nextValue();
                        // The connecting notification is only parsed for its id; nothing is
                        // forwarded to the callback.
                        extraObj.getInt("MtcCallIdKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            localBroadcastManager.registerReceiver(callConnectingReceiver, new IntentFilter("MtcCallConnectingNotification"));
        }
        if (callTalkingReceiver== null) {
            callTalkingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JLog.d(TAG, appContext.getResources().getString(R.string.call_talking_notification));
                    int callId;
                    try {
                        String extraInfo = intent.getStringExtra("extra_info");
                        JSONTokener jsonParser = new JSONTokener(extraInfo);
                        JSONObject extraObj = (JSONObject) jsonParser.nextValue();
                        callId = extraObj.getInt("MtcCallIdKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Callback callback = getActiveCallback();
                    if (callback != null) {
                        callback.ebCallDelegateTalking(callId);
                    }
                }
            };
            localBroadcastManager.registerReceiver(callTalkingReceiver, new IntentFilter("MtcCallTalkingNotification"));
        }
        if (callDidTermReceiver == null) {
            callDidTermReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JLog.d(TAG, appContext.getResources().getString(R.string.call_term_notification));
                    // The callback is fetched before parsing so the exception branch can still
                    // report a failure.
                    Callback callback = getActiveCallback();
                    int callId;
                    int statusCode;
                    String description;
                    try {
                        String extraInfo = intent.getStringExtra("extra_info");
                        JSONTokener jsonParser = new JSONTokener(extraInfo);
                        JSONObject extraObj = (JSONObject) jsonParser.nextValue();
                        callId = extraObj.getInt("MtcCallIdKey");
                        statusCode = extraObj.getInt("MtcCallStatusCodeKey");
                        description = extraObj.optString("MtcCallDescriptionKey", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            // Unparsable term notifications are reported as callId -1 and status
                            // -1, and the method returns without touching the count. The id-less
                            // broadcast from droped ends up on this path.
                            callback.ebCallDelegateDidTerm(-1, -1, "Exception invalid callid");
                        }
                        return;
                    }
                    JLog.i(TAG, "自动挂断autodropList ："+autoDropList.toString()+ "\r\ndwCallId1:" + callId);
                    //判断自动挂断的列表中是否含有当前通话
                    if (autoDropList.contains(callId)) {
                        JLog.i(TAG, "sdk auto drop notification，remove from autodropList");
                        // The (Integer) cast selects remove(Object); without it the int would be
                        // taken as a list index.
                        autoDropList.remove((Integer) callId);
                    } else if (callback != null) {
                        callback.ebCallDelegateDidTerm(callId, statusCode, description);
                    } else {
                        JLog.e(TAG, "callback1==null");
                    }
                    JLog.i(TAG, "mycallDidTermreceiver 当前有" + activeCallCount + "路通话");
                    // Auto-dropped calls are decremented here as well. For example, a count of 2
                    // with B auto-dropped returns to 1 once B's DidTerm is consumed.
                    activeCallCount--;
                    JLog.i(TAG, "mycallDidTermreceiver 执行CALL_APPROACH-- 当前有" + activeCallCount + "路通话");
                    // Repeated term notifications for the same call would push the count below 0,
                    // so it is reset to 0.
                    if (activeCallCount < 0) {
                        JLog.i(TAG,"mycallDidTermreceiver 同路通话异常收到多次挂断通知导致CALL_APPROACH为负数，修正CALL_APPROACH为0");
                        activeCallCount = 0;
                    }
                }
            };
            localBroadcastManager.registerReceiver(callDidTermReceiver, new IntentFilter("MtcCallDidTermNotification"));
        }
        if (callTermedReceiver == null) {
            callTermedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JLog.d(TAG, appContext.getResources().getString(R.string.call_termed_notification));

                    int callId;
                    int statusCode;
                    String description;
                    try {
                        String extraInfo = intent.getStringExtra("extra_info");
                        JSONTokener jsonParser = new JSONTokener(extraInfo);
                        JSONObject extraObj = (JSONObject) jsonParser.nextValue();
                        callId = extraObj.getInt("MtcCallIdKey");
                        statusCode = extraObj.getInt("MtcCallStatusCodeKey");
                        description = extraObj.optString("MtcCallDescriptionKey", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Unlike DidTerm, this path does not consult autoDropList; every parsed
                    // notification goes to the callback.
                    Callback callback = getActiveCallback();
                    if (callback != null) {
                        callback.ebCallDelegateTermed(callId, statusCode, description);
                        JLog.d(TAG,"已经执行通话被挂断回调");
                    }
                    JLog.i(TAG, "mycallTermedreceiver 当前有" + activeCallCount + "路通话");
                    // Termed and DidTerm each decrement the count, with the same reset to 0.
                    activeCallCount--;
                    JLog.i(TAG, "mycallTermedreceiver 执行CALL_APPROACH-- 当前有" + activeCallCount + "路通话");
                    if (activeCallCount < 0) {
                        JLog.i(TAG,"mycallTermedreceiver 同路通话异常收到多次挂断通知导致CALL_APPROACH为负数，修正CALL_APPROACH为0");
                        activeCallCount = 0;
                    }
                }
            };
            localBroadcastManager.registerReceiver(callTermedReceiver, new IntentFilter("MtcCallTermedNotification"));
        }
        if (logoutReceiver== null) {
            logoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // With a listener present, logout is reported to it; without one, audio input
                    // and output are stopped here.
                    Callback callback = getActiveCallback();
                    if (callback != null){
                        callback.ebCallDelegateLogouted();
                    } else {
                        ZmfAudio.inputStopAll();
                        ZmfAudio.outputStopAll();
                    }
                }
            };
            localBroadcastManager.registerReceiver(logoutReceiver,new IntentFilter("MtcLogoutedNotification"));
        }
        // Registered for the same logout action as logoutReceiver, so on logout audio input and
        // output are stopped whether or not a callback exists.
        if (audioStopReceiver == null) {
            audioStopReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    ZmfAudio.inputStopAll();
                    ZmfAudio.outputStopAll();
                }
            };
            localBroadcastManager.registerReceiver(audioStopReceiver, new IntentFilter("MtcLogoutedNotification"));
        }

        return 1;
    }

    /**
     * Wraps a non-null listener in a WeakReference. Passing null clears it and, if pendingDropIds
     * is set, launches the called activity once per queued id before discarding the list.
     */
    static public void setCallback(Callback cb) {
        callbackRef = cb == null ? null : new WeakReference<>(cb);
        if (cb == null && pendingDropIds != null) {
            for (Integer callId: pendingDropIds) {
                launchCalledActivity(callId);
            }
            pendingDropIds = null;
        }
    }
    public static Callback getCallback() {
        return callbackRef == null ? null : callbackRef.get();
    }
    
    /**
     * The value is read when a delayed task is posted, so a change affects only incoming calls
     * that arrive afterwards.
     */
    static public void setMutiDropDelay(long delay) {
        multiDropDelay = delay;
    }

    /**
     * NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP with
     * SINGLE_TOP reuses an instance already on top of its task, which then receives the intent
     * through onNewIntent. The call id and a comefrom marker travel as extras. Nothing happens
     * when no activity class was given to init.
     */
    @SuppressLint("WrongConstant")
    private static void launchCalledActivity(int callId) {
        if (calledActivityClass == null){
            JLog.i(TAG, "callIncoming() sCalledActivityClass=null");
            return;
        }else {
            JLog.i(TAG, "callIncoming() sCalledActivityClass=" + calledActivityClass.getName());
        }
        Intent callIncomingIntent = new Intent(appContext, calledActivityClass);
        callIncomingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callIncomingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIncomingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callIncomingIntent.putExtra("call_id", callId);
        callIncomingIntent.putExtra("comefrom","frompeer");
        appContext.startActivity(callIncomingIntent);
    }

    private static void setCalledActivityClass(Class<?> CalledActivityClass) {
        calledActivityClass = CalledActivityClass;
    }

    /**
     * This overload always passes true for the in-band flag and 0 for the last argument.
     */
    public static void dtmf(int callid, int id) {
        if (EbDelegate.sInitState == 0){
            JLog.e(TAG, appContext.getResources().getString(R.string.dtmf_excute_fail));
            return;
        }
        JLog.i(TAG, "dtmf() callId:" + callid + " playid:" + id);
        MtcCall.Mtc_CallDtmf(callid, id, true, 0);
    }

    /**
     * Same as the two-argument form but lets the caller choose the in-band flag.
     */
    public static void dtmf(int callId, int playId, boolean isInband) {
        if (EbDelegate.sInitState == 0){
            JLog.e(TAG, appContext.getResources().getString(R.string.dtmf_excute_fail));
            return;
        }
        JLog.i(TAG, "dtmf() callId:" + callId + " playid:" + playId + " isINBAND:" + isInband);
        MtcCall.Mtc_CallDtmf(callId, playId, isInband, 0);
    }

    /**
     * Returns an empty string instead of querying the SDK while the state is 0.
     */
    public static String getPeerNum(int callId){
        if (EbDelegate.sInitState == 0){
            JLog.e(TAG, appContext.getResources().getString(R.string.getpeernum_excute_fail));
            return "";
        }
        JLog.i(TAG, "getPeerNum() callid:" + callId);
        return MtcCall.Mtc_CallGetPeerName(callId);
    }

    /**
     * Negative values are failure codes and non-negative values are call states from 0 to 13;
     * nothing in this class reads them.
     */
    public interface State {
        int CALL_FAIL_ANSWER_AUDIO_INIT = -7;
        int CALL_FAIL_CALL_AUDIO_INIT = -6;
        int CALL_FAIL_AUDIO_DEVICE = -5;
        int CALL_FAIL_CALL_PICKUPX = -4;
        int CALL_FAIL_CALL_DISCONNECTED = -3;
        int CALL_FAIL_ANSWER = -2;
        int CALL_FAIL_CALL = -1;
        int CALL_STATE_NONE = 0;
        int CALL_STATE_INCOMING = 1;
        int CALL_STATE_ANSWERING = 2;
        int CALL_STATE_CALLING = 3;
        int CALL_STATE_OUTGOING = 4;
        int CALL_STATE_ALERTED_RINGING = 5;
        int CALL_STATE_CONNECTING = 6;
        int CALL_STATE_TALKING = 7;
        int CALL_STATE_TIMING = 8;
        int CALL_STATE_PAUSED = 9;
        int CALL_STATE_DISCONNECTED = 10;
        int CALL_STATE_TERM_RINGING = 11;
        int CALL_STATE_ENDING = 12;
        int CALL_STATE_DECLINING = 13;

    }

    /**
     * Fixed text constants available to Callback implementers.
     */
    public interface Info {
        String CALL_INFO_CALL_INTERRUPT = "Call Interrupt";
        String CALL_INFO_CALL_PAUSE = "Call Pause";
        String CALL_INFO_CALL_RESUME = "Call Resume";
    }

    /**
     * Extends State and Info so implementers can use those constants unqualified. The methods are
     * invoked from the receivers on the broadcast thread.
     */
    public interface Callback extends State, Info {
        void ebCallDelegateLogouted();
        void ebCallDelegateOutgoing(int dwCallId);
        void ebCallDelegateAlerted(int dwCallId,int type);
        void ebCallDelegateTalking(int dwCallId);
        void ebCallDelegateDidTerm(int dwCallId,int statusCode,String description);
        void ebCallDelegateTermed(int dwCallId,int statusCode,String description);
    }

    /**
     * Returns early while the state is 0; otherwise it alerts with fixed arguments and logs
     * afterwards.
     */
    public static void alert(int callId) {
        if (EbDelegate.sInitState == 0){
            JLog.i(TAG, appContext.getResources().getString(R.string.alert_excute_fail));
            return;
        }
        MtcCall.Mtc_CallAlert(callId, 0L, 2000 + 1, false);
        JLog.i(TAG,"alert() callId:"+callId);
    }

    /**
     * Returns -1 while the state is 0; otherwise it returns whatever Mtc_Call returns for a URI
     * built from the number.
     */
    public static int call(String number) {
        if (EbDelegate.sInitState == 0){
            JLog.e(TAG, appContext.getResources().getString(R.string.call_excute_fail));
            return -1;
        }
        JLog.i(TAG,"call() number:"+number);
        return MtcCall.Mtc_Call(MtcUser.Mtc_UserFormUri(3, number), 0L, true, false);
    }

    /**
     * Has no init check. If answering does not return ZOK, the call is terminated with status
     * 1000.
     */
    public static void answer(int callId) {
        JLog.d(TAG, "answer（）" + callId);
        if (MtcConstants.ZOK != MtcCall.Mtc_CallAnswer(callId, 0L, true, false)) {
            MtcCall.Mtc_CallTerm(callId, 1000, "");
            JLog.d(TAG, appContext.getResources().getString(R.string.answer_error) + callId);
        }
    }

    /**
     * Returns early while the state is 0. Positive ids are terminated with status 1000; a zero or
     * negative id is handled by broadcasting instead.
     */
    public static void droped(int callId) {
        if (EbDelegate.sInitState == 0){
            JLog.e(TAG, appContext.getResources().getString(R.string.droped_excute_fail));
            return;
        }
        JLog.i(TAG,"droped() callId:"+callId);
        // Without a valid id there is nothing to terminate, so a DidTerm broadcast with no
        // extra_info is sent. callDidTermReceiver then reports callId -1 to the callback.
        if (callId <= 0) {
            JLog.e(TAG, "droped() callId非法,发送MtcCallDidTermNotification广播");
            Intent callTermNoticeInavail = new Intent("MtcCallDidTermNotification");
            localBroadcastManager.sendBroadcast(callTermNoticeInavail);
        } else {
            MtcCall.Mtc_CallTerm( callId, 1000, "eb excute EN_MTC_CALL_TERM_STATUS_NORMAL");
        }
    }

    /**
     * Equivalent to getCallback; the receivers all go through this method.
     */
    public static Callback getActiveCallback() {
        return getCallback();
    }
}
