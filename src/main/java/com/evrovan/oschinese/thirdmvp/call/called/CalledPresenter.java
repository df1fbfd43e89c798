/*
 * Drives the incoming-call screen: once given the call arguments and a view, it reads the caller's
 * number from the call engine, acknowledges the call, shows the number and picks ringtone or
 * vibration from the ringer mode. A harassment mark for the number is requested from the server
 * while a two-second countdown runs; if the countdown reaches zero first, the mark is read from
 * the newest stored call record instead. Call-end callbacks from EbCallDelegate tell the view and
 * write a call record, first renaming stored records and SMS for the number to match the phone's
 * contacts. A bound notification service shows or cancels a call notification. Expected order is
 * setArguments, attachView, start, and detach at the end to release the binding and the ringtone.
 */
package com.evrovan.oschinese.thirdmvp.call.called;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebjar.EbCallDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.NotificationServiceForCalled;
import com.evrovan.wificallingmidlibrary.bean.PeernumberMarkypeBean;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.google.gson.Gson;
import com.cyvabex.cloud.lemon.MtcCall;

import java.io.IOException;
import java.sql.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalledPresenter implements MvpPresenter, EbCallDelegate.Callback {
    private String tag = "CalledPresenter";

    private Context context;

    //电话号码
    private String peerNumber;
    /**
     * Filled by the server reply or the stored record, and written into the saved record's msg
     * field and the bundle for the calling screen.
     */
    private String markType = ""; //骚扰标记，空表示非骚扰
    private Bundle arguments;
    /**
     * Read from the "call_id" argument, with -1 when absent; every call-engine request for this
     * call uses it.
     */
    private int callId;
    private CalledView view;
    private long startTime;
    private MediaPlayer ringtonePlayer;
    private Vibrator vibrator;
    //顶部通知栏
    private NotificationServiceForCalled notificationService;
    /**
     * True only when bindService accepted the request; releaseNotificationService unbinds only
     * then.
     */
    private boolean bound = false;
    private boolean bindRequested = false;
    private String displayName;
    private SmsDbUtils callDao;

    //倒计时2秒
    private int countdown = 2;//2秒倒计时
    private int countdownWhat = 0x00;
    /**
     * The no-argument Handler attaches to the looper of the thread that builds the presenter, so
     * ticks run there even though the first message is posted from a worker thread. With countdown
     * 2: after one second it is 1 and another tick is queued; after two seconds it is 0 and the
     * local mark is loaded if none has arrived. If the server already set it to 0, the next tick
     * makes it -1, matching neither branch, so the chain ends.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == countdownWhat) {
                countdown--;
                JLog.i(tag, "\u5269\u4f59" + countdown + "\u79d2");
                if (countdown > 0) {
                    countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                } else if (countdown == 0) {
                    JLog.i(tag, "\u672c\u5730\u6570\u636e\uff0c\u5237\u65b0\u754c\u9762");
                    if (TextUtils.isEmpty(markType)){
                        loadMarkType(peerNumber);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 放铃声
     */
    private void playRingtone() {
        // The stored ringtone path is parsed as a Uri; if MediaPlayer.create returns null, nothing
        // plays and no exception is raised here.
        String path = SharedPrefUtil.getCalledRingtone(context);//获取铃声路径
        ringtonePlayer = MediaPlayer.create(context.getApplicationContext(), Uri.parse(path));
        if (ringtonePlayer != null) {
            // Looping keeps the ringtone going until stopRingtone or releaseRingtone is called.
            ringtonePlayer.setLooping(true);
            // Exceptions from prepare are only printed and do not stop start from running.
            try {
                ringtonePlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ringtonePlayer.start();
        }
    }

    /**
     * 更新SMS表和callRecord表的联系人姓名
     */
    private void updatePeerName(List<CallRecord> recordList, String name){
        //更新短信表peername
        SmsDbUtils smsDbUtils = new SmsDbUtils(context);
        List<SmsMessage> smsMessages = smsDbUtils.getConversationOrdered(AccountStore.getAccount(context), peerNumber);
        if (smsMessages != null && smsMessages.size() > 0) {
            for (SmsMessage sms : smsMessages) {
                sms.setMsg_peername(name);
            }
            smsDbUtils.updateMessages(smsMessages);
        }
        //更新通话记录表peername
        for (CallRecord record : recordList) { //已对（无-无）（xxx-无）（无-xxx）的情况进行了对比
            record.setName(name);
        }
        RecordDbHelper rdh = new RecordDbHelper(context);
        rdh.updateRecords(recordList);
    }

    /**
     * 查找数据库，更新SMS表和callRecord表的联系人姓名
     * @param name 手机联系人姓名
     */
    private void syncRecordName(String name, RecordDbHelper recordDbHelper){
        // Only the first stored record's name is compared. Cases: contact null and stored null
        // leaves the data alone; contact null and stored "Li" sets every record and message name
        // to null; contact "Li" and stored null or "Wang" sets them to "Li".
        List<CallRecord> recordList = recordDbHelper.findRecords(AccountStore.getAccount(context), peerNumber);
        if (recordList != null && recordList.size() > 0 && recordList.get(0) != null) {
            JLog.i(tag, "Api.recordInfoList->" + recordList.toString());
            String peername = recordList.get(0).getName();
            if (name == null) {  //代表电话簿无名字
                if (peername == null) { //peername在数据库无名字
                    //不更新数据库
                } else {
                    //更新数据
                    updatePeerName(recordList, name);
                }
            } else { //电话簿有名字
                if (!name.equals(peername)) {
                    //更新数据
                    updatePeerName(recordList, name);
                }
            }
        }
    }

    /**
     * 通话记录入库
     */
    private void saveCallRecord(int type) {
        // The end time is both the record date and the end of the duration.
        long endtime = System.currentTimeMillis();
        String registerName = AppHelper.getContactNameByNumber(context, peerNumber);

        RecordDbHelper recordDbHelper = new RecordDbHelper(context);

        CallRecord cdrapi = new CallRecord();

        // Storing the account lets findRecords and getFirstRecordByNumber filter by account.
        cdrapi.setArg2(AccountStore.getAccount(context));//注意：账号从AccountStore取出，传入到数据表中，便与做条件查询
        cdrapi.setNumber(AppHelper.normalizeNumber(peerNumber));
        cdrapi.setName(registerName);//通讯录中没有人则无姓名

        cdrapi.setDate(new Date(endtime));

        cdrapi.setType(type);//dialog类型
        cdrapi.setMsg(markType);//标记类型放到错误提示MSG
        Log.i(tag, "insert record PhoneMarkType=" + markType);
        cdrapi.setType(type);

        Uri contact_Uri = CallRecordHelper.findContactUri(peerNumber, context);
        if (contact_Uri != null) {
            String contact_Photo = contact_Uri.getPath();
            cdrapi.setPhotourl(contact_Photo);
        }

        //callDuration
        if (1 == type) {
            JLog.i(tag, "time :" + endtime);
            int duration = (int) ((endtime - startTime) / 1000);
            JLog.d(tag, "starttime :" + endtime + "; endtime :" + duration);
            cdrapi.setDuration(duration + "");
        } else {
            cdrapi.setDuration("0");
        }

        // Runs before the new record is added, so only existing records are renamed; the new one
        // already carries the contact name.
        syncRecordName(registerName,recordDbHelper);

        AppHelper.setRecordsList(cdrapi);
        CallRecordHelper.addCallRecord(context, cdrapi, recordDbHelper);
        AppHelper.notifyReceptionRecord();

        // Stopping alerts here means both end callbacks silence the ringtone and vibration.
        stopVibrator();
        stopRingtone();
    }

    /**
     * 加载骚扰标记
     */
    private void loadMarkType(String jnumber){
        RecordDbHelper recordDbHelper = new RecordDbHelper(context);
        // The mark is taken from the msg field, where saveCallRecord puts markType; an empty msg
        // leaves the current value unchanged.
        CallRecord callRecord = CallRecordHelper.getFirstRecordByNumber(context,jnumber,recordDbHelper);
        if (callRecord != null && !TextUtils.isEmpty(callRecord.getMsg())) {
            markType = callRecord.getMsg();
        }
        // Skips the view once detach has cleared it.
        if (view != null && !TextUtils.isEmpty(markType)){
            view.showHarassment(markType);
        }
    }

    /**
     * 检查是否是勿扰模式
     */
    private void checkAudioMode() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int currentRingerMode = am.getRingerMode();
            JLog.d("service", "\u7cfb\u7edf\u97f3\u91cf\u503c\uff1a" + am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) + "-" + am.getStreamVolume(AudioManager.STREAM_SYSTEM));
            // When CallHelper.isCallAllowed returns true the ringer is forced to silent; otherwise
            // the system's current ringer mode decides between ring, vibrate and silence.
            if (CallHelper.isCallAllowed(context)) {
                applyRingerMode(AudioManager.RINGER_MODE_SILENT);
                JLog.d("service", "\u52ff\u6270\u6a21\u5f0f\uff1a");
            } else {
                applyRingerMode(currentRingerMode);
                JLog.d("service", "\u975e\u52ff\u6270\u6a21\u5f0f\uff1a");
            }
        }
    }

    private void startVibrator() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 按模式循环震动，从下标2开始重复
        vibrator.vibrate(new long[]{1000, 1000, 2000, 1000}, 2);
    }

    public  CalledPresenter (Context context){
        this.context = context;
    }

    @Override
    public void start() {
        // Registers this presenter for call events before anything else, so termination during
        // setup still reaches saveCallRecord.
        EbCallDelegate.setCallback(this);
        // 如果当前处于通话过程中，则finish掉另一路通话相关的页面
        if (ActivityStack.isActivityExisting(context, CallingActivity.class)) {
            // A CallingActivity for another call is closed only when AppHelper.errorCode is 2.
            if (AppHelper.errorCode == 2) {
                // 通话结束
                JLog.i(tag, "\u5f53\u524d\u901a\u8bdd\u5df2\u6302\u65ad\u4e14\u5904\u4e8e\u901a\u8bdd\u7ed3\u675f\u4fe1\u606f\u5f39\u7a97\u5f39\u7a97\u754c\u9762\uff0c\u5148\u7ed3\u675f\u6389callingactivity");
                AppManager.finishAllOfClass(CallingActivity.class);
            }
        }

        startTime = System.currentTimeMillis();

        // setArguments must run first; arguments is dereferenced without a null check.
        callId = arguments.getInt("call_id", -1);
        peerNumber = MtcCall.Mtc_CallGetPeerName(callId);//电话号码
        // With no peer number the screen reports the drop with code 1 and returns to the main
        // screen without acknowledging the call or starting any alert.
        if (TextUtils.isEmpty(peerNumber)) {
            Log.i(tag, "callednumber \u5f53\u524d\u6765\u7535\u53f7\u7801\u83b7\u53d6\u5f02\u5e38");
            //终端异常 挂断电话
            if (view != null)
                view.onCallDropped("\u901a\u8bdd\u7ed3\u675f", 1);
            MainActivity.start(context, null);//跳回main
            return;
        }

        callDao = new SmsDbUtils(context);
        EbCallDelegate.alert(callId);//回复180
        // The view must already be attached, because showNumber is called without a null check.
        view.showNumber(peerNumber);
        JLog.i(tag, "* * * * HarassmentProtectionget cyvabex number" + peerNumber);
        //启动倒计时
        startCountdown();

        //先从通信录查找通话人名
        displayName = peerNumber;
        // The number stays as display name when no contact name is found; the notification shows
        // this value.
        String dn = AppHelper.getContactNameByNumber(context, peerNumber);
        if (dn != null && !TextUtils.isEmpty(dn))
            displayName = dn;

        checkAudioMode(); //检测是否是勿扰模式
    }

    @Override
    public void attachView(MvpView view) {
        this.view = (CalledView) view;
    }

    @Override
    public void detach() {
        JLog.d(tag, "======detach======");
        view = null;
        releaseNotificationService();
        releaseRingtone();
    }

    /**
     * 绑定通知栏服务
     */
    public void bindNotificationService() {
        JLog.d(tag, "====bindNotificationService====");
        // A second bind is skipped only once a connection has delivered the service; before that,
        // repeated calls bind again.
        if (notificationService == null) {
            Intent intent = new Intent(context, NotificationServiceForCalled.class);
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
            JLog.d(tag, "==isConnected" + bound);
        }
    }

    public void dropCall() {
         // Re-reads the id from arguments, so it works even if start returned early.
         callId = arguments.getInt("call_id",-1);
         EbCallDelegate.droped(callId);
    }

    public void setArguments(Bundle args){
        arguments = args;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        countdown = 2;
        // The thread only posts the first delayed tick; counting itself happens on the handler's
        // thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                JLog.d(tag,"\u5f00\u59cb\u8ba1\u6570\u662f\u5426\u91c7\u7528\u672c\u5730\u6570\u636e");
            }
        }.start();
        // The server request and the countdown race; whichever finishes first supplies the mark.
        ApiRequests.requestPeerNumberMark(context, peerNumber, new ApiCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(JSONObject result) throws JSONException {
                super.onFailure(result);
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                super.onSuccess(result);
                // A reply is used only while countdown is still positive and the view is attached,
                // so a reply after the local lookup is ignored.
                if (view != null && countdown > 0) {
                    PeernumberMarkypeBean peernumberMarkypeBean = new Gson().fromJson(result.toString(), PeernumberMarkypeBean.class);
                    markType = peernumberMarkypeBean.getMarktype();
                    if (!TextUtils.isEmpty(markType)) {
                        view.showHarassment(markType);
                    }
                    countdown = 0; //防止延时返回值
                }
            }
        });
    }

    /**
     * 放铃声
     */
    public void applyRingerMode(int ringerMode) {
        // Stopping first keeps a second call from leaving an earlier ringtone or vibration running
        // alongside the new one.
        stopRingtone();
        stopVibrator();

        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                JLog.d(tag, "\u60c5\u666f\u6a21\u5f0f\u53d8\u5316\uff1a\u6807\u51c6\u6a21\u5f0f");
                playRingtone();
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // In normal mode vibration is added only when the ringer vibrate setting is on.
                if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON) {
                    JLog.d(tag, "\u9707\u52a8\u5f00");
                    startVibrator();
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                JLog.d(tag, "\u60c5\u666f\u6a21\u5f0f\u53d8\u5316\uff1a\u9759\u97f3\u6a21\u5f0f");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                JLog.d(tag, "\u60c5\u666f\u6a21\u5f0f\u53d8\u5316\uff1a\u9707\u52a8\u6a21\u5f0f");
                startVibrator();
                break;
        }
    }

    //服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(tag, "\u7ed1\u5b9a\u6210\u529f\u8c03\u7528\uff1aonServiceConnected");
            // The binder is cast to the service's own binder type to reach the service instance
            // directly.
            NotificationServiceForCalled.CalledServiceBinder binder = (NotificationServiceForCalled.CalledServiceBinder) service;
            notificationService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing it makes showCallNotification and cancelNotification no-ops until a new
            // connection arrives.
            notificationService = null;
        }
    };

    /**
     * 后台来电通知到通知栏
     */
    public void showCallNotification() {
        // =============移到后台通知========================
        if (this.notificationService != null) {
            JLog.d(tag, "====\u79bb\u5f00\u901a\u8bdd\u754c\u9762\uff0c\u663e\u793a\u901a\u77e5====");
            this.notificationService.showNotification(displayName, context.getResources().getString(R.string.call_status_call_in),
                    -2);
        }
    }

    public void stopVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
    }

    /**
     * 打开通话界面
     */
    public void openCallingScreen() {
        // Passes the number, the origin screen, the call id and any mark so the calling screen can
        // continue the same call.
        Bundle bundle = new Bundle();
        bundle.putString("peernumber", peerNumber);
        bundle.putString("come", "CalledActivity");
        bundle.putInt("call_id",callId);
        bundle.putString("marktype",markType);
        CallingActivity.startCallingActivity(context, bundle);
    }

    public void releaseRingtone() {
        // Unlike stopRingtone, this frees the player and nulls it, so later stop calls do nothing.
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.reset();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    public void releaseNotificationService() {

        // The notification is cancelled before unbinding, while the service reference may still be
        // live.
        cancelNotification();

        // Unbinding happens whenever bindService accepted the request, whether or not a
        // connection arrived.
        if (bound) {
            JLog.d(tag, "======unbindService======");
            context.unbindService(serviceConnection);
            bindRequested = false;
            bound = false;
        }
    }

    public void cancelNotification() {
        //取消通知栏
        if (this.notificationService != null) {
            JLog.d(tag, "====\u8fd4\u56de\u901a\u8bdd\u754c\u9762\uff0c\u53d6\u6d88\u901a\u77e5====");
            this.notificationService.cancelNotification();
        }
    }

    @Override
    public void ebCallDelegateAlerted(int callId, int code) {

    }

    @Override
    public void ebCallDelegateDidTerm(int callId, int code, String reason) {
        JLog.d(tag, "ebCallDelegateDidTerm4");

        // Reported with code 4 and saved as type 4, so the stored duration is "0".
        if (view != null) {
            view.onCallDropped("\u901a\u8bdd\u7ed3\u675f", 4);
        }
        saveCallRecord(4);
    }

    @Override
    public void ebCallDelegateLogouted() {

    }

    @Override
    public void ebCallDelegateOutgoing(int callId) {

    }

    @Override
    public void ebCallDelegateTalking(int callId) {
        JLog.d(tag, "ebCallDelegateTalking");
    }

    @Override
    public void ebCallDelegateTermed(int callId, int code, String reason) {
        JLog.d(tag, "ebCallDelegateTermed1");

        // Reported with code 1 and saved as type 1, the only type whose duration is computed from
        // startTime.
        if (view != null) {
            view.onCallDropped("\u901a\u8bdd\u7ed3\u675f", 1);
        }
        saveCallRecord(1);

    }
}
