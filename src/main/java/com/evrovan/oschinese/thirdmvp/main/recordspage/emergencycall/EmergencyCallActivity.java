/*
 * Shows the stored emergency numbers in a vertical list and places a call when one is tapped. The
 * activity builds a WhiteListPresenter in createPresenter, asks it for the list in onCreate, and
 * gets the entries back through showWhiteList, which binds an adapter. A tap runs checkAndCall: a
 * network check, a busy-line check, a remaining-time check, then the microphone permission check.
 * Only after these does the presenter open the calling screen. The tapped number is kept in
 * selectedNumber because the permission result arrives later, in a separate callback that still
 * needs it.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.EmergencyCallAdapter;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.oschinese.uitl.Task;
import com.evrovan.wificallingmidlibrary.bean.White_list;

import java.util.List;

public class EmergencyCallActivity extends MBaseActivity implements WhiteListView {
    private RecyclerView recyclerView;
    private String selectedNumber;
    private EmergencyCallAdapter adapter;
    private WhiteListPresenter whiteListPresenter;

    @Override
    protected MvpPresenter createPresenter() {
        // The field keeps the presenter so onCreate, callWithPermission and the permission
        // callback can reach its own methods; the activity itself is the Context later used to
        // start the calling screen.
        whiteListPresenter=new WhiteListPresenter(this);
    return whiteListPresenter;
    }

    /**
     * The bundle is optional, and its extras are copied into the intent only when it is not null.
     */
    public static void launch(Context pContext, Bundle bundle) {

        Intent intent = new Intent(pContext, EmergencyCallActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        pContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // whiteListPresenter is assigned only in createPresenter, so this line relies on that call
        // having happened during super.onCreate. The list appears only if the view is attached by
        // then, because loadWhiteList skips showWhiteList when its view is null.
        whiteListPresenter.loadWhiteList(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_emergencycall;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(getResources().getString(R.string.emergency_call));
        leftBackIcon.setVisibility(View.VISIBLE);
    }


    /**
     * 检查通话
     */
    private void checkAndCall(String number){
        // When the first stored error text equals the no-network string, error code 4000002 goes
        // to ErrorHandler and nothing is dialed.
        if (null != AppHelper.errInfos[0] && AppHelper.errInfos[0].equals(getResources().getString(R.string.nonet))) {
            ErrorHandler.handleError(this,4000002,null,null);
            return;
        }

        // An existing call screen in the activity stack blocks a new call only while
        // AppHelper.errorCode is 1 or 3; with any other code the flow goes on to the time check.
        // The dialog callback is empty, so closing it just leaves the list on screen.
        if(ActivityStack.isActivityExisting(this,CallingActivity.class)||ActivityStack.isActivityExisting(this,CalledActivity.class)) {
            if(AppHelper.errorCode==1||AppHelper.errorCode==3){
                new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.calling_busy_dial_later), "知道了", new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {


                    }
                }).show();
                return;

            }
        }

        // The number is dialed only from inside this task, so whether and when the call goes ahead
        // is decided by CallHelper's remaining-time check.
        CallHelper.checkRemainingCallingTime(this, new Task() {
            @Override
            public void execute() {
                callWithPermission(number);
            }
        });
    }

    private void callWithPermission(String phoneNumber) {
        // Below Android M there is no runtime permission, so the call goes straight to the
        // presenter; on M and above a missing RECORD_AUDIO grant requests it with code 1009, and
        // the call resumes in onRequestPermissionsResult.
        if (!PermissionUtil2.isRecordAudioGranted(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1009);
        } else {
            whiteListPresenter.callNumber(phoneNumber);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the code passed to showPermissionSettingDialog. Returning here only logs the
        // permission state and places no call.
        if (requestCode == 1003) {
            if (PermissionUtil2.isRecordAudioGranted(this)) {
                JLog.i(logTag, "允许麦克风权限");
            } else {
                JLog.i(logTag, "拒绝麦克风权限");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_back_icon) {
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The original argument is gone by now, so a granted request dials selectedNumber, which
        // the list click set. A denial with a rationale only logs. A denial without one opens the
        // settings dialog with code 1003, which onActivityResult checks.
        if (requestCode == 1009) {
            JLog.i(logTag, "获取麦克风权限回调");
            if (PermissionUtil2.isRecordAudioGranted(this)) {
                JLog.i(logTag, "允许麦克风权限");
                whiteListPresenter.callNumber(selectedNumber);
            } else {
                JLog.i(logTag, "拒绝麦克风权限");
                if (PermissionUtil2.shouldShowRecordAudioRationale(this)) {
                    Log.e(logTag, "麦克风权限返回的是true");
                } else {
                    Log.e(logTag, "麦克风权限返回的是false");

                    CallHelper.showPermissionSettingDialog(this,getResources().getString(R.string.record_audio_message),1003);
                }

            }
        }
    }
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));

        recyclerView=(RecyclerView)findViewById(R.id.emergent_call_list);
        // The adapter is attached later, in showWhiteList, once the presenter delivers data.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void showWhiteList(final List<White_list> lists) {
        JLog.i(logTag,"lists:"+lists.size());
        // A new adapter is built on each delivery and replaces any earlier one.
        adapter=new EmergencyCallAdapter(lists,EmergencyCallActivity.this);
        adapter.setOnEmcallClickListener(new EmergencyCallAdapter.OnEmcallClickListener() {
            @Override
            public void onItemClick(int i) {
                // The position is looked up in the same list passed in here, so the adapter must
                // keep that order.
                selectedNumber = lists.get(i).getPhonenumber();
                checkAndCall(selectedNumber);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
