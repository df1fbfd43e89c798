/*
 * Runs one voice call screen. It reads the peer number and origin from a Bundle, then either
 * answers an incoming call or dials out through EbCallDelegate. Before dialing it may run auth and
 * a voice-service login first. The delegate's alerted, talking and terminated callbacks update
 * shared flags and timestamps, drive the view, release audio and save a call record;
 * finishCallFlow and refreshCallTimeUi then show the billed minutes. setCallMode and releaseAudio
 * own the audio session, while headset and Bluetooth events re-route sound through
 * resolveAudioRoute and applyAudioRoute. attachView and setArguments must precede start, and
 * detach stops listeners and unbinds the notification service.
 */
package com.evrovan.oschinese.thirdmvp.call.calling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebjar.EbCallDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bluetooth.BluetoothManager;
import com.evrovan.oschinese.bluetooth.MtcHeadsetPlugReceiver;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.NotificationService;
import com.evrovan.wificallingmidlibrary.bean.AllPackageInfo;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.calllog.LogUploader;
import com.evrovan.wificallingmidlibrary.calllog.PackageRequests;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.google.gson.Gson;
import com.cyvabex.cloud.zmf.ZmfAudio;

import java.sql.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives call, Bluetooth, headset-plug and login callbacks, so all of them read and
 * write the same field state below.
 */
public class CallingPresenter implements MvpPresenter, EbCallDelegate.Callback,
    BluetoothManager.BluetoothListener, MtcHeadsetPlugReceiver.HeadsetPlugListener, LoginManager.JustCallback {


    private String tag = CallingPresenter.class.getName();
    private final Context context;
    private BluetoothManager bluetoothManager;
    private MtcHeadsetPlugReceiver headsetReceiver;
    private AudioManager audioManager;
    private CallingView callingView;
    /**
     * Last route given to applyAudioRoute, using the codes listed above resolveAudioRoute; the
     * headset and Bluetooth handlers compare against it to decide whether to re-resolve.
     */
    private int audioRoute;
    /**
     * Speaker choice stored by setupSpeaker; while true, resolveAudioRoute returns 2 whatever
     * devices are connected.
     */
    private boolean speakerMode;
    /**
     * True while the audio session is held; the startAudio background task checks it under the
     * lock, so a release before the task runs cancels stream start.
     */
    private boolean audioModeActive;
    /**
     * Either callTypeIncoming (1) or callTypeOutgoing (2), as chosen by resolveCallType in start.
     */
    private int callType;
    private String contactName;
    /**
     * Set when talking begins and reset to 0 by saveCallRecord; 0 makes the saved duration 0.
     */
    private long startTime;
    private long endTime;
    /**
     * Computed in saveCallRecord and later read by refreshCallTimeUi, so a record must be saved
     * before the time UI is refreshed.
     */
    private int durationSeconds;
    /**
     * Id returned by EbCallDelegate.call; dropCall treats -1 as an invalid call and only shows the
     * keypad.
     */
    private int outgoingCallId;
    /**
     * Taken from the "call_id" extra with -1 as default; answerCall does nothing while it is -1.
     */
    private int incomingCallId;
    private int callTypeIncoming = 1;
    private int callTypeOutgoing = 2;
    /**
     * Decides whether an outgoing record is saved as answered (type 3) or unanswered (type 5);
     * cleared after each record.
     */
    private boolean isTalking = false;
    private String source;
    private String phoneNumber;
    private Bundle arguments;
    private NotificationService notificationService;
    private String notificationTitle;
    private boolean isServiceBound = false;
    /**
     * Holds the result of bindService, and only this flag gates unbindService.
     */
    private boolean isServiceBinding = false;
    /**
     * True while the user is away from the call screen; ebCallDelegateTalking uses it to switch
     * the notification to the talking text.
     */
    private boolean leftCallView = false;
    /**
     * Stored as the message of incoming call records.
     */
    private String markType = "";

    /**
     * The LoginManager is created here so detach can clear its timeouts even if start never ran;
     * every other collaborator is built in start.
     */
    public CallingPresenter(Context context) {
        this.context = context;
        voiceLoginManager = new LoginManager(context);
    }

    @Override
    public void onHeadsetStateChanged(boolean mHeadsetState) {
        JLog.i(tag, "mtcHeadsetStateChanged");
        int mode = 1;
        if (mHeadsetState == false && audioRoute != 1) {
            return;
        } else if (mHeadsetState == false) {
            mode = resolveAudioRoute();
        }
        applyAudioRoute(mode);
    }

    @Override
    public void onBluetoothChanged() {
        JLog.i(tag, "mtcBluetoothChanged");

        int mode;
        if (bluetoothManager.getConnectedDeviceCount() > 0) {
            mode = 3;
        } else {
            if (audioRoute == 3) {
                mode = resolveAudioRoute();
            } else {
                mode = audioRoute;
            }
        }

        applyAudioRoute(mode);
    }

    /**
     * Binds only while no service instance is held. The instance arrives later in
     * onServiceConnected, so notification calls made before then do nothing.
     */
    public void bindNotificationService() {
        JLog.d(tag, "====bindNotificationService====");
        if (notificationService == null) {
            Intent intent = new Intent(context, NotificationService.class);
            isServiceBinding = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            isServiceBound = true;
        }
    }

    public void unbindNotificationService() {
        // Cancels first, while the service reference is still usable.
        cancelNotification();
        JLog.i(tag, "======unbindService======" + isServiceBinding);
        // Unbinding happens only when bindService returned true.
        if (isServiceBinding) {
            JLog.d(tag, "======unbindService======");
            context.unbindService(serviceConnection);
            isServiceBinding = false;
            isServiceBound = false;
        }
    }

    public void cancelNotification() {
        // Marks the user as back on the call screen, so a later talking callback no longer posts a
        // notification.
        leftCallView = false;
        if (notificationService != null) {
            JLog.i(tag, "====返回通话界面，取消通知====");
            notificationService.cancelNotification();
        }
    }

    /**
     * Fills and clears notificationService; the cast requires the service to return its
     * NotificationService.ServiceBinder from onBind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(tag, "绑定成功调用：onServiceConnected");
            NotificationService.ServiceBinder binder = (NotificationService.ServiceBinder) iBinder;
            notificationService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            notificationService = null;
        }
    };

    public void showCallNotification() {
        // The text follows callStatusType: 1 incoming, 3 outgoing and 2 talking, which also passes
        // the view's call duration; for the other two it passes -2. After saveCallRecord resets
        // the status to -1, no notification is shown.
        leftCallView = true;
        if (notificationService != null) {
            JLog.i(tag, "====离开通话界面，显示通知====CALL_STATUS_TYPE :" + callStatusType);
            if (callStatusType == 1) {
                notificationService.showNotification(notificationTitle,
                    context.getResources().getString(R.string.call_status_call_in), -2);
            } else if (callStatusType == 3) {
                notificationService.showNotification(notificationTitle,
                    context.getResources().getString(R.string.call_status_call_out), -2);
            } else if (callStatusType == 2) {
                notificationService.showNotification(notificationTitle,
                    context.getResources().getString(R.string.call_status_talking), callingView.getCallDuration());
            }
        }
    }

    /**
     * When the bundle is non-null it must carry "peernumber", since the number is trimmed without
     * a null check.
     */
    public void setArguments(Bundle bundle) {
        arguments = bundle;
        if (bundle != null) {
            phoneNumber = bundle.getString("peernumber");
            source = arguments.getString("come");
            incomingCallId = arguments.getInt("call_id", -1);
            markType = bundle.getString("marktype");
            phoneNumber = phoneNumber.trim();
            JLog.d(tag, "phoneNumber=" + phoneNumber + "||comform=" + source + "||callid=" + incomingCallId);
        }
    }

    @Override
    public void start() {
        // The presenter registers as the delegate's callback before answering or dialing, so no
        // call event is missed.
        EbCallDelegate.setCallback(this);
        // The receivers are only created here; setCallMode registers them and releaseAudio
        // unregisters them.
        headsetReceiver = new MtcHeadsetPlugReceiver();
        headsetReceiver.setListener(this);
        bluetoothManager = new BluetoothManager(context.getApplicationContext());
        bluetoothManager.setListener(this);
        audioManager = (AudioManager) context.getApplicationContext()
            .getSystemService(Context.AUDIO_SERVICE);

        contactName = AppHelper.getContactNameByNumber(context, AppHelper.normalizeNumber(phoneNumber));

        // Without an origin or a number, a toast is shown and no call is placed.
        if (source == null || phoneNumber == null) {
            ToastUtil.show(context, "呼叫异常");
            return;
        }

        // The number serves as the title when no contact name was found, including an empty name.
        if (contactName == null || contactName.equals("")) {
            notificationTitle = phoneNumber;
        } else {
            notificationTitle = contactName;
        }

        if (callingView != null) callingView.showCallerName(notificationTitle);


        // resolveCallType also sets callStatusType, which the notification text depends on.
        callType = resolveCallType();

        if (callType == callTypeIncoming) {
            // The incoming branch uses callingView without a null check, so attachView must have
            // run.
            callingView.showSpeakerState();
            answerCall();
        } else if (callType == callTypeOutgoing) {
            // performAuth runs its callback after both success and failure, so dispatchLoginState
            // is reached either way.
            if (!AppHelper.isAuthValid(context)) {
                performAuth(AccountStore.getAccount(context), new AuthCallback() {
                    @Override
                    public void onSuccess() {
                        JLog.i(tag, "performAuth onNext");
                        dispatchLoginState();
                    }
                });
            } else {
                dispatchLoginState();
            }
        }
    }

    @Override
    public void detach() {
        // callingView is nulled here, so delegate callbacks arriving later skip every view update
        // guarded by a null check.
        JLog.d(tag,"======detach======");
        unbindNotificationService();
        headsetReceiver.unregister(context);
        bluetoothManager.stop();
        callingView = null;
        if (voiceLoginManager != null) {
            voiceLoginManager.clearTimeouts();
        }
    }

    @Override
    public void attachView(MvpView mvpView) {
        callingView = (CallingView) mvpView;
    }

    @Override
    public void onLoginResult(boolean isLoginSuccess, int errCode) {
        if (isLoginSuccess) {
            JLog.e(tag, "菊风再次登陆成功");
            callOut();
        } else {
            JLog.e(tag, "菊风再次登陆失败");
            if(callingView != null){
                callingView.showErrorCode(2);
            }
        }
    }

    /**
     * 执行鉴权，无论成功或失败都会回调
     */
    private void performAuth(String phone, AuthCallback callback) {
        JLog.d(tag, "performAuth start");
        // On success the second value is stored as the deadline for this phone and read back for
        // logging.
        EbAuthDelegate.auth(phone, null, new OnAuthListener() {
            @Override
            public void onAuthOk(String s, String s1) {
                JLog.d(tag, "onAuthOk s=" + s + "|||s1=" + s1);
                //保存起来
                SharedPrefUtil.setDeadline(phone, s1, context);
                //从shareprefrence里面读取这个值
                JLog.d(tag, "savedeadline=" + SharedPrefUtil.getDeadline(context, phone));
                //取消掉提示信息
                AppHelper.cancelErrInfo(1);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onAuthFailed(int i, String s) {
                JLog.d(tag, "onAuthFailed i=" + i + "|||s=" + s);
                // Only this one failure code shows its message to the user; other failures are
                // only logged.
                if (i == 20000011) {
                    AppHelper.showAuthMessage(s, context);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Its single method is called after both outcomes of performAuth, not only on success.
     */
    interface AuthCallback {
        void onSuccess();
    }

    /**
     * 判断登录状态，然后执行不同的操作
     */
    private void dispatchLoginState() {
        // Status 1 dials at once, while 2 and -1 start a new login that dials from onLoginResult.
        // Status 0 only logs here. The number is saved on every path.
        if(callingView != null)
            callingView.showCallingTip();
        //判断菊风登录状态
        if (LoginManager.getLoginStatus() == 1) {
            JLog.i(tag, "菊风登陆状态为成功");
            callOut();
        } else if (LoginManager.getLoginStatus() == 2) {
            JLog.e(tag, "菊风登陆状态为失败，再次登陆");
            startVoiceLogin();
        } else if (LoginManager.getLoginStatus() == 0) {
            JLog.i(tag, "菊风状态为登陆中，等待中");
        } else if (LoginManager.getLoginStatus() == -1) {
            JLog.i(tag, "没有执行菊风登陆");
            startVoiceLogin();
        }
        SharedPrefUtil.setCallPhoneNumber(phoneNumber,context);

    }

    /**
     * 呼出
     */
    private void callOut() {
        // Audio is set up before dialing. dialStartTime is stamped only when a view is attached,
        // and ebCallDelegateTermed uses it to spot a call ending within two seconds.
        setCallMode(audioModeActive);
        outgoingCallId = EbCallDelegate.call(phoneNumber);
        if (callingView != null) {
            dialStartTime = System.currentTimeMillis();
            callingView.showRingingView();
        }
        JLog.d(tag, "mCallOutId :" + outgoingCallId);
    }

    /**
     * 接听
     */
    private void answerCall() {
        // -1 means the bundle had no "call_id".
        if (incomingCallId == -1) return;
        JLog.d(tag, "mCallInId :" + incomingCallId);
        setCallMode(audioModeActive);
        EbCallDelegate.answer(incomingCallId);
    }

    public void releaseAudio() {
        // The flag is cleared before anything else so a pending startAudio task returns without
        // starting streams. The early return covers the case where start never created the audio
        // objects.
        audioModeActive = false;
        if (audioManager == null) return;
        headsetReceiver.unregister(context);
        bluetoothManager.stop();
        // The lock is shared with the startAudio task, so stopping and starting streams never
        // interleave.
        synchronized (this) {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
        }
        audioManager.abandonAudioFocus(null);
        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Passing true only records the flag and returns. Passing false does a full setup. It releases
     * any old session, marks audio active, sets the mode, requests voice-call focus, starts
     * streams in the background, registers both listeners and applies the speaker route last.
     */
    public void setCallMode(boolean isInAudioMode) {
        audioModeActive = isInAudioMode;
        JLog.d(tag, "====setCallMode_method====" + audioModeActive);
        if (audioModeActive) return;
        releaseAudio();
        // Must be true before startAudio, because the background task bails out while it is false.
        audioModeActive = true;
        int mode = getAudioMode();
        if (mode != audioManager.getMode()) {
            audioManager.setMode(mode);
        }
        JLog.i(tag, "mode:" + mode);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
            AudioManager.AUDIOFOCUS_GAIN);

        startAudio();

        headsetReceiver.register(context);
        bluetoothManager.start();

        setupSpeaker(speakerMode);
    }


    public void dropCall() {
        Log.i(tag, "drop: ");
        // This check applies whatever the call type is; outgoingCallId keeps 0 until a dial
        // returns an id.
        if (outgoingCallId == -1) {
            Log.i(tag, "drop: mCallOutId==-1 invalid ,do not record call,finish activity! ");
            callingView.showKeypad();
            return;
        }
        if (callType == callTypeOutgoing) {
            EbCallDelegate.droped(outgoingCallId);
        } else if (callType == callTypeIncoming) {
            EbCallDelegate.droped(incomingCallId);
        }
    }

    public void sendDtmf(int num) {
        // DTMF tones are sent on the id of the current call.
        EbCallDelegate.dtmf(callType == callTypeIncoming ? incomingCallId : outgoingCallId, num, false);
    }

    /**
     * 查询用户订购的所有套餐详情,保存到本地.
     * <p/>
     * Api：getUserAllPackageInfo
     */
    public void requestAllPackageInfo() {
        JLog.i(tag, "getUserAllPackageInfo");
        // The JSON response is parsed with Gson into AllPackageInfo and stored via CallHelper.
        // Failures are only passed to the base callback.
        PackageRequests.requestAllPackageInfo(context,
            AccountStore.getAccount(context),
            Md5Utils.md5(SharedPrefUtil.getImei(context)),
            "",
            "2",
            new ApiCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(JSONObject jsonObject) throws JSONException {
                    super.onFailure(jsonObject);
                }

                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    super.onSuccess(response);

                    AllPackageInfo allpackge = new Gson().fromJson(response.toString(), AllPackageInfo.class);
                    //将allPackageInfo保存到本地
                    CallHelper.saveActiveCpStatus(allpackge, context);
                }
            });
    }

    public void uploadCallLog() {
        // A new uploader is built on each call, but isUploadingLog lets only one upload run at a
        // time.
        logUploader = new LogUploader();
        if (!isUploadingLog) {
            isUploadingLog = true;
            JLog.d(tag, "开始上传日志");
            // The upload name joins the account, the current failure count and "_autocall".
            logUploader.autoUploadLog(context,
                AccountStore.getAccount(context) + "_" + SharedPrefUtil.getCallingFailCount(context) + "_autocall",
                new LogUploader.UploadCallback() {
                    @Override
                    public void onError(String errMsg) {
                        JLog.d(tag, "日志上传失败");
                        isUploadingLog = false;
                    }

                    @Override
                    public void onSuccess() {
                        JLog.d(tag, "日志上传成功");
                        isUploadingLog = false;
                        // After a successful upload, a nonzero failure count becomes -1, and
                        // updateCallCount stops incrementing at -1.
                        if (SharedPrefUtil.getCallingFailCount(context) != 0) {
                            SharedPrefUtil.setCallingFailCount(-1, context);
                        }
                    }
                });
        }
    }

    /**
     * An outgoing quick hangup returns early, leaving connectTime untouched. An outgoing call that
     * never connected (connectTime 0) only hides loading. Otherwise the outgoing path refreshes
     * the time UI, and connectTime is reset to 0.
     */
    public void finishCallFlow() {

        if (callType == callTypeOutgoing) {

            if (isQuickHangup) {
                JLog.i(tag, "呼叫异常");
                return;
            } else {
                JLog.i(tag, "getUserinfo");
                if (connectTime == 0) {
                    //异常,资源没有释放
                    JLog.e(tag, "资源没有释放或没有接通");
                    callingView.hideLoading();
                    return;
                }
                refreshCallTimeUi();

            }

        } else {
            if (callingView != null) {
                JLog.i(tag, tag + "getUserinfo-Dofinish :" + callType);
                callingView.hideLoading();
            }
        }
        connectTime = 0;


    }

    private void saveCallRecord() {
        JLog.d(tag, "END CALL RECORD DATA");
        JLog.d(tag, "callType=" + callType + " isTalking :" + isTalking);
        //统计一下通话总时长
        durationSeconds = startTime == 0 ? 0 : (int) ((endTime - startTime) / 1000);
        JLog.d(tag, "mEndTime=" + endTime + " mStartTime :" + startTime + " mduringTime :" + durationSeconds);
        long dateLong = System.currentTimeMillis();
        // 保存通话记录数据.
        RecordDbHelper dbHelper = new RecordDbHelper(context);
        CallRecord callRecord = new CallRecord();
        callRecord.setArg2(AccountStore.getAccount(context));
        callRecord.setNumber(AppHelper.normalizeNumber(phoneNumber));
        callRecord.setName(contactName);
        callRecord.setDate(new Date(dateLong));
        //头像url
        Uri uri = CallRecordHelper.findContactUri(phoneNumber, context);
        if (uri != null) {
            callRecord.setPhotourl(uri.getPath());
        }
        // Record types: incoming 2, outgoing answered 3, outgoing unanswered 5; any negative
        // duration is stored as "0".
        if (callType == callTypeIncoming) {
            callRecord.setType(2);
            if (durationSeconds >= 0) {
                callRecord.setDuration(durationSeconds + "");
            } else {
                callRecord.setDuration("0");
            }
            callRecord.setMsg(markType);
        } else if (callType == callTypeOutgoing) {
            if (isTalking == false) {
                callRecord.setDuration("0");
                callRecord.setType(5);
            } else {
                if (durationSeconds >= 0) {
                    callRecord.setDuration(durationSeconds + "");
                } else {
                    callRecord.setDuration("0");
                }
                callRecord.setType(3);
            }
            //保存mark到record里面
            CallRecord callRecord1 = new CallRecord();
            // An outgoing record copies the mark message of the first record found for this
            // number.
            callRecord1 = CallRecordHelper.getFirstRecordByNumber(context, phoneNumber, dbHelper);
            if (callRecord1 != null) callRecord.setMsg(callRecord1.getMsg());
        }
        //保存之前,如果返回的名字和原来不一样,
        // 那么修改原来的联系列表的名字为返回的名字
        fixRecordName(dbHelper);
        //添加到内存列表
        AppHelper.setRecordsList(callRecord);
        //添加到数据库.
        CallRecordHelper.addCallRecord(context, callRecord, dbHelper);

        AppHelper.notifyReceptionRecord();

        //初始化数据
        startTime = 0;
        endTime = 0;
        isTalking = false;
        callStatusType = -1;

    }


    /**
     * Stamped when talking starts, so nonzero means the call connected. It gates the drop message
     * to dialogHandler and the time UI in finishCallFlow, which resets it.
     */
    private long connectTime;

    private void refreshCallTimeUi() {
        // 1.计算通话时长
        // 2.判断时长是否在非付费前缀白名单里面
        int seconds = durationSeconds % 60;
        int runout = 0;
        if (seconds > 0) runout = 1;
        int minutes = durationSeconds / 60 + runout;
        if (callingView != null) {
            callingView.showDialingView();
            //清空拨打开始和结束时间
            dialStartTime = 0;
            dialEndTime = 0;
            // For carrier-prefixed numbers the charged minutes show as 0 and the remaining time is
            // unchanged.
            if (AppHelper.isCarrierPrefixed(context, phoneNumber)) {
                JLog.i(tag, "白名单号码，显示时长为0");
                callingView.showToast();
                // Only the reference is dropped, so later notification calls on this presenter are
                // skipped.
                notificationService = null;
                callingView.showEndedView();

                callingView.showAnswerButton();
                callingView.updateCallTime(durationSeconds, 0, SharedPrefUtil.getRemainCallingTime(context));
            } else {
                //时长展示处理,精确到秒,看取整几分钟
                JLog.i(tag, "非白名单号码，正常显示时长");
                callingView.showToast();
                notificationService = null;
                callingView.showEndedView();

                callingView.showAnswerButton();
                // Remaining time is clamped at 0, e.g. 1 remaining minus 2 used shows 0.
                int temp = SharedPrefUtil.getRemainCallingTime(context) - minutes;
                if (temp <= 0)
                    temp = 0;
                callingView.updateCallTime(durationSeconds, minutes, temp);

            }
        }
    }


    /**
     * 请求用户信息，在倒计时结束前返回时刷新通话时长
     */
    private void requestUserInfo() {
        // The success path overwrites the time display with fixed values, but only while the
        // countdown is still positive. It then zeroes the countdown, so the handler's next tick
        // goes to -1 and skips the local refresh.
        ApiRequests.requestPeerNumberMark(context, AccountStore.getAccount(context), new ApiCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(JSONObject jsonObject) throws JSONException {
                super.onFailure(jsonObject);
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                super.onSuccess(response);
                JLog.i(tag, "getUserinfo-end");
                if (callingView != null) {
                    if (countdown > 0) {
                        callingView.updateCallTime(durationSeconds, 2, 129);
                        countdown = 0;
                    }
                }
            }
        });
    }

    /**
     * Static, so it is shared by every presenter instance: 1 incoming, 3 outgoing, 2 talking, -1
     * after a record is saved.
     */
    private static int callStatusType = -1;

    public void handleHangupType(int type) {

        // Both branches below count a failed call even when no view is attached; the UI updates
        // and the drop need a view.
        JLog.i(tag, "isAlert" + isAlerted + " _isTalkingTag" + isTalkingTag + " _isTermed" + isTermed + " _isDidTem" + isDidTerm + " _type:" + type);
        if (type == 0) {//hangup按钮处理
            // The call ended before the remote side ever rang.
            if (!isAlerted && isTermed) {//呼叫异常
                isQuickHangup = true;
                updateCallCount();
                if (callingView != null) {
                    AppHelper.errorCode = 2;
                    callingView.showDialingView();
                    callingView.showCallStatus(type);
                    callingView.showAnswerButton();
                    dropCall();
                }

            }
        }

        if (type == 1) {
            // No alert, talking or termination callback has arrived at all.
            if (!isAlerted && !isTalkingTag && !isTermed && !isDidTerm) {
                isQuickHangup = true;
                updateCallCount();
                if (callingView != null) {
                    AppHelper.errorCode = 2;
                    callingView.showDialingView();
                    callingView.showCallStatus(type);
                    callingView.showAnswerButton();
                    dropCall();
                }
            }
        }
        // Dial timestamps are cleared for every type, so a later termination cannot count as a
        // quick hangup.
        dialStartTime = 0;
        dialEndTime = 0;
    }

    /**
     * The countdown starts at 2 and ticks once per second. When it reaches 0, local data refreshes
     * the UI; if it goes below 0, the network reply already did.
     */
    private int countdown = 2; //倒计时秒数
    private int MSG_COUNTDOWN = 0;
    private int MSG_START_NETWORK = 1;
    /**
     * The no-argument Handler uses the Looper of the thread that creates the presenter, so it must
     * be built on a thread with a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                countdown--;
                JLog.i(tag, "剩余" + countdown + "秒");
                if (countdown > 0) {
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
                } else if (countdown == 0) {
                    //刷新通话时长
                    JLog.i(tag, "本地数据，刷新界面");
                    refreshCallTimeUi();
                } else {
                    //不再开启倒计时
                    JLog.i(tag, "已经展示过联网数据，不需要刷新界面");
                }
            }
            if (msg.what == MSG_START_NETWORK) {
                JLog.i(tag, "0.5S后启动网络请求并开始计时");
                countdown = 2;
                requestUserInfo();
                // Ticks 2 → 1 → 0 one second apart, so without a network reply the local refresh
                // happens about two seconds later.
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
            }

            super.handleMessage(msg);
        }
    };


    /**
     * Set by the delegate callbacks below and read together by handleHangupType to tell abnormal
     * hangups apart.
     */
    private boolean isAlerted = false;
    private boolean isTermed = false;
    private boolean isDidTerm = false;
    private boolean isTalkingTag = false;
    private boolean isQuickHangup = false;
    long dialStartTime = 0;
    long dialEndTime = 0;

    @Override
    public void ebCallDelegateAlerted(int callID, int statusCode) {
        JLog.i(tag, "ebCallDelegateAlerted");
        isAlerted = true;
        if (callingView != null) {
            callingView.showDialingView();
            dialStartTime = 0;
            dialEndTime = 0;

        }
        // This runs even without a view attached.
        SharedPrefUtil.setCallingFailCount(0,context);
    }

    @Override
    public void ebCallDelegateDidTerm(int callID, int statusCode, String reason) {
        JLog.i(tag, "ebCallDelegateDidTerm");
        isDidTerm = true;
        AppHelper.errorCode = 2;
        if (callingView != null) {
            callingView.showAnswerButton();
        }
        // Message 800 is posted only for a call that actually connected.
        if (AppHelper.dialogHandler != null && connectTime != 0) {
            Message msg = new Message();
            msg.what = 800;
            AppHelper.dialogHandler.sendMessage(msg);
            Log.i(tag, "CallDropHandler sendEmptyMessage----CallingActivity.DROP_CALL");
        }

        if (notificationService != null) notificationService.cancelNotification();
        // Audio is released before the end time is stamped and the record saved.
        releaseAudio();
        //保存通话记录
        endTime = System.currentTimeMillis();
        saveCallRecord();

        if (callingView != null) {
            callingView.showHangupButton();
        } else {
            JLog.i(tag, "mView == null");
        }
    }

    @Override
    public void ebCallDelegateLogouted() {
        JLog.d(tag, "ebCallDelegateLogouted");
    }

    @Override
    public void ebCallDelegateOutgoing(int callID) {
        if (callingView != null) {
            callingView.showConnectedView();
        }

        JLog.d(tag, "ebCallDelegateOutgoing");
    }

    @Override
    public void ebCallDelegateTalking(int mCallID) {
        isTalking = true;
        isTalkingTag = true;
        callStatusType = 2;
        JLog.i(tag, "ebCallDelegateTalking");
        //设置开始时间
        startTime = System.currentTimeMillis();
        connectTime = System.currentTimeMillis();
        if (callingView != null) {
            callingView.showMuteState();
            callingView.showDialingView();

            dialStartTime = 0;
            dialEndTime = 0;
        }

        if (leftCallView) {
            showCallNotification();
        }

    }

    @Override
    public void ebCallDelegateTermed(int callID, int statusCode, String reason) {
        JLog.i(tag, "ebCallDelegateTermed");
        AppHelper.errorCode = 2;
        isTermed = true;
        if (!isAlerted) {
            //计算开始到结束通话的时间
            dialEndTime = System.currentTimeMillis();
            long dialDuring = dialEndTime - dialStartTime;
            if (dialDuring > 0 && dialDuring < 2000) {
                isQuickHangup = true;
            }
        }


        if (callingView != null) {
            callingView.showAnswerButton();
        }
        if (AppHelper.dialogHandler != null && connectTime != 0) {
            Message msg = new Message();
            msg.what = 800;
            AppHelper.dialogHandler.sendMessage(msg);
            JLog.i(tag, "CallDropHandler sendEmptyMessage----CallingActivity.DROP_CALL");
        } else {
            JLog.i(tag, "ShortCut.CallDropHandler=null");
        }

        if (notificationService != null) notificationService.cancelNotification();
        releaseAudio();
        //保存通话记录
        endTime = System.currentTimeMillis();
        saveCallRecord();

        //按钮状态修改
        if (callingView != null) {
            callingView.showHangupButton();
        } else {
            JLog.i(tag, "mView == null");
        }

    }


    /**
     * Streams open off the main thread. Output tries 16000 Hz, then 44100 Hz; input is tried only
     * if output opened, with the same fallback. If the last attempt still fails, everything is
     * stopped so no half-open stream remains.
     */
    private void startAudio() {
        JLog.d(tag, "====audioStart_method====");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                synchronized (CallingPresenter.this) {
                    if (!audioModeActive) return null;
                    String stream = getVoiceStreamName();
                    JLog.i(tag, "outputDevice:" + stream);
                    int r = ZmfAudio.outputStart(stream, 16000, 0);
                    if (r != 0) {
                        r = ZmfAudio.outputStart(stream, 44100, 0);
                    }
                    if (r == 0) {
                        stream = getAudioSource();
                        r = ZmfAudio.inputStart(stream, 16000, 0, 1, 0);
                        if (r != 0) {
                            r = ZmfAudio.inputStart(stream, 44100, 0, 1, 0);
                        }
                    }
                    if (r != 0) {
                        ZmfAudio.inputStopAll();
                        ZmfAudio.outputStopAll();
                    }
                    return null;
                }
            }

        }.execute();
    }

    private static String getVoiceStreamName() {
        return "STREAM_VOICE_CALL";
    }

    private static String getAudioSource() {
        // VOICE_COMMUNICATION was added in API level 11, so older systems fall back to MIC.
        if (Build.VERSION.SDK_INT < 11) {
            return "MIC";
        }
        return "VOICE_COMMUNICATION";
    }

    private static int getAudioMode() {
        // MODE_IN_COMMUNICATION was added in API level 11, so older systems keep MODE_NORMAL.
        if (Build.VERSION.SDK_INT < 11) {
            return AudioManager.MODE_NORMAL;
        }
        return AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Stores the choice, then resolves and applies the route, so turning the speaker off falls
     * back to Bluetooth, headset or earpiece.
     */
    public void setupSpeaker(boolean mode) {
        JLog.d(tag, "====setupSpeaker_method====mCallMode:" + mode);
        speakerMode = mode;
        int audio = resolveAudioRoute();
        audioRoute = audio;
        applyAudioRoute(audio);
    }

    // 1:听筒/耳机 2:扬声器 3:蓝牙
    private int resolveAudioRoute() {
        // Priority is speaker, then Bluetooth, then headset; a plugged headset and the fallback
        // both return 1.
        if (speakerMode) {
            return 2;
        }

        if (bluetoothManager.getConnectedDeviceCount() > 0) {
            return 3;
        }

        if (headsetReceiver.plugged) {
            return 1;
        }

        speakerMode = false;
        return 1;

    }

    /**
     * Only the origin "CalledActivity" counts as incoming; any other origin is outgoing. start has
     * already rejected a null origin.
     */
    private int resolveCallType() {
        if (source.equals("CalledActivity")) { //呼入
            callStatusType = 1;
            return callTypeIncoming;
        } else { //呼出
            callStatusType = 3;
            return callTypeOutgoing;
        }
    }


    private void applyAudioRoute(int audio) {
        JLog.d(tag, "====setAudio====audio:" + audio);
        // With a Bluetooth device connected, hardware changes happen only while audio is active,
        // and route 3 connects the first listed device. Without Bluetooth only routes 1 and 2 act.
        // In every case the requested code is still stored.
        if (bluetoothManager.getConnectedDeviceCount() > 0) {
            if (audioModeActive) {
                switch (audio) {
                    case 0:
                    case 1:
                        audioManager.setSpeakerphoneOn(false);
                        bluetoothManager.setSpeakerOn(false);
                        if (callingView != null) callingView.setHandsFree(false);
                        break;
                    case 2:
                        audioManager.setSpeakerphoneOn(true);
                        bluetoothManager.setSpeakerOn(true);
                        break;
                    case 3:
                        if (callingView != null) callingView.setHandsFree(false);
                        audioManager.setSpeakerphoneOn(false);
                        bluetoothManager.connectDevice(bluetoothManager.deviceList.get(0));
                        break;
                }
            }
        } else {
            switch (audio) {
                case 1:
                    audioManager.setSpeakerphoneOn(false);
                    if (callingView != null) callingView.setHandsFree(false);
                    break;
                case 2:
                    audioManager.setSpeakerphoneOn(true);
                    break;
            }
        }

        this.audioRoute = audio;
    }

    /**
     * 根据查询到的号码,修改所有数据库对应的名字
     */
    private void updateRecordName(List<CallRecord> records, String modifyName) {
        //修改短信名字
        SmsDbUtils smsDbUtils = new SmsDbUtils(context);
        List<SmsMessage> smslist = smsDbUtils.getConversationOrdered(AccountStore.getAccount(context), phoneNumber);
        if (smslist != null && smslist.size() > 0) {
            for (SmsMessage message1 : smslist) {
                message1.setMsg_peername(modifyName);
            }
            smsDbUtils.updateMessages(smslist);
        }

        //修改所有相对的呼叫记录
        for (CallRecord record : records) {
            record.setName(modifyName);
        }
        //修改数据库
        new RecordDbHelper(context).updateRecords(records);
    }

    /**
     * 根据联系人名字,修改记录中的名字
     */
    private void fixRecordName(RecordDbHelper dbHelper) {
        // Compares the contact name with the first stored record's name. It renames when they
        // differ, including clearing a stored name when the contact is gone, and does nothing when
        // they match.
        List<CallRecord> records = dbHelper.findRecords(AccountStore.getAccount(context), phoneNumber);
        if (records != null) {
            JLog.i(tag, "Api.recordInfoList->" + records.toString());
        }
        if (records != null && records.size() > 0 && records.get(0) != null) {

            String dbName = records.get(0).getName();
            if (contactName == null) {
                if (dbName != null) {
                    updateRecordName(records, contactName);
                }
            } else if (!contactName.equals(dbName)) {
                updateRecordName(records, contactName);
            }
        }
    }


    private boolean isUploadingLog = false;

    private void updateCallCount() {
        // A count of -1 stays -1, which pauses counting until an alert resets it to 0.
        if (SharedPrefUtil.getCallingFailCount(context) >= 0) {
            SharedPrefUtil.setCallingFailCount(SharedPrefUtil.getCallingFailCount(context) + 1, context);
        }
        // For example, with a threshold of 3, the third consecutive failure triggers a log upload.
        if (SharedPrefUtil.getCallingFailCount(context) >= SharedPrefUtil.getLogFailTimes(context)) {
            uploadCallLog();
        }
    }

    private LogUploader logUploader;

    /**
     * 以当前账号执行菊风登录
     */
    private void startVoiceLogin() {
        JLog.i(tag, "执行菊风登陆");
        String userName = AccountStore.getAccount(context);
        // The result comes back through onLoginResult, since this presenter is passed as the
        // callback.
        voiceLoginManager.loginWithoutSip(userName, this);

    }

    /**
     * Built in the constructor; startVoiceLogin logs in with it and detach clears its timeouts.
     */
    private final LoginManager voiceLoginManager;



}
