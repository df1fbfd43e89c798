/*
 * Shows one SMS conversation screen and hosts a SmsDetailFragment that does the message work.
 * onCreate reads the number, contact name and write flag from the launching intent's extras and
 * sets the title from them, and initViews adds the fragment with the number and flag as arguments.
 * The activity then relays events to that fragment: a contact picked under request code 2 becomes
 * text passed to inputNumber, a large shrink of the layout calls scrollToBottom, and the delete
 * key calls onDeleteKey. Leaving by the toolbar back icon or the back key first checks the
 * fragment's draft state. A changed, non-empty draft is saved; a changed, empty draft prompts the
 * user before leaving.
 */
package com.evrovan.oschinese.mvp.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.ABaseActivity;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.oschinese.uitl.WindowUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Registers itself as a layout-change listener on the message layout to detect the soft keyboard.
 * It also receives the fragment's peer-name callback to update the title.
 */
public class SmsDetailActivity extends ABaseActivity implements View.OnLayoutChangeListener,SmsDetailFragment.PeerNameListener {
    private String phoneNumber;
    private String contactName;
    private boolean isWrite;
    private int screenHeight = 0;
    /**
     * Set in initViews to a third of the screen height. Until then it is 0, so any nonzero change
     * in the layout's bottom edge would pass the keyboard checks in onLayoutChange.
     */
    private int keyboardThreshold = 0;
    private View smsLayout;
    private final String TAG = SmsDetailActivity.class.getSimpleName();
    private SmsDetailFragment fragment;

    /**
     * Copies the given extras into the launch intent. onCreate reads them under the keys "number",
     * "name" and "iswrite". A null bundle starts the screen with no extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SmsDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startNewTask(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SmsDetailActivity.class);
        // Android requires the new-task flag when an activity is started from a context that is
        // not itself an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onCreate");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            phoneNumber = bundle.getString("number");
            contactName = bundle.getString("name");
            // A missing "iswrite" extra defaults to false, so the title then shows the contact
            // name, or the number if there is no name.
            isWrite = bundle.getBoolean("iswrite",false);
            JLog.d(TAG, "number:" + phoneNumber + " iswrite:" + isWrite);
        }
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_smsdetail;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        TitleBarUtil.setTitleBackground(this, R.drawable.gradation_title);
        WindowUtil.adjustInsets(findViewById(android.R.id.content));
        smsLayout = findViewById(R.id.smsdetail_layout);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920 px tall display gives a threshold of 640. The layout's bottom edge
        // must then move by more than 640 px to count as the keyboard opening or closing.
        keyboardThreshold = screenHeight / 3;
        smsLayout.addOnLayoutChangeListener(this);

        // An existing fragment in the container is reused as is. A new one receives only the
        // number and write flag, not the contact name.
        fragment = (SmsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.mcontainer);
        if (fragment == null) {
            fragment = SmsDetailFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("number",phoneNumber);
            bundle.putBoolean("iswrite",isWrite);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.mcontainer,fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                if (resultCode == RESULT_OK){
                    // Handles the result of a contact pick started with request code 2. The
                    // returned URI is queried and the cursor moved to its first row before
                    // ContactUtils reads the numbers from it.
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    cursor.moveToFirst();
                    ArrayList<String> list = ContactUtils.queryNumbers(this, cursor);
                    if (list != null && list.size() != 0) {
                        //查询姓名
                        String name = ContactUtils.queryName(this, list.get(0));
                        final String sName;
                        if (name != null && !name.equals("")) {
                            // The name is wrapped in parentheses so it can be appended to the
                            // number, giving "number(name)". With no name the suffix is empty and
                            // only the number is sent.
                            sName = "(" + name + ")";
                        } else {
                            sName = "";
                        }
                        //去除重复号码
                        HashSet<String> hSet = new HashSet<>(list);
                        // A HashSet has no fixed order, so after duplicates are removed, the
                        // dialog order and newList.get(0) need not follow the cursor's order.
                        final List<String> newList = new ArrayList<>(hSet);
                        Log.e(TAG, "newList----->" + newList.toString() + newList.size());
                        //有多个号码的显示列表让用户选择
                        if (newList.size() > 1) {
                            ToastUtil.show(this, "存在号码数：" + newList.size() + "，请选择一个");
                            showContactDialog(newList, sName);
                        } else {
                            fragment.inputNumber(newList.get(0) + sName);
                        }
                    }
                } else {
                    // Any result other than RESULT_OK is only logged, and nothing is passed to the
                    // fragment.
                    JLog.i("ContactFragment", "回调失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon: {
                // Three cases. A changed draft with content is saved and the screen closes. A
                // changed but empty draft shows a dialog: cancel does nothing and confirm finishes
                // without saving. An unchanged draft closes right away.
                if (fragment.isDraftChanged()){
                    if (!fragment.isEmptyDraft()){//edit draft has content
                        fragment.saveDraft();
                        finish();
                    } else {
                        new AlertDialog.Builder(this)
                                .setMessage("返回上一级界面，\n将不保存当前信息。")
                                .setNegativeButton(getResources().getString(R.string.clean_records_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setPositiveButton(getResources().getString(R.string.clean_records_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setTitle("提示").show();
                    }
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void initToolbar() {
        Log.i(TAG,"setupAppBar--iswrite"+isWrite);
        super.initToolbar();
        leftBackIcon.setVisibility(View.VISIBLE);
        // Write mode always shows the new-message title. Otherwise the contact name is used,
        // falling back to the phone number when the name is null or empty.
        if (isWrite) {
            titleText.setText(getResources().getString(R.string.new_message));
        } else {
            if (contactName != null && !contactName.equals("")) {
                titleText.setText(contactName);
            } else {
                titleText.setText(phoneNumber);
            }
        }
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero old or new bottom is skipped, so a first layout pass is not mistaken for the
        // keyboard. A shrink larger than the threshold is treated as the keyboard opening, and the
        // list is scrolled to its end. A matching growth is only logged.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            Log.i(TAG, "监听到软键盘弹起...");
            fragment.scrollToBottom();

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            Log.i(TAG, "监听到软件盘关闭...");

        }
    }

    /**
     * connectType carries the "(name)" suffix built in onActivityResult. It is appended to
     * whichever number the user taps.
     */
    private void showContactDialog(List<String> list, final String connectType) {
        for (String str : list) {
            Log.i(TAG, "showContactDailog..." + str);
        }
        // 自定义一个dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view_dialog = LayoutInflater.from(this).inflate(R.layout.contact_layout, null);
        builder.setView(view_dialog);
        final ListView lv = (ListView) view_dialog.findViewById(R.id.listView1);
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.contact_item, R.id.textView1, list));
        final AlertDialog dialog = builder.create();
        // Touching outside the dialog dismisses it without passing any number to the fragment.
        dialog.setCanceledOnTouchOutside(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // arg2 is the tapped row's position, which indexes the same list given to the
                // adapter.
                fragment.inputNumber(list.get(arg2) + connectType);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPeerNameChanged(String name) {
        // Replaces the title that initToolbar set whenever the fragment reports a peer name.
        titleText.setText(name);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key follows the same draft rules as the toolbar back icon. In the save
                // and unchanged cases the key goes to the default handling. In the empty-draft
                // case the dialog is shown and false is returned without calling super, so default
                // back handling does not run and only the dialog's confirm button closes the
                // screen.
                if (fragment.isDraftChanged()){
                    if (!fragment.isEmptyDraft()){
                        fragment.saveDraft();
                        return super.onKeyDown(keyCode, event);
                    } else {
                        new AlertDialog.Builder(this)
                                .setMessage("返回上一级界面，\n将不保存当前信息。")
                                .setNegativeButton(getResources().getString(R.string.clean_records_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setPositiveButton(getResources().getString(R.string.clean_records_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setTitle("提示").show();
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return false;
            case KeyEvent.KEYCODE_DEL:
                // The delete key is forwarded to the fragment, and false is returned without
                // calling super.
                fragment.onDeleteKey();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //-----------------Activity生命周期监听-------------------------------------------

    @Override
    protected void onResume() {
        // The lifecycle overrides from here to the end only log after calling the base method.
        super.onResume();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onPause");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onDestroy");
    }
}
