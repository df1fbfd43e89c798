/*
 * Activity that registers itself as the call callback and turns call events into call-history
 * records. onCreate reads the number, origin and call id from the launching intent and sets
 * whether the call is local or from the peer. The outgoing and talking events set the start time,
 * and the outgoing event also looks up the contact name. Each termination event computes the
 * duration, builds a CallRecord tagged with the current account, saves it through CallRecordHelper
 * and clears the per-call state. onDestroy clears the callback only if it still points to this
 * activity.
 */
package com.evrovan.wificallingmidlibrary.process;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebjar.EbCallDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.PhoneNumberUtils;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;

import java.sql.Date;

public class CallProcess extends AppCompatActivity implements EbCallDelegate.Callback {


    private String logTag = CallProcess.class.getName();

    // 通话开始的标识
    private boolean started = false;

    // 对端号码
    private String number = null;
    // 通话开始时间
    private long startTime = 0;
    // 通话结束时间
    private long endTime = 0;
    // 通话时长
    private long durationSeconds = 0;
    // 通话历史记录写入器
    private RecordDbHelper callLogWriter;
    // 联系人姓名
    private String contactName;
    // 判断通话是主叫还是被叫
    private static int callType = -1;

    String phoneNum;

    // 来电来源，"frompeer" 表示对端来电
    String comeFrom = "";

    private int callId;

    //本端电话
    private final int originLocal = 0;
    //对端电话
    private final int originPeer = 1;

    // 通话是否已接通
    private boolean isTalking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.evrovan.ebjar.EbCallDelegate.setCallback(this);
        callLogWriter = new RecordDbHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phoneNum = bundle.getString("phonenum");
            comeFrom = bundle.getString("comefrom");
            callId = bundle.getInt("call_id");
        }
        number = phoneNum;

        // callType is static and starts at -1, so it keeps the value from an earlier instance;
        // when there is no comefrom extra it is not reassigned here.
        if (!TextUtils.isEmpty(comeFrom)) {
            Log.d(logTag, "comefrom=" + comeFrom);
            if ("frompeer".equals(comeFrom)) {
                callType = originPeer;
            } else {
                callType = originLocal;
            }
        }
    }

    @Override
    public void ebCallDelegateOutgoing(int i) {
        startTime = System.currentTimeMillis();
        contactName = PhoneNumberUtils.getContactNameByPhone(CallProcess.this, number);
    }

    @Override
    public void ebCallDelegateAlerted(int i, int i1) {
    }

    // 此处判断通话接听
    @Override
    public void ebCallDelegateTalking(int i) {
        isTalking = true;
        // Keeps the start time set by the outgoing event when there was one, so an outgoing call's
        // duration counts from dialing; otherwise the duration counts from the answer.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void ebCallDelegateTermed(int i, int i1, String s) {
        endTime = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = endTime;
        }
        // Integer division truncates to whole seconds: a start of 10000 ms and an end of 75500 ms
        // give 65500 ms, which becomes 65.
        durationSeconds = endTime - startTime;
        durationSeconds = durationSeconds / 1000;

        CallRecord callLog = new CallRecord();
        callLog.setArg2(AccountStore.getAccount(getApplicationContext()));
        callLog.setNumber(number);
        callLog.setName(contactName);
        callLog.setDate(new Date(startTime));
        callLog.setDuration(String.valueOf(durationSeconds));
        // While callType is still -1, neither branch runs and no type is set on the record.
        if (callType == originLocal) {
            callLog.setType(3);
        } else if (callType == originPeer) {
            callLog.setType(2);
        }
        CallRecordHelper.addCallRecord(CallProcess.this, callLog, callLogWriter);

        resetCallState();
        isTalking = false;
    }

    private void resetCallState() {
        startTime = 0;
        endTime = 0;
        durationSeconds = 0;
        contactName = null;
        number = null;

    }

    @Override
    public void ebCallDelegateDidTerm(int i, int i1, String s) {
        JLog.i(logTag, " isTalking :" + isTalking);

        endTime = System.currentTimeMillis();
        // A call that never got a start time is recorded with a duration of 0.
        if (startTime == 0) {
            startTime = endTime;
        }
        durationSeconds = endTime - startTime;
        durationSeconds = durationSeconds / 1000;
        CallRecord callLog = new CallRecord();
        callLog.setArg2(AccountStore.getAccount(getApplicationContext()));
        callLog.setNumber(number);
        callLog.setName(contactName);
        callLog.setDate(new Date(startTime));
        if (callType == originPeer) {
            callLog.setType(2);
            callLog.setDuration(durationSeconds + "");

        } else if (callType == originLocal) {
            // 主动电话 并没有接听
            if (!isTalking) {
                // An outgoing call that never reached the talking event is saved with type 5 and
                // duration "0", however much time passed. One that did reach it is saved with type
                // 3 and the measured seconds.
                callLog.setDuration("0");
                callLog.setType(5);
            } else {
                callLog.setDuration(durationSeconds + "");
                callLog.setType(3);
            }
        }
        CallRecordHelper.addCallRecord(CallProcess.this, callLog, callLogWriter);

        // Clearing the fields lets the next call start from a startTime of 0, so the start-time
        // checks above work again.
        resetCallState();
        isTalking = false;

    }

    @Override
    public void ebCallDelegateLogouted() {
    }

    @Override
    protected void onDestroy() {
        // Another activity may have registered since, so only this activity's own registration is
        // cleared.
        if (EbCallDelegate.getCallback() == this) {
            EbCallDelegate.setCallback(null);
        }
        super.onDestroy();
    }

}
