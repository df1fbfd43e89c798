/*
 * Shows the system-message list, backed by SysMsgPresenter, which is created in createPresenter
 * and started in onCreate after super.onCreate, so it must already be assigned by then. The
 * presenter reports back through the ExpandSysMsgView methods: showMessageList builds a fresh
 * adapter, showSearchResult and onMessagesLoaded swap its data, and onItemRemoved drops rows. The
 * messages field keeps the full list, while search results go only to the adapter, so clearing the
 * search box can restore that list. An optional "msg_flag" extra, read in onCreate or onNewIntent,
 * picks the row whose arg1 matches and passes it to presenter.deleteSingleSysMsg and
 * adapter.markAsRead. messageHandler is published as AppHelper.pendingHandler so that a code-103
 * message reloads the list, and code 104 is posted to AppHelper.mainHandler after the stored count
 * changes.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.SysMsgAdapter;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.ThirdBaseActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpandSysMsgActivity extends ThirdBaseActivity implements ExpandSysMsgView {

    private final String  tag = ExpandSysMsgActivity.class.getSimpleName();
    private RelativeLayout             emptyLayout;
    private RecyclerView               recyclerView;
    private EditText                   searchEdit;
    private ImageView                  searchClearIcon;
    private SysMsgAdapter              adapter;
    /**
     * Full list last received from the presenter, never search results; refreshData2 restores it
     * when the search is cleared, and onItemRemoved sets it to null once the last row goes while
     * no search is active.
     */
    private List<SmsMessage2>          messages                 = new ArrayList<>();
    private SysMsgPresenter            presenter;
    /**
     * Becomes true when a list shown by showMessageList has fewer than 50 entries; no code here
     * sets it back to false.
     */
    private boolean                    allLoaded;
    /**
     * arg1 value taken from the "msg_flag" extra; it is set back to null once the matching row has
     * been handled, so a later reload does not handle that row again.
     */
    private String                     msgFlag;
    /**
     * Index in messages of the row whose arg1 matches msgFlag, or -1 when none is pending.
     */
    private int                        targetPosition           = -1;
    /**
     * Raw text of the search box, spaces included; onItemRemoved trims it to decide whether the
     * list is filtered.
     */
    private String                     searchKeyword;




    /**
     * Extras are copied only for a non-null bundle; a "msg_flag" string in it selects a row to
     * handle once the list loads.
     */
    public static void start(Context context, Bundle bundle) {

        Intent star = new Intent(context, ExpandSysMsgActivity.class);
        if (bundle != null)
            star.putExtras(bundle);
        context.startActivity(star);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as a service or
     * receiver, start this screen.
     */
    public static void startNewTask(Context context, Bundle bundle) {

        Intent star = new Intent(context, ExpandSysMsgActivity.class);
        star.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null)
            star.putExtras(bundle);
        context.startActivity(star);
    }

    /**
     * Bound to the looper of the thread running the field initializers; onCreate publishes it as
     * AppHelper.pendingHandler, and a message with what 103 restarts the presenter to reload the
     * list, while other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 103) {
                Log.e(tag, "是否接受到消息");
                if (presenter != null) {
                    presenter.start();
                }
            }
        }
    };

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this,getResources().getColor(R.color.white));
        emptyLayout = findViewById(R.id.sysmsg_no_data_rl);
        recyclerView = findViewById(R.id.rv_sysmsg);

        searchEdit = findViewById(R.id.contact_search_view);
        searchClearIcon = findViewById(R.id.contact_search_del_view);
        // Turning off change animations stops a row from cross-fading when it is rebound, for
        // example after adapter.markAsRead.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchEdit.addTextChangedListener(filterWatcher);

        // Setting empty text already runs filterWatcher, which restores messages when non-null;
        // the explicit refreshData2 afterwards also covers a null list by showing the empty
        // layout.
        searchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                searchEdit.setText("");
                searchEdit.clearFocus();
                searchClearIcon.setVisibility(View.INVISIBLE);
                JLog.i(tag, " filterTextWatcher refreshData(datas)" + (messages == null ? 0 : messages.size()));
                refreshData2(messages);
            }
        });
    }


    @Override
    protected MvpPresenter createPresenter() {
        // The typed reference is kept so later calls such as deleteSysMsg and searchSysMsg can
        // reach SysMsgPresenter methods.
        presenter = new SysMsgPresenter(this);
        return presenter;
    }

    /**
     * Replaces messages, toggles the empty layout, stores the count of entries whose isread is "1"
     * and posts code 104, then builds a new adapter bound to smsList with its own listeners. If
     * msgFlag matches a row's arg1, that row goes to deleteSingleSysMsg and markAsRead only after
     * setAdapter, so markAsRead acts on the adapter now attached.
     */
    @Override
    public void showMessageList(List<SmsMessage2> smsList) {
        messages = smsList;
        int readCount = 0;
        if (smsList == null || smsList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.INVISIBLE);
        } else {
            rightText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Example: isread values "1", "0", "1" give a stored count of 2.
            for(SmsMessage2 s : smsList){
                if("1".equals(s.getIsread())){
                    readCount ++;
                }
            }
            SharedPrefUtil.setSysMsgCount(readCount,this);
            // mainHandler may be absent, so 104 is posted only when it exists; the message carries
            // only its what code.
            if(AppHelper.mainHandler != null) {
                Message msgNew = new Message();
                msgNew.what = 104;
                AppHelper.mainHandler.sendMessage(msgNew);
            }
            // Only the first row whose arg1 equals msgFlag is taken; rows with a null arg1 are
            // skipped.
            if (msgFlag != null) {
                for (int i = 0; i < smsList.size(); i++) {
                    if (smsList.get(i).getArg1() != null) {
                        if (msgFlag != null) {
                            if (smsList.get(i).getArg1().equals(msgFlag)) {
                                targetPosition = i;
                                JLog.i(tag, "refreshPositio---->" + targetPosition);
                                break;
                            }
                        }
                    }
                }
            }
        }
        adapter = new SysMsgAdapter(this, smsList, true);
        adapter.setSwipeEnabled(true);
        adapter.setLoadMoreLayout(R.layout.sys_empty_buttom);
        adapter.setFooterLayout(R.layout.sys_empty_buttom);
        adapter.setHeaderLayout(R.layout.sys_empty_buttom);
        // Example: 30 entries set allLoaded, while 50 entries or a null list leave it as it was.
        if (smsList != null && (smsList.size() < 50 || smsList.size() == 0)) {
            allLoaded = true;
        }
        // Each load-more request sets sys_empty_buttom as the header layout and adds it.
        adapter.setOnLoadMoreListener(new SysMsgAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean addDefaultData) {
                if (!allLoaded) {
                    Log.e(tag, "是否加载更多");
                    adapter.setHeaderLayout(R.layout.sys_empty_buttom);
                    adapter.addHeader();
                } else {
                    Log.e(tag, "是否加载更多");
                    adapter.setHeaderLayout(R.layout.sys_empty_buttom);
                    adapter.addHeader();

                }
            }
        });
        // The swipe menu of the tapped row is closed at once, then the presenter is asked to
        // delete at the position SysMsgAdapter reports.
        adapter.setOnDeleteClickListener(new SysMsgAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(RecyclerView.ViewHolder holder, int position) {
                ((SwipeMenuLayout) holder.itemView).quickClose();
                presenter.deleteSysMsg(position);
            }
        });
        // Reading a row goes through the same deleteSingleSysMsg call that handles the msg_flag
        // target.
        adapter.setOnItemReadListener(new SysMsgAdapter.OnItemReadListener() {
            @Override
            public void onItemRead(int position) {
                presenter.deleteSingleSysMsg(position);
            }
        });

        recyclerView.setAdapter(adapter);

        // msgFlag and targetPosition are reset after use so a reload through code 103 does not
        // handle the same row again.
        if (!TextUtils.isEmpty(msgFlag) && targetPosition != -1) {
            JLog.i(tag, "推送刷新openPositio---->" + targetPosition);
           presenter.deleteSingleSysMsg(targetPosition);
            adapter.markAsRead(targetPosition);
            targetPosition = -1;
            msgFlag = null;
        }
    }



    /**
     * Returns true at the first entry whose isread equals "1" and false for an empty list; callers
     * must pass a non-null list.
     */
    private boolean hasUnreadMessages(List<SmsMessage2> messages) {
        for(int i = 0; i < messages.size(); i++){
            SmsMessage2 msg = messages.get(i);
            if("1".equals(msg.getIsread())){
                return true;
            }
        }
        return false;
    }

    /**
     * rightText starts visible with its label; showMessageList and onItemRemoved hide it when the
     * list is empty, and onClick treats it as the bulk action.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText(getResources().getString(R.string.sys_message_inner));
        titleView.setVisibility(View.VISIBLE);
        leftBackIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("全部已读");
    }

    /**
     * Request codes 1001 and 1003 match those passed to CallHelper.showPermissionSettingDialog
     * below, so returning from that screen re-checks the grant. A granted location permission is
     * stored and followed by PermissionUtil2.authenticate with the saved account; the microphone
     * outcome is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (PermissionUtil2.isCoarseLocationGranted(this)) {
                JLog.i(tag, "允许获取位置");
                SharedPrefUtil.setLocationState(true, this);
                PermissionUtil2.authenticate(AccountStore.getAccount(this), this, true);
            } else {
                SharedPrefUtil.setLocationState(false, this);
                JLog.i(tag, "拒绝获取位置");
            }
        }
        if (requestCode == 1003) {
            JLog.i(tag, "获取麦克风权限回调");
            if (PermissionUtil2.isRecordAudioGranted(this)) {
                JLog.i(tag, "允许麦克风权限");

            } else {
                JLog.i(tag, "拒绝麦克风权限");
            }
        }
    }

    /**
     * The right text does nothing when messages is null or empty, or when hasUnreadMessages finds
     * no entry with isread "1"; otherwise a confirmation dialog runs presenter.deleteAllSysMsg
     * from its right button, and the left callback is empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_icon:
                finish();

                break;
            case R.id.right_text:
                if (messages == null || messages.size() == 0) {
                    return;
                }
                if(!hasUnreadMessages(messages)) {
                    return;
                }
                new thirdMTwoBtnDialog(ExpandSysMsgActivity.this
                        , getResources().getString(R.string.third_dialog_title)
                        , "设置全部已读"
                        , getResources().getString(R.string.clean_records_cancle)
                        , getResources().getString(R.string.confirm),
                        new thirdMTwoBtnDialog.DialogCallback() {
                            @Override
                            public void onleftEvent() {

                            }

                            @Override
                            public void onrightEvent() {
                                presenter.deleteAllSysMsg();
                            }
                        }).show();
                break;
        }
    }

    /**
     * Results go to the adapter only, leaving messages untouched so clearing the search restores
     * the full list; a null list is ignored, and results arriving before the first adapter exists
     * are dropped.
     */
    @Override
    public void showSearchResult(List<SmsMessage2> conversations) {
        if (conversations != null && conversations.size() >= 0) {
            JLog.i(tag, "getSearchSms:" + conversations.size());
            if (adapter != null) {
                adapter.updateData(conversations);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_expandsysmsg;
    }

    /**
     * msgFlag is read before presenter.start so the first showMessageList can find the target row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            msgFlag = bundle.getString("msg_flag");
        }
        JLog.i(tag, "onCreate--------> msgFlag------>" + msgFlag);
        presenter.start();
        AppHelper.pendingHandler = messageHandler;

    }

    /**
     * Pending messages are removed and both references dropped, so no reload runs after
     * destruction and the static field stops holding this activity's handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }


        if (AppHelper.pendingHandler != null) {
            AppHelper.pendingHandler.removeCallbacksAndMessages(null);
            AppHelper.pendingHandler = null;
        }
    }

    /**
     * While a swipe menu is open, back only closes it: super is not called and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("onKeyDown","keyCode" +keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(closeOpenSwipeMenu()){
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a new intent for a running instance. A bundle without the key resets msgFlag to
     * null, while a missing bundle keeps the old value. If messages is null the flag waits for the
     * next showMessageList; otherwise the first matching row is handed to presenter and adapter
     * when both exist.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            msgFlag = bundle.getString("msg_flag");
        }
        if(messages == null){
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getArg1() != null) {
                if (msgFlag != null) {
                    if (messages.get(i).getArg1().equals(msgFlag)) {
                        targetPosition = i;
                        JLog.i(tag, "openPositio---->" + targetPosition);
                        break;
                    }
                }
            }
        }
        JLog.i(tag, "onNewIntent---------> msgFlag------>" + msgFlag);
        // Unlike showMessageList, this path also checks presenter and adapter, since messages
        // starts as an empty list and a new intent can arrive before any adapter is built.
        if (!TextUtils.isEmpty(msgFlag) && targetPosition != -1 && presenter != null && adapter != null) {
            JLog.i(tag, "onNewIntent----->通过点击推送通知openPositio---->" + targetPosition);
            presenter.deleteSingleSysMsg(targetPosition);
            adapter.markAsRead(targetPosition);
            targetPosition = -1;
            msgFlag = null;
        }
    }

    /**
     * On denial, when the rationale check returns false the settings dialog opens with the same
     * request code, whose outcome returns through onActivityResult; when it returns true only a
     * log line is written.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            JLog.i(tag, "获取位置权限回调");
            if (PermissionUtil2.isCoarseLocationGranted(this)) {
                JLog.i(tag, "允许获取位置");
                SharedPrefUtil.setLocationState(true, this);
                PermissionUtil2.authenticate(AccountStore.getAccount(this), this, true);
            } else {
                SharedPrefUtil.setLocationState(false, this);
                JLog.i(tag, "拒绝获取位置");
                if(PermissionUtil2.shouldShowCoarseLocationRationale(this)){
                    Log.e(tag,"位置权限返回的是true");
                }else {
                    Log.e(tag,"位置权限返回的是false");
                    CallHelper.showPermissionSettingDialog(this,getResources().getString(R.string.access_location_message),1001);
                }
            }
        }
        if (requestCode == 1003) {
            JLog.i(tag, "获取麦克风权限回调");
            if (PermissionUtil2.isRecordAudioGranted(this)) {
                JLog.i(tag, "允许麦克风权限");
            } else {
                JLog.i(tag, "拒绝麦克风权限");
                if(PermissionUtil2.shouldShowRecordAudioRationale(this)){
                    Log.e(tag,"麦克风权限返回的是true");
                }else {
                    Log.e(tag,"麦克风权限返回的是false");
                    CallHelper.showPermissionSettingDialog(this,getResources().getString(R.string.record_audio_message),1003);
                }
            }
        }
    }

    /**
     * Delegates to the static MProgressDialog; no dialog reference is kept here.
     */
    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * Replaces messages and the adapter data without touching the empty-layout visibility, then
     * stores a count of 0 and posts code 104.
     */
    @Override
    public void onMessagesLoaded(List<SmsMessage2> messages) {
        this.messages = messages;

        if (adapter != null) {
            adapter.updateData(messages);
        }
        SharedPrefUtil.setSysMsgCount(0,this);
        if(AppHelper.mainHandler != null) {
            Message msgNew = new Message();
            msgNew.what = 104;
            AppHelper.mainHandler.sendMessage(msgNew);
        }
    }

    /**
     * Removes the row from the adapter and toggles the empty layout from adapter.getItemCount();
     * code 104 is posted even when no adapter exists.
     */
    @Override
    public void onItemRemoved(int position) {
        if (adapter != null) {

            adapter.removeItem(position);
            // When the last item is gone and no search is active, messages is set to null. That
            // makes "mark all read" and the search reset treat the list as empty.
            if (adapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.INVISIBLE);
                if (searchKeyword == null || searchKeyword.trim().length() == 0) {
                    messages = null;
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
            }
        }

        if(AppHelper.mainHandler != null) {
            Message msgNew = new Message();
            msgNew.what = 104;
            AppHelper.mainHandler.sendMessage(msgNew);
        }
    }
    /**
     * Shows the empty layout for a null or empty list, then hands the list to the adapter and
     * stores it as messages; the adapter must already exist.
     */
    public void refreshData2(List<SmsMessage2> list) {
        if (list == null || list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        }
        adapter.updateData(list);
        this.messages = list;
    }
    // 获取InputMethodManager，隐藏软键盘
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Without a focused view a fresh unattached view is used, so getWindowToken can be called
        // without a null check.
        if (view == null)
            view = new View(this);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
    /**
     * Animates the menu shut and returns true when SwipeMenuLayout.getViewCache returns a layout,
     * false otherwise; onKeyDown uses the result to decide whether back is consumed.
     */
    public boolean closeOpenSwipeMenu(){
        SwipeMenuLayout swipeMenuLayout = SwipeMenuLayout.getViewCache();
        if(swipeMenuLayout != null){
            swipeMenuLayout.smoothClose();
            return true;
        }
        return false;
    }
    /**
     * Any text, even spaces, shows the clear icon, but only text with non-space characters is
     * searched. Example: "  " restores messages, while " ab" calls searchSysMsg(" ab") untrimmed.
     */
    private TextWatcher filterWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String keyword = s.toString();

            if (keyword.length() > 0) {
                searchClearIcon.setVisibility(View.VISIBLE);
            } else {
                searchClearIcon.setVisibility(View.INVISIBLE);
            }
            searchKeyword = keyword;
            if (keyword.trim().length() > 0) {
                presenter.searchSysMsg(keyword);
            } else {
                if (messages != null) {
                    JLog.i(tag, " filterTextWatcher refreshData(datas)" + messages.size());
                    refreshData2(messages);
                }
            }


        }
    };

}
