/*
 * Shows the call-history list, with an edit mode for deleting records and a dial pad that opens
 * and closes as a circular reveal from the floating dial button. Record data comes from
 * RecordPresenter into showRecords, which switches between the list and empty layouts and feeds
 * RecordAdapter; single deletes and clear-all go back through the presenter. A call from the dial
 * pad or from a tapped record stores the number in selectedNumber, then runs a chain: location
 * permission, record permission, the checks in checkAndCall, and finally startCalling. Other code
 * reaches this fragment through the Handler published in AppHelper.recordsHandler, which is
 * registered in onViewCreated, re-registered on resume or show, and cleared on destroy.
 */
package com.evrovan.oschinese.thirdmvp.main.records;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.RecordAdapter;
import com.evrovan.oschinese.thirdmvp.base.BaseMvpFragment;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall.EmergencyCallActivity;
import com.evrovan.oschinese.ui.DialViewLayout;
import com.evrovan.oschinese.ui.MAlertDialog;
import com.evrovan.oschinese.ui.MRecordDelDialog;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.Task;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.List;

/**
 * The type Records fragment.
 */
public class RecordsFragment extends BaseMvpFragment implements RecordView, View.OnClickListener {

    // -------------------------------------------UI--------------------------------
    private RecyclerView recyclerView;

    /**
     * noDataLayout and listLayout are switched as a pair by showRecords, so only one of them is
     * visible, depending on whether any records arrived.
     */
    private RelativeLayout noDataLayout;

    private RelativeLayout listLayout;

    /**
     * Visible only in edit mode; tapping it opens MRecordDelDialog before any record is cleared.
     */
    private TextView deleteText;

    /**
     * Doubles as the edit toggle: onClick reads this label to decide which way to switch, so
     * setEditMode and resetEditState must keep its text in step with editMode.
     */
    private TextView cancelEditText;

    /*拨号盘*/
    private ImageView dialButton;
    /**
     * Sized in initViews to full screen width and 60% of the real screen height; showDialView
     * repeats that 0.6 factor for its reveal geometry, so the two must change together.
     */
    private DialViewLayout dialViewLayout;

    // -------------------------------------------Tag-------------------------------
    private String logTag = RecordsFragment.class.getSimpleName();

    // -------------------------------------------Component------------------------------
    private RecordAdapter adapter;

    // -------------------------------------------Var------------------------------
    /*是否处于编辑状态*/
    public boolean editMode;

    /**
     * Number of the call moving through the permission chain. It is set by the dial pad and by
     * item clicks, and read again by the handler's 10011 and 1022 cases and by the task in
     * checkAndCall, which dials this field rather than its own parameter.
     */
    private String selectedNumber;

    /*记录*/
    private List<List<CallRecord>> records;

    //------------------------------Presenter----------------------------------
    private RecordPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_fragment_records;
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Kept in a field as well as returned, because onResume, the handler, item deletes and
        // clearAllRecords all call it directly.
        presenter = new RecordPresenter(getContext());
        return presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.records_list);
        noDataLayout = view.findViewById(R.id.records_no_data_rl);
        listLayout = view.findViewById(R.id.records_list_rl);
        deleteText = view.findViewById(R.id.recordspage_delete_tv);
        cancelEditText = view.findViewById(R.id.recordspage_edit_cancel_tv);
        // 设置点击事件
        deleteText.setOnClickListener(this);
        cancelEditText.setOnClickListener(this);

        /*拨号盘*/
        dialButton = view.findViewById(R.id.recordspage__dial_fb);
        dialButton.setOnClickListener(this);
        dialViewLayout = view.findViewById(R.id.recordspage_dail_view);
        // Height uses the real display size, truncated to int: a 1080x2340 display gives a
        // 1080x1404 pad.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialViewLayout.getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        layoutParams.width = metric.widthPixels;
        layoutParams.height = (int) (metric.heightPixels * 0.6);

        JLog.i(logTag, " metric.widthPixels:" + metric.widthPixels + "metric.heightPixels:" + metric.heightPixels);
        dialViewLayout.setLayoutParams(layoutParams);
        // Dial pad events: a dialed number starts the permission chain, a dismiss runs the closing
        // reveal, emergency opens EmergencyCallActivity with no extras, and save opens the
        // contact-insert screen.
        dialViewLayout.setOnItemClick(getContext(), new DialViewLayout.DialViewCallback() {
            @Override
            public void Call(String number) {
                JLog.d(logTag, "dialViewLayout --" + logTag + " Call" + number);
                selectedNumber = number;
                checkLocationPermission(selectedNumber);
            }

            @Override
            public void onDismissEvent(View view) {
                launchRevealAnimation(view);
            }

            @Override
            public void onEmergencyEvent() {
                JLog.d(logTag, "dialViewLayout --" + logTag + " onEmergencyEvent");
                EmergencyCallActivity.launch(getActivity(), null);
            }

            @Override
            public void onSaveEvent(String number) {
                JLog.d(logTag, "dialViewLayout --" + logTag + " onSaveEvent" + number);
                // The number is passed as the ContactsContract insert PHONE extra; each setType
                // replaces the type set before it, so the intent carries the last one.
                Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, number);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Send edit message.
     *
     * @param isEdit the is edit
     */
    public static void sendEditMessage(boolean isEdit) {
        // Static so other screens can switch edit mode without a fragment reference; the boolean
        // travels boxed in obj and is read back by case 102.
        Message msg = new Message();
        msg.what = 102;
        // With no handler registered (before onViewCreated or after onDestroy) the message is
        // never sent, so the edit change is lost.
        if (AppHelper.recordsHandler != null) {
            msg.obj = isEdit;
            AppHelper.recordsHandler.sendMessage(msg);
            JLog.i("RecordsFragment", "ShortCut.RecordsHandler.sendMessage");
        }
    }

    /**
     * Bound to the thread that builds the fragment. It is published through
     * AppHelper.recordsHandler so other code can post here: 101 refreshes one record, 102 sets
     * edit mode, 10011 and 1022 continue the dial permission chain.
     */
    private Handler handler = new Handler() {

        // The message code picks the action; the permission cases rely on selectedNumber still
        // holding the number that started the chain.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    JLog.d(logTag, "\u63a5\u53d7\u5230\u6d88\u606fRECORDSFRAGMENT_CLEARRECORD");
                    // A null payload is ignored; otherwise the changed record goes to the
                    // presenter.
                    CallRecord callRecord = (CallRecord) msg.obj;
                    if (callRecord != null && presenter != null) {//增删改查
                        presenter.refreshRecord(callRecord);
                    }
                    break;
                case 102:
                    JLog.d(logTag, "\u63a5\u53d7\u5230\u6d88\u606fSHOW_DELETEUI");
                    // Both branches land on the same result, so a 102 message sets edit mode to
                    // the boolean it carries.
                    if (editMode == (boolean) msg.obj) {
                        editMode = (boolean) msg.obj;
                    } else {
                        editMode = (boolean) msg.obj;
                    }
                    if (presenter != null) {
                        presenter.setEditing(editMode);
                    }
                    break;
                case 10011:
                    JLog.i(logTag, "\u6536\u5230\u540c\u610f\u5f55\u97f3\u6743\u9650\uff0c\u6267\u884c\u547c\u51fa");
                    // An empty selectedNumber means no call is pending, so the message does
                    // nothing.
                    if (!TextUtils.isEmpty(selectedNumber)) {
                        checkAndCall(selectedNumber);
                    }
                    break;
                case 1022:
                    JLog.i(logTag, "\u6536\u5230\u7533\u8bf7\u4f4d\u7f6e\u540c\u610f\u6743\u9650\uff0c\u68c0\u67e5\u8bed\u97f3\u6743\u9650");
                    // Unlike case 10011, this continues the chain without checking selectedNumber
                    // first.
                    checkRecordPermission(selectedNumber);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the pre-call checks in order and returns at the first one that fails (no network, busy
     * line, invalid number); only after all pass does the remaining-time check get a chance to
     * start the call.
     */
    private void checkAndCall(String number) {
        /*拨打前的校验*/
        if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(getActivity().getResources().getString(R.string.nonet))) {
            ErrorHandler.handleError(getActivity(), 4000002, null, null);
            return;
        }
        // The busy dialog appears only when a calling or called screen is on the stack and
        // errorCode is 1 or 3; such a screen with any other errorCode lets the call go ahead.
        if (ActivityStack.isActivityExisting(getActivity(), CallingActivity.class) || ActivityStack.isActivityExisting(getActivity(), CalledActivity.class)) {
            if (AppHelper.errorCode == 1 || AppHelper.errorCode == 3) {
                thirdMOneBtnDialog tip = new thirdMOneBtnDialog(getActivity(), getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.calling_busy_dial_later), "\u77e5\u9053\u4e86", new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {

                    }
                });
                tip.show();
                return;
            }
        }
        if (!AppHelper.isPhoneNumber(number)) {
            MAlertDialog.showFriendlyDialog(getActivity(), getResources().getString(R.string.check_phonenumber));
            return;
        }
        // CallHelper decides whether and when execute runs; the task reads selectedNumber at that
        // moment, not the number passed in.
        CallHelper.checkRemainingCallingTime(getActivity(), new Task() {
            @Override
            public void execute() {
                startCalling(selectedNumber);
            }
        });
    }

    /**
     * Second link of the chain, request code 10011: a grant goes on to checkAndCall, while a
     * denial only logs, so the call is dropped.
     */
    private void checkRecordPermission(String number) {
        PermissionUtil.requestPermission(getContext(), 10011, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                Log.i(logTag, "dealPermissson onNext : \u5f55\u97f3\u6743\u9650 10011");
                checkAndCall(number);
            }

            @Override
            public void onDenied() {
                Log.i(logTag, "dealPermissson cancle  \u5f55\u97f3\u6743\u9650 10011");
            }
        });
    }

    /**
     * 隐藏拨号界面
     *
     * @param view
     */
    private void launchRevealAnimation(View view) {
        // Closes the dial pad by shrinking a circle from its full diagonal to zero over 500 ms;
        // the view argument is not used.
        JLog.i(logTag, "launchRevealAnimation");
        // A view animation still running on the pad is cancelled first so it does not play
        // alongside the reveal.
        Animation animation = dialViewLayout.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        int[] location = new int[2];
        dialButton.getLocationOnScreen(location);
        // The centre x works out to the button's screen x plus half its width, because left equals
        // location[0]: x 500 and width 120 give 560. For a 1080x1200 pad and a 120 px button,
        // centre y is 1200 - 60 = 1140 and the start radius is hypot(1080, 1200), about 1614.
        int cx = location[0] + dialButton.getMeasuredWidth() / 2;
        int cy = location[1];
        int cxp = dialButton.getMeasuredWidth() / 2;
        int cyp = dialButton.getMeasuredHeight() / 2;
        int left = cx - cxp;
        int top = cy;
        cxp = left + cxp;
        cyp = top + cyp;


        int cx1 = cxp;
        int cy1 = dialViewLayout.getMeasuredHeight() - dialButton.getMeasuredHeight() / 2;
        int finalRadius = (int) Math.hypot(dialViewLayout.getMeasuredWidth(), dialViewLayout.getMeasuredHeight());
        final Animator a = ViewAnimationUtils.createCircularReveal(dialViewLayout, cx1, cy1, finalRadius, 0);
        a.setDuration(500);
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pad stays VISIBLE while the circle shrinks and only becomes GONE, with its
                // text cleared, once the animation ends; the listener then detaches itself.
                dialViewLayout.setVisibility(View.GONE);
                dialViewLayout.clearText();
                a.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        a.start();
        // The dial button comes back at once, while the pad is still closing.
        dialButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the pad with the reverse of launchRevealAnimation's circle, growing from 0 to the
     * diagonal. The height is taken as 60% of the real display height, matching the size set in
     * initViews, rather than from the pad's measured height.
     */
    private void showDialView() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        JLog.i(logTag, "DisplayMetrics width:" + width + " height" + height);
        Animation animation = dialViewLayout.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        int[] location = new int[2];
        dialButton.getLocationOnScreen(location);
        int cx = location[0] + dialButton.getMeasuredWidth() / 2;
        int cy = location[1];
        int cxp = dialButton.getMeasuredWidth() / 2;
        int cyp = dialButton.getMeasuredHeight() / 2;
        int left = cx - cxp;
        int top = cy;
        cxp = left + cxp;
        cyp = top + cyp;
        int cx1 = cxp;
        // Example: on a 1080x2340 display with a 120 px button, height*0.6 is 1404, so centre y is
        // 1344 and the final radius is hypot(1080, 1404), about 1771.
        int cy1 = (int) (height * 0.6) - dialButton.getMeasuredHeight() / 2;
        int finalRadius = (int) Math.hypot(width, (int) (height * 0.6));
        final Animator a = ViewAnimationUtils.createCircularReveal(dialViewLayout, cx1, cy1, 0, finalRadius);
        a.setDuration(500);
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                a.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The pad is made VISIBLE before start so the growing circle has something to show; the
        // dial button hides while the pad is open.
        dialViewLayout.setVisibility(View.VISIBLE);
        dialButton.setVisibility(View.GONE);
        a.start();
    }

    /**
     * Handles three controls: the edit toggle, the floating dial button and delete-all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordspage_edit_cancel_tv:
                Log.i(logTag, "recordspage_edit_cancel_tv");
                // The label is the only record here of which way to switch: the text written in
                // non-edit mode means enter edit mode and also close the dial pad; any other text
                // means leave edit mode, after adapter.release.
                if (cancelEditText.getText().equals("\u7f16\u8f91")) {
                    editMode = true;
                    setEditMode(editMode);
                    launchRevealAnimation(v);
                } else {
                    editMode = false;
                    adapter.release();
                    setEditMode(editMode);
                }
                break;
            case R.id.recordspage__dial_fb:
                showDialView();
                break;
            case R.id.recordspage_delete_tv:
                JLog.i(logTag, "recordspage_delete_tv");
                // The confirm callback clears every record through the presenter; onDissEvent
                // leaves edit mode without deleting anything.
                MRecordDelDialog mRecordDelDialog = new MRecordDelDialog(getContext(), new MRecordDelDialog.DialogCallback() {
                    @Override
                    public void onEvent() {
                        clearAllRecords();
                    }

                    @Override
                    public void onDissEvent() {
                        editMode = false;
                        adapter.release();
                        setEditMode(editMode);
                    }

                });
                mRecordDelDialog.show();
                break;
            default:
                break;
        }


    }

    /**
     * Pending messages on both the local handler and the published one are removed and both
     * references nulled, so later sendEditMessage calls are not delivered to this destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(logTag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + logTag + " onDestroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (AppHelper.recordsHandler != null) {
            AppHelper.recordsHandler.removeCallbacksAndMessages(null);
            AppHelper.recordsHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(logTag, "onDestroyView");
    }

    /**
     * Hiding closes any open swipe row and resets edit state; showing re-registers the handler
     * only when the shared slot is empty, so an existing registration is not replaced.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.d(logTag, "- - - - - - - - - - - - - - - - - - - -" + logTag + " onHiddenChanged" + hidden);
        if (hidden) {
            Log.d(logTag, "onHiddenChanged_hid");
            SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
            if (viewCache != null) {
                viewCache.smoothClose();
            }
            resetEditState();

        } else {
            Log.d(logTag, "onHiddenChanged_show");
            if (AppHelper.recordsHandler == null) {
                AppHelper.recordsHandler = handler;
            }

        }
    }

    /**
     * Leaving the screen always drops edit mode and hides the dial pad through resetEditState.
     */
    @Override
    public void onPause() {
        super.onPause();
        JLog.i(logTag, "- - - - - - - - - - - - - - - - - - - -" + logTag + " onPause");
        resetEditState();
    }

    /**
     * Handles three request codes independently: 1009 and 1008 are microphone results, 1005 is
     * coarse location. On a denial where the rationale check returns false, the user is sent
     * toward settings (a dialog with code 1003 for the microphone, openPermissionSettings with
     * 1005 for location); when it returns true, only a log line is written.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JLog.i(logTag, "Fragment\u4e2d\u7684\u6743\u9650\u8bf7\u6c42\u56de\u8c03onRequestPermissionsResult" + requestCode);
        if (requestCode == 1009) {
            JLog.i(logTag, "\u83b7\u53d6\u9ea6\u514b\u98ce\u6743\u9650\u56de\u8c03");
            if (PermissionUtil2.isRecordAudioGranted(getActivity())) {
                JLog.i(logTag, "\u5141\u8bb8\u9ea6\u514b\u98ce\u6743\u9650");
                // Only 1009 resumes a call, using pendingNumber; 1008 differs only in the settings
                // message it shows.
                if (!TextUtils.isEmpty(pendingNumber)) {
                    startCalling(pendingNumber);
                }
            } else {
                JLog.i(logTag, "\u62d2\u7edd\u9ea6\u514b\u98ce\u6743\u9650");
                boolean isPermission = PermissionUtil2.shouldShowRecordAudioRationale(getActivity());
                if(isPermission){
                    Log.e(logTag,"\u9ea6\u514b\u98ce\u6743\u9650\u8fd4\u56de\u7684\u662ftrue");
                }else{
                    Log.e(logTag,"\u9ea6\u514b\u98ce\u6743\u9650\u8fd4\u56de\u7684\u662ffalse");
                    CallHelper.showPermissionSettingDialog(getActivity(), getResources().getString(R.string.record_audio_message), 1003);
                }
            }
        }
        if (requestCode == 1008) {
            JLog.i(logTag, "\u83b7\u53d6\u9ea6\u514b\u98ce\u6743\u9650\u56de\u8c03");
            if (PermissionUtil2.isRecordAudioGranted(getActivity())) {
                JLog.i(logTag, "\u5141\u8bb8\u9ea6\u514b\u98ce\u6743\u9650");
            } else {
                JLog.i(logTag, "\u62d2\u7edd\u9ea6\u514b\u98ce\u6743\u9650");
                boolean isPermission = PermissionUtil2.shouldShowRecordAudioRationale(getActivity());
                if(isPermission){
                    Log.e(logTag,"\u9ea6\u514b\u98ce\u6743\u9650\u8fd4\u56de\u7684\u662ftrue");
                }else{
                    Log.e(logTag,"\u9ea6\u514b\u98ce\u6743\u9650\u8fd4\u56de\u7684\u662ffalse");
                    CallHelper.showPermissionSettingDialog(getActivity(), getResources().getString(R.string.record_audio_message_for_updatetion), 1003);
                }
            }
        }
        if (requestCode == 1005) {
            JLog.i(logTag, "Fragment\u7533\u8bf7\u83b7\u53d6\u4f4d\u7f6e\u6743\u9650\u56de\u8c03");
            if (PermissionUtil2.isCoarseLocationGranted(getActivity())) {
                JLog.i(logTag, "\u5141\u8bb8\u83b7\u53d6\u4f4d\u7f6e");
                // The location result is stored either way; a grant also calls
                // PermissionUtil2.authenticate with the stored account and true.
                SharedPrefUtil.setLocationState(true, getActivity());
                PermissionUtil2.authenticate(AccountStore.getAccount(getActivity()),getActivity(),true);
            } else {
                SharedPrefUtil.setLocationState(false, getActivity());
                JLog.i(logTag, "\u62d2\u7edd\u83b7\u53d6\u4f4d\u7f6e");
                boolean isPermission = PermissionUtil2.shouldShowCoarseLocationRationale(getActivity());
                if(isPermission){
                    Log.e(logTag,"\u4f4d\u7f6e\u6743\u9650\u8fd4\u56de\u7684\u662ftrue");
                }else{
                    Log.e(logTag,"\u4f4d\u7f6e\u6743\u9650\u8fd4\u56de\u7684\u662ffalse");
                    CallHelper.openPermissionSettings(getActivity(), 1005);
                }
            }
        }
    }

    /**
     * Puts the handler back if the slot is empty and calls presenter.start on every resume;
     * presenter is already set because createPresenter assigns it.
     */
    @Override
    public void onResume() {
        super.onResume();
        JLog.i(logTag, "- - - - - - - - - - - - - - - - - - - -" + logTag + " onResume");
        if (AppHelper.recordsHandler == null) {
            AppHelper.recordsHandler = handler;
        }
        presenter.start();
    }

    /**
     * Stores the flag before the adapter check, so a call made before onViewCreated still leaves
     * editMode correct; showRecords applies it to the views once data arrives.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        if (adapter == null) {
            return;
        }
        Log.e(logTag, "showupdateisshowdeletelayout---isEdit----->" + isEdit);
        // Entering edit mode shrinks the dial button with fillAfter, sets it GONE when the
        // animation ends, sets adapter mode 1 and shows the delete text.
        if (isEdit) {
            if (dialButton != null) {
                Animation dialhide = AnimationUtils.loadAnimation(getContext(), R.anim.third_scale_record_dial_hide);
                dialhide.setFillAfter(true);
                dialButton.startAnimation(dialhide);
                dialhide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            if (adapter != null) {
                adapter.setMode(1);
            }
            if (deleteText != null) {
                deleteText.setVisibility(View.VISIBLE);
            }
            cancelEditText.setText("\u5b8c\u6210");
        } else {
            if (deleteText != null) {
                deleteText.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.setMode(2);
            }
            // Leaving edit mode makes the button VISIBLE before the show animation so the
            // animation can be seen, and sets adapter mode 2.
            if (dialButton != null) {
                dialButton.setVisibility(View.VISIBLE);
                Animation dialshow = AnimationUtils.loadAnimation(getContext(), R.anim.third_scale_record_dial_show);
                dialshow.setFillAfter(true);
                dialButton.startAnimation(dialshow);
            }
            cancelEditText.setText("\u7f16\u8f91");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty, so loading state never appears on screen.
     */
    @Override
    public void setLoading(boolean isLoading) {

    }

    /**
     * 清空所有记录
     */
    public void clearAllRecords() {
        // Reached from the confirm callback of the delete-all dialog.
        presenter.clearRecords();
    }

    /**
     * Non-empty data reapplies editMode, so a mode set earlier, for example by message 102,
     * reaches the fresh rows; the list is kept in records because item clicks index into it by
     * position. Null or empty data switches to the no-data layout and forces edit mode off.
     */
    @Override
    public void showRecords(List<List<CallRecord>> items) {
        if (items != null && items.size() != 0) {
            JLog.i(logTag, "refreshRecord.size():" + items.size());
            setEditMode(editMode);
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            this.records = items;
            adapter.setData(items);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            resetEditState();
        }
    }

    /**
     * 启动通话
     *
     * @param number the number
     */
    public void startCalling(String number) {
        // CallingActivity gets the number under peernumber and the source marker RecordFragment
        // under come.
        final Bundle args = new Bundle();
        args.putString("peernumber", number);
        args.putString("come", "RecordFragment");
        CallingActivity.startCallingActivity(getActivity(), args);
    }

    /**
     * Read only by the 1009 microphone result to resume a call; empty means there is nothing to
     * resume.
     */
    private String pendingNumber;

    /**
     * First link of the chain, request code 1022: both grant and denial go on to the record
     * permission, so location is requested but never blocks the call.
     */
    public void checkLocationPermission(final String number) {
        PermissionUtil.requestPermission(getContext(), 1022, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                Log.i(logTag, "dealPermissson onNext : \u4f4d\u7f6e\u6743\u9650 1022");
                checkRecordPermission(number);
            }

            @Override
            public void onDenied() {
                Log.i(logTag, "dealPermissson cancle  \u4f4d\u7f6e\u6743\u9650 1022");
                checkRecordPermission(number);
            }
        });
    }

    /**
     * Reset edit state.
     */
    public void resetEditState() {
        // editMode is cleared even when the views are not ready. Unlike setEditMode(false), no
        // animations play: running animations on the button and pad are cleared, the pad is hidden
        // and emptied, and the label is reset.
        editMode = false;
        if (adapter == null) {
            return;
        }
        if (deleteText != null) {
            deleteText.setVisibility(View.GONE);
        }
        if (dialButton != null) {
            dialButton.clearAnimation();
            dialButton.setVisibility(View.VISIBLE);
        }
        if (dialViewLayout != null) {
            dialViewLayout.clearAnimation();
            dialViewLayout.setVisibility(View.GONE);
            dialViewLayout.clearText();
        }
        cancelEditText.setText("\u7f16\u8f91");
        if (adapter != null) {
            // Only adapter mode 1 is dropped to 0, with a redraw; any other mode is left as it is.
            int mode = adapter.getMode();
            if (mode == 1) {
                adapter.setMode(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter and listeners are created here, and the handler is published straight away so
     * messages can arrive before the first resume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.i(logTag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + logTag + " onViewCreated");
        adapter = new RecordAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        AppHelper.recordsHandler = handler;

        adapter.setItemClickListener(new RecordAdapter.RecordItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps do nothing in edit mode or before any records have loaded.
                if (editMode) {
                    return;
                }
                if (records == null || records.size() == 0) {
                    return;
                }
                // Each row is a group of records; the number of the group's first record,
                // normalized by AppHelper, is what gets dialed.
                selectedNumber = AppHelper.normalizePhone(records.get(position).get(0).getNumber());
                JLog.d(logTag, "on item click number=" + selectedNumber);
                checkLocationPermission(selectedNumber);
            }
        });
        adapter.setDeleteListener(new RecordAdapter.RecordDeleteListener() {
            @Override
            public void onDeleteClick(View view, RecordAdapter.RecordViewHolder holder, final int position) {
                // Deleting a row asks for confirmation; both buttons close that row's swipe menu,
                // and confirm also removes the record at the position captured when delete was
                // tapped.
                thirdMTwoBtnDialog dialog = new thirdMTwoBtnDialog(getActivity(), getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.clean_recordsdetail_hint),
                        getResources().getString(R.string.clean_records_cancle), getResources().getString(R.string.confirm), new thirdMTwoBtnDialog.DialogCallback() {
                    @Override
                    public void onleftEvent() {
                        SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.itemView;
                        swipeLayout.quickClose();
                    }

                    @Override
                    public void onrightEvent() {
                        presenter.deleteRecord(position);
                        SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.itemView;
                        swipeLayout.quickClose();
                    }

                });
                dialog.show();
            }
        });
        // Starts the screen in non-edit state with the dial pad hidden.
        resetEditState();
    }

    /**
     * 关闭拉开的删除布局
     *
     * @return 是否关闭了拉开的删除布局
     */
    public boolean closeSwipeMenu() {
        // Returns true only when SwipeMenuLayout reports a cached row and that row was asked to
        // close; otherwise nothing changes.
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        if (viewCache != null) {
            viewCache.smoothClose();
            return true;
        }
        return false;
    }


}
