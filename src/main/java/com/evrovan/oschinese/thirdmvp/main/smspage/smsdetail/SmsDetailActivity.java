/*
 * Hosts the SMS conversation screen: it places SmsDetailFragment in R.id.mcontainer and keeps its
 * own copy of the number, name and write or query flags from the launch extras. The title bar
 * shows "new message" while writing, and otherwise the contact name for the number, or the number
 * itself. Picking a contact, returning from a permission settings screen and answering a
 * permission prompt all arrive here and are turned into calls on the fragment or on helper
 * classes. The back icon and back key share one draft rule: save a changed non-empty draft, and
 * ask before leaving one that was emptied. A layout listener treats a large drop in the root's
 * bottom edge as the keyboard opening and scrolls the fragment down.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.ThirdBaseActivity;
import com.evrovan.oschinese.ui.thirdContactsDialog;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.oschinese.uitl.WindowHeightFixer;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SmsDetailActivity extends ThirdBaseActivity
        implements View.OnLayoutChangeListener, SmsDetailFragment.OnPeerNumberListener {
    /**
     * Registered in initView as this activity's layout change listener, which drives the keyboard
     * detection.
     */
    private View rootLayout;
    private final String tag = SmsDetailActivity.class.getSimpleName();
    private int screenHeight = 0;// 屏幕高度
    private int keyboardThreshold = 0;// 软件盘判断阈值

    /**
     * These four are set from the extras in onCreate and onNewIntent; number and isWrite also
     * change in onPeerNumberSelected, and initTitleBar reads them each time it runs.
     */
    private String number;
    private String name;
    private boolean isWrite;
    private boolean isQuery;
    private SmsDetailFragment fragment;

    /**
     * Request code 2 is the one onActivityResult handles as a contact pick.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * 隐藏输入法
     *
     * @param activity 上下文对象
     *
     * */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // peekDecorView returns null when the window has no decor view yet; then there is nothing
        // to hide and the call is skipped.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * Used when a picked contact has more than one distinct number. The chosen entry is joined to
     * name, which already carries its parentheses, e.g. "555" and "(Name)" give "555(Name)".
     */
    private void showContactDialog(List<String> item, final String name){
        for (String entry : item){
            Log.i(tag,"showContactDailog..."+"item"+entry);
        }
        Log.i(tag,"showContactDailog"+" name"+name);
        thirdContactsDialog dialog = new thirdContactsDialog(SmsDetailActivity.this, item, new thirdContactsDialog.DialogCallback() {
            @Override
            public void onEvent(String item) {
                fragment.addNumber(item+name);
                fragment.hideContacts();
            }
        });

        dialog.show();
    }

    /**
     * Extras are copied only when a bundle is given; without one the activity starts with number
     * null and both flags false.
     */
    public static void launch(Context context, Bundle bundle){
        Intent intent = new Intent(context,SmsDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void launchNewTask(Context context, Bundle bundle){
        Intent intent = new Intent(context, SmsDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers that are not an Activity, such as a service or the
        // application context, start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this,getResources().getColor(R.color.white));

        WindowHeightFixer.assist(findViewById(android.R.id.content));

        rootLayout = findViewById(R.id.smsdetail_layout);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Any jump in the root's bottom edge larger than a third of the screen counts as the
        // keyboard, e.g. 1920 pixels high gives a threshold of 640.
        keyboardThreshold = screenHeight /3;
        rootLayout.addOnLayoutChangeListener(this);
        // Reuses a fragment already in R.id.mcontainer; arguments are set only on a newly created
        // one. They carry number, iswrite and isQuery, read from the extras before super.onCreate.
        fragment = (SmsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.mcontainer);
        if(fragment == null){
            fragment = SmsDetailFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("number",number);
            bundle.putBoolean("iswrite",isWrite);
            bundle.putBoolean("isQuery",isQuery);
            fragment.setArguments(bundle);
        }

        // A fragment found by findFragmentById is normally already added, so the transaction runs
        // only for a freshly created one.
        if(!fragment.isAdded()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.mcontainer, fragment);
            transaction.commit();
        }

    }

    /**
     * Called by the fragment when a peer number is chosen. It turns a new-message screen into a
     * conversation screen by clearing isWrite, so later initTitleBar calls keep the contact title
     * and do not go back to "new message".
     */
    @Override
    public void onPeerNumberSelected(String number) {
        this.number = number;
        this.isWrite = false;
        JLog.i(tag,"changeTitle--number"+number);
        rightIcon.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.sms_dt_contact);
        rightIcon.setImageDrawable(drawable);
        name = AppHelper.getContactNameByNumber(this,number);
        // A null or empty contact name falls back to showing the raw number.
        if(name!=null&&!name.equals("")){
            titleView.setText(name);
        }else{
            titleView.setText(number);
        }
    }

    /**
     * Runs from onCreate, onNewIntent and onResume, so the title follows the latest number and
     * flag and picks up contact name changes made while the screen was in the background.
     */
    @Override
    protected void initTitleBar(){
        Log.i(tag,"setupAppBar--iswrite"+isWrite);
        super.initTitleBar();
        leftBackIcon.setVisibility(View.VISIBLE);
        if(isWrite){
            titleView.setText(getResources().getString(R.string.new_message));
            rightIcon.setVisibility(View.GONE);
        }else{

            rightIcon.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.sms_dt_contact);
            rightIcon.setImageDrawable(drawable);
            // name from the extras is overwritten by a fresh lookup, so the title always comes
            // from the contact data, not from the launcher.
            name = AppHelper.getContactNameByNumber(this,number);
            if(name!=null&&!name.equals("")){
                titleView.setText(name);
            }else{
                titleView.setText(number);
            }

        }
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: // 联系人

                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Uri result = data.getData();
                    if (result == null) {
                        return;
                    }
                    // The cursor is moved to its first row before the helpers read it, since both
                    // read from the current row.
                    Cursor cursor = managedQuery(result, null, null, null, null);
                    cursor.moveToFirst();

                    ArrayList<String> phones = AppHelper.getPhonesFromCursor(this, cursor);
                    if (phones == null || phones.size() == 0) {
                        return;
                    }
                    Log.e(tag, "num----->" + phones.toString());
                    String name = AppHelper.getContactNameFromCursor(this, cursor);
                    // The name is wrapped in parentheses here once, so both the dialog path and
                    // the direct path append it in the same form.
                    name = "(" + name + ")";
                    Log.e(tag, "name----->" + name);

                    // The HashSet drops repeated numbers but does not keep their order, e.g. "1",
                    // "1", "2" leaves two entries and opens the dialog, while "1", "1" leaves one
                    // entry that is added at once.
                    List<String> newList = new ArrayList<>(new HashSet<>(phones));

                    Log.e(tag, "newList----->" + newList.toString()+newList.size());

                    if(newList.size()>1){
                        showContactDialog(newList,name);
                    }else{
                        fragment.addNumber(newList.get(0)+name);

                        fragment.hideContacts();
                    }
                } else {
                    JLog.i("ContactFragment", "回调失败");
                }
                break;
            // Codes 1001, 1003 and 1006 are the ones passed to
            // CallHelper.showPermissionSettingDialog. The permission is re-checked here instead of
            // trusting resultCode.
            case 1001:
                if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    JLog.i(tag,"允许获取位置");
                    PermissionUtil2.authenticate(AccountStore.getAccount(this),this,true);
                }else{
                    JLog.i(tag,"拒绝获取位置");
                }
                break;
            case 1003:
                if(PermissionUtil2.isRecordAudioGranted(this)){
                    JLog.i(tag,"允许麦克风权限");
                }else{
                    JLog.i(tag,"拒绝麦克风权限");
                }
                break;
            case 1006:
                if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
                    JLog.i(tag,"允许读取联系人");
                    // Reads contacts on a separate thread so the main thread is not blocked.
                    new ContactReadThread().start();
                }else{
                    JLog.i(tag,"拒绝读取联系人");
                }
                break;
        }
    }

    /**
     * Only the back icon is handled. A changed, non-empty draft is saved before finishing; a
     * changed but empty draft brings up a confirm dialog whose right button finishes and left
     * button does nothing; an unchanged draft just finishes.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.left_back_icon) {
            hideKeyboard(this);
            if(fragment.isDraftChanged()){
                if(!fragment.isDraftEmpty()){
                    fragment.saveDraft();
                    finish();
                }else{
                    thirdMTwoBtnDialog dialog = new thirdMTwoBtnDialog(this, getResources().getString(R.string.third_dialog_title), "返回上一级界面，\n将不保存当前信息。",
                            getResources().getString(R.string.clean_records_cancle), getResources().getString(R.string.clean_records_confirm)
                            , new thirdMTwoBtnDialog.DialogCallback() {
                        @Override
                        public void onleftEvent() {

                        }
                        @Override
                        public void onrightEvent() {
                            finish();
                        }


                    });
                    dialog.show();
                }
            }else{
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras the fields keep their defaults: number and name null, both flags false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            number = bundle.getString("number");
            name = bundle.getString("name");
            isWrite = bundle.getBoolean("iswrite", false);
            isQuery = bundle.getBoolean("isQuery", false);
            JLog.d(tag, "number:" + number + " iswrite:" + isWrite+" isQuery"+isQuery);
        }
        super.onCreate(savedInstanceState);
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreate");
        // Runs after super.onCreate so the base class's title views exist when they are set.
        initTitleBar();

    }

    @Override
    protected MvpPresenter createPresenter() {
        // This screen has no presenter of its own; its data work is left to the fragment.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_smsdetail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                // The delete key goes to the fragment and then falls through to return false,
                // without calling super.
                fragment.onDeletePressed();
                break;
            case KeyEvent.KEYCODE_BACK:
                if(fragment.isDraftChanged()){
                    if(!fragment.isDraftEmpty()){
                        fragment.saveDraft();
                        return super.onKeyDown(keyCode, event);
                    }else{
                        // For an emptied draft the dialog is shown and false is returned without
                        // calling super, so the screen stays open until the right button calls
                        // finish.
                        thirdMTwoBtnDialog dialog = new thirdMTwoBtnDialog(this, getResources().getString(R.string.third_dialog_title), "返回上一级界面，\n将不保存当前信息。",
                                getResources().getString(R.string.clean_records_cancle), getResources().getString(R.string.clean_records_confirm)
                                , new thirdMTwoBtnDialog.DialogCallback() {
                            @Override
                            public void onleftEvent() {

                            }
                            @Override
                            public void onrightEvent() {
                                finish();
                            }


                        });
                        dialog.show();
                    }
                }else{
                    return super.onKeyDown(keyCode, event);
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Zero bottoms are skipped, as on the first layout pass. With a 640 threshold, a bottom
        // moving from 1920 to 1100 (a drop of 820) counts as the keyboard opening and the list
        // scrolls to its end; a rise of more than 640 only logs a close.
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyboardThreshold)) {
            Log.i(tag, "监听到软键盘弹起...");
            fragment.scrollToBottom();
        } else if (oldBottom != 0 && bottom!= 0 &&(bottom - oldBottom > keyboardThreshold)) {
            Log.i(tag, "监听到软件盘关闭...");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onNewIntent");
        // The fields and the fragment change only when the new intent has extras; the title is
        // refreshed either way.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            number = bundle.getString("number");
            name = bundle.getString("name");
            isWrite = bundle.getBoolean("iswrite", false);
            isQuery = bundle.getBoolean("isQuery", false);
            JLog.d(tag, "number:" + number + " iswrite:" + isWrite+" isQuery"+isQuery);
            if(this.fragment!= null){
                this.fragment.onNewIntent(bundle);
            }
        }
        initTitleBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {//返回定位权限
            JLog.i(tag, "获取位置权限回调");
            // On a grant the choice is also stored through setLocationState before authenticating
            // the account.
            if(PermissionUtil2.isCoarseLocationGranted(this)){
                JLog.i(tag,"允许获取位置");
                SharedPrefUtil.setLocationState(true,this);
                PermissionUtil2.authenticate(AccountStore.getAccount(this),this,true);
            }else{
                SharedPrefUtil.setLocationState(false,this);
                JLog.i(tag,"拒绝获取位置");
                // When the rationale check returns false, the settings dialog is opened with the
                // same request code, so the result comes back through onActivityResult.
                if(PermissionUtil2.shouldShowCoarseLocationRationale(this)){
                    Log.e(tag,"位置权限返回的是true");
                }else{
                    Log.e(tag,"位置权限返回的是false");
                    CallHelper.showPermissionSettingDialog(this, getResources().getString(R.string.access_location_message), 1001);

                }
            }
        }

        if(requestCode == 1003){//返回麦克风权限
            JLog.i(tag,"获取麦克风权限回调");
            if(PermissionUtil2.isRecordAudioGranted(this)){
                JLog.i(tag,"允许麦克风权限");
            }else{
                JLog.i(tag,"拒绝麦克风权限");
                if(PermissionUtil2.shouldShowRecordAudioRationale(this)){
                    Log.e(tag,"麦克风权限返回的是true");
                }else{
                    Log.e(tag,"麦克风权限返回的是false");
                    CallHelper.showPermissionSettingDialog(this, getResources().getString(R.string.record_audio_message), 1003);

                }
            }
        }
        if(requestCode == 1006){//返回读取通讯录权限
            JLog.i(tag,"获取读取联系人权限回调");
            if(PermissionUtil2.isContactsGranted(this)){
                JLog.i(tag,"允许读取联系人权限");
                // Once contacts are granted, the background read starts and the contact picker
                // opens right away, without waiting for the read to finish.
                new ContactReadThread().start();
                pickContact();
            }else{
                JLog.i(tag,"拒绝读取联系人权限");
                if(PermissionUtil2.shouldShowContactsRationale(this)){
                    Log.e(tag,"读取联系人限返回的是true");
                }else{
                    Log.e(tag,"读取联系人权限返回的是false");
                    CallHelper.showPermissionSettingDialog(this, getResources().getString(R.string.read_contact_message), 1006);

                }
            }
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume, the third call besides onCreate and onNewIntent.
        initTitleBar();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");
    }


    /**
     * Inner class so it can reach the activity. It runs readContacts and then readContactsDetail,
     * in that order, and passes the application context to the first.
     */
    public class ContactReadThread extends Thread{

        @Override
        public void run() {
            Log.d(tag, "联系人读取开始");
            AppHelper.readContacts(SmsDetailActivity.this.getApplicationContext());
            AppHelper.readContactsDetail();
            Log.d(tag, "联系人读取完成");

        }
    }
}
