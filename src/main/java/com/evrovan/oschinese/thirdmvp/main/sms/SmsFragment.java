package com.evrovan.oschinese.thirdmvp.main.sms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.SmsAdapter;
import com.evrovan.oschinese.bean.MessageGroupItem;
import com.evrovan.oschinese.thirdmvp.base.BaseMvpFragment;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信页
 */
public class SmsFragment extends BaseMvpFragment implements SmsView, View.OnClickListener {

    private String tag = SmsFragment.class.getSimpleName();

    private RecyclerView smsRecycler;

    private RelativeLayout deleteLayout; // 删除布局
    private RelativeLayout noDataLayout; // 没有短信的布局
    private RelativeLayout smsListLayout;
    private ImageView addButton; // 新建短信图标
    private TextView editTextView; // 选择按钮
    private TextView deleteTextView; // 删除多选短信
    private TextView allReadTextView; // 全部已读
    private ImageView sysIcon;  // 系统消息内容图标
    private TextView sysTitle; // 系统消息内容标题
    private TextView sysCountView; // 系统消息未读数量
    private RelativeLayout sysMsgLayout; // 系统消息布局


    private SmsAdapter adapter;

    /** 是否显示删除布局 */
    public boolean editMode;


    private boolean fromJPush = false;

    private ArrayList<MessageGroupItem> smsList;
    private SmsPresenter smsPresenter;

    // 搜索短信控件
    private EditText searchEdit;
    private ImageView searchClearIcon;

    private String searchKeyword; // 搜索关键字

    public static int msgLoadSms = 0;

    //更新短信界面横幅
    public static int msgUpdateSysBanner = 5;
    public static int msgSyncSms = 8;

    /** 点击选择按钮后通知短信界面显示删除按钮 */
    public static void sendEditModeMessage(boolean isShow) {
        Message sendMsg = new Message();
        sendMsg.what = 1;
        if (AppHelper.smsHandler != null) {
            sendMsg.obj = isShow;
            AppHelper.smsHandler.sendMessage(sendMsg);
            JLog.i("SmsFragment", "ShortCut.smsHandler.sendMessage");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_fragment_sms;
    }

    @Override
    public void onEditModeChanged(boolean editMode) {

    }

    @Override
    public void onSmsChanged(boolean hasError, String errorMessage) {

    }


    public void updateEditState() {
        JLog.i("SmsFragment", "showupdateisshowdeletelayout---isshowdeletelayout" + editMode);
        if (adapter != null) adapter.setSwipeEnabled(!editMode);
        if (editMode) {
            // 进入多选模式
            if (adapter != null) adapter.setCheckMode(1);
            // 显示删除布局
            if (deleteLayout != null) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.third_sms_edit_bottom_in);
                anim.setFillAfter(true);
                deleteLayout.startAnimation(anim); // 加载动画
                deleteLayout.setVisibility(View.VISIBLE);
            }
            // 隐藏新建短信按钮
            if (addButton != null) addButton.setVisibility(View.GONE);

            if (editTextView != null) editTextView.setText("取消");
        } else {
            // 隐藏删除布局
            if (deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE) {
                // 当删除图标可见时才进行渐变动画
                Log.i(tag, "deleteRl isVisible");
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.third_sms_edit_bottom_out);
                anim.setFillAfter(true);
                deleteLayout.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        deleteLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                Log.i(tag, "deleteRl is not Visible");
                deleteLayout.setVisibility(View.GONE);
            }
            // 显示新建短信按钮
            if (addButton != null) addButton.setVisibility(View.VISIBLE);

            // 恢复选择状态，进行刷新
            if (adapter != null) {
                adapter.setCheckMode(2);
                adapter.cancelDelete(); // 隐藏复选框
            }

            if (editTextView != null) editTextView.setText("编辑");
            deleteTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
            deleteTextView.setEnabled(false);
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }


    @Override
    public void cancelEdit() {
        smsPresenter.loadSms();
        resetEditUi();
        editMode = false;
        if (isAdded()) {
            deleteTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
        }
        deleteTextView.setEnabled(false);
    }

    @Override
    public void hideSysCount() {
        sysCountView.setVisibility(View.INVISIBLE);
        if (AppHelper.mainHandler != null) {
            Message msg = new Message();
            msg.what = 104;
            AppHelper.mainHandler.sendMessage(msg);
        }
    }

    public void showUnreadCount(List<SmsMessage2> messages) {
        long time = System.currentTimeMillis();
        Integer todayDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(time));
        int count = 0;
        for (SmsMessage2 message : messages) {
            if ("1".equals(message.getIsread())) {
                count++;
            }
        }
        if (sysCountView == null) return;
        SharedPrefUtil.setSysMsgCount(count, getActivity());
        if (SysMsgDbUtils.getSysMsgCount(getActivity()) > 0) {
            sysCountView.setVisibility(View.VISIBLE);
            String c;
            if (SysMsgDbUtils.getSysMsgCount(getActivity()) > 99) {
                c = "99+";
            } else {
                c = SysMsgDbUtils.getSysMsgCount(getActivity()) + "";
            }
            sysCountView.setText(c);
        } else {
            sysCountView.setVisibility(View.INVISIBLE);
        }

        if (AppHelper.mainHandler != null) {
            Message msg = new Message();
            msg.what = 104;
            AppHelper.mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void exitEditMode() {
        editMode = false;
        updateEditState();
    }

    @Override
    public List<SmsMessage> getAllSms() {
        return adapter.getSelectedList();
    }

    @Override
    protected MvpPresenter createPresenter() {
        smsPresenter = new SmsPresenter(getContext());
        return smsPresenter;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        deleteLayout = (RelativeLayout) contentView.findViewById(R.id.delete_rl);
        noDataLayout = (RelativeLayout) contentView.findViewById(R.id.sms_no_data_rl);
        smsListLayout = (RelativeLayout) contentView.findViewById(R.id.sms_list_rl);
        addButton = (ImageView) contentView.findViewById(R.id.contactpage_add_btn_iv);
        editTextView = (TextView) contentView.findViewById(R.id.smspage_edit_tv);
        deleteTextView = (TextView) contentView.findViewById(R.id.delete_tv);
        allReadTextView = (TextView) contentView.findViewById(R.id.all_already_read_tv);

        searchEdit = (EditText) contentView.findViewById(R.id.contact_search_view);
        searchClearIcon = (ImageView) contentView.findViewById(R.id.contact_search_del_view);

        smsRecycler = (RecyclerView) contentView.findViewById(R.id.sms_list);
        sysMsgLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sys_msg);
        sysIcon = (ImageView) contentView.findViewById(R.id.iv_sys_icon);
        sysTitle = (TextView) contentView.findViewById(R.id.tv_sys_title);
        sysCountView = (TextView) contentView.findViewById(R.id.tv_sys_count);

        deleteTextView.setEnabled(false);
        deleteTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
        deleteTextView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        allReadTextView.setOnClickListener(this);
        sysMsgLayout.setOnClickListener(this);

        searchEdit.addTextChangedListener(searchWatcher);
        /**点击搜索按键后，隐藏软键盘**/
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                }
                return false;
            }
        });

        searchClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchEdit.setText("");
                searchEdit.clearFocus();
                searchClearIcon.setVisibility(View.INVISIBLE);
                JLog.i(tag, " filterTextWatcher refreshSms(lists)" + (smsList == null ? 0 : smsList.size()));
                refreshSms2(smsList);
            }
        });
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            Log.i(tag, "afterTextChanged str: " + str);
            if (str.length() > 0) {
                searchClearIcon.setVisibility(View.VISIBLE);
            } else {
                searchClearIcon.setVisibility(View.INVISIBLE);
            }
            searchKeyword = str;
            if (str.trim().length() > 0) {
                smsPresenter.searchSms(str);
            } else {
                if (smsList != null) {
                    JLog.i(tag, " filterTextWatcher refreshSms(lists)" + smsList.size());
                    msgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshSms2(smsList);
                        }
                    }, 100);
                }
            }
        }
    };


    @Override
    public void showSearchResults(ArrayList<MessageGroupItem> lists) {
        if (lists != null && lists.size() >= 0) {
            JLog.i(tag, "getSearchSms:" + lists.size());
            adapter.setData(lists);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contactpage_add_btn_iv:
                if (isAdded()) {
                    if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(getActivity().getResources().getString(R.string.nonet))) {
                        ErrorHandler.handleError(getActivity(), 4000002, null, null);
                        return;
                    }
                    Log.d(tag, "点击新建短信");
                    Bundle createMsg = new Bundle();
                    createMsg.putString("number", "");
                    createMsg.putBoolean("iswrite", true);
                    SmsDetailActivity.launch(getActivity(), createMsg);
                }
                break;
            case R.id.smspage_edit_tv:
                // 更新全部已读按钮状态
                if (isAdded()) {
                    int count = SmsDbUtils.getMissSmsCounts(getContext());
                    Log.i(tag, "smspage_edit_tv onClick SmsDbUtils.getMissSmsCounts:  " + SmsDbUtils.getMissSmsCounts(getContext()));
                    if (count > 0) {
                        allReadTextView.setTextColor(getResources().getColor(R.color.contact_item_header_text));
                        allReadTextView.setEnabled(true);
                    } else {
                        allReadTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
                        allReadTextView.setEnabled(false);
                    }
                }
                if (editTextView.getText().equals("编辑")) {
                    editMode = true;
                } else {
                    editMode = false;
                    smsPresenter.clearSelection();
                }
                updateEditState();
                break;

            case R.id.delete_tv:
                smsPresenter.confirmDeleteAll();
                break;

            case R.id.all_already_read_tv:
                smsPresenter.updateAllToRead();
                smsPresenter.loadSms();
                editMode = false;
                if (isAdded()) {
                    deleteTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
                }
                deleteTextView.setEnabled(false);
                break;

            // 点击系统消息条
            case R.id.rl_sys_msg:
                if (AppHelper.smsHandler == null) {
                    AppHelper.smsHandler = msgHandler;
                }
                ExpandSysMsgActivity.start(getActivity(), null);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
            msgHandler = null;
        }
        if (AppHelper.smsHandler != null) {
            AppHelper.smsHandler.removeCallbacksAndMessages(null);
            AppHelper.smsHandler = null;
        }
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onHiddenChanged" + hidden);
        if (AppHelper.smsHandler == null) {
            AppHelper.smsHandler = msgHandler;
            if (smsPresenter != null) {
                smsPresenter.loadSms();
                smsPresenter.requestSysMessages();
            }
        }
        if (!hidden && smsPresenter != null) {
            smsPresenter.loadMissedMessages();
            smsPresenter.loadSysMissedMessages();
            smsPresenter.checkErrorInfo();
            return;
        }
        resetEditUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onPause");
        resetEditUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onResume");
        smsPresenter.loadSms();
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onViewCreated");

        adapter = new SmsAdapter(getContext());
        smsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        smsRecycler.setAdapter(adapter);
        AppHelper.smsHandler = msgHandler;

        adapter.setChildClickListener(new SmsAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(View view, final  RecyclerView.ViewHolder holder, final int position) {

                JLog.d(tag, "on item MyItemDeleteClickListener ");
                if (!isAdded()) return;
                thirdMTwoBtnDialog dialog = new thirdMTwoBtnDialog(
                        getActivity(),
                        getResources().getString(R.string.third_dialog_title),
                        getResources().getString(R.string.clean_sms_hint),
                        getResources().getString(R.string
                                .clean_records_cancle),
                        getResources().getString(R.string.confirm),
                        new thirdMTwoBtnDialog.DialogCallback() {

                            @Override
                            public void onleftEvent() {
                                //取消
                                ((SwipeMenuLayout) holder.itemView).quickClose();
                            }

                            @Override
                            public void onrightEvent() {
                                //确认删除
                                ((SwipeMenuLayout) holder.itemView).quickClose();
                                smsPresenter.deleteConversation(position);
                            }
                        });
                dialog.show();
            }
        });

        adapter.setSelectionListener(new SmsAdapter.OnSelectionListener() {
            @Override
            public void onItemClick(View view, int position) {
                JLog.d(tag, "on item MyItemClickListener ");
                if (AppHelper.smsHandler == null) {
                    AppHelper.smsHandler = msgHandler;
                }
                if (editMode) return;
                if (adapter.getItem(position) == null) return;
                String phoneNumber = adapter.getItem(position).getMessage().getMsg_peernumber();
                String name = adapter.getItem(position).getMessage().getMsg_peername();
                SmsMessage msg = adapter.getItem(position).getMessage();
                Bundle bundle = new Bundle();
                bundle.putString("number", phoneNumber);
                bundle.putBoolean("iswrite", false);
                bundle.putString("name", name);
                JLog.i(tag, "sendSmsdetailupdate" + phoneNumber);
                SmsDetailActivity.launch(getActivity(), bundle);
            }

            @Override
            public void onSelectedCountChanged(int count) {
                JLog.i(tag, "- - onItemSelectedCount- -" + count + "- - adapter size- -" + adapter.getItemCount());
                if (count == adapter.getItemCount()) {
                    Log.i(tag, " select all");
                } else {
                    Log.i(tag, "not select all");
                }
                if (!isAdded()) return;
                if (count != 0) {
                    deleteTextView.setTextColor(getResources().getColor(R.color.third_editor_state_delete));
                    deleteTextView.setEnabled(true);
                } else {
                    deleteTextView.setEnabled(false);
                    deleteTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
                }
            }
        });

        smsPresenter.start();
        smsPresenter.setAdapter(adapter);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 复位编辑状态 */
    public void resetEditUi() {
        JLog.i("SmsFragment", "initEditUi");
        if (searchEdit != null) searchEdit.setText("");
        editMode = false;
        if (deleteLayout != null) {
            deleteLayout.clearAnimation();
            deleteLayout.setVisibility(View.GONE);
        }
        if (addButton != null) addButton.setVisibility(View.VISIBLE);
        if (editTextView != null) editTextView.setText("编辑");
        if (adapter != null && adapter.getCheckMode() == 1) {
            adapter.setCheckMode(0);
            adapter.cancelDelete();
            adapter.notifyDataSetChanged();
            JLog.i("SmsFragment", "ShortCut.smsHandler.sendMessage");
        }
        if (!isAdded()) return;
        if (SmsDbUtils.getMissSmsCounts(getContext()) > 0) {
            allReadTextView.setTextColor(getResources().getColor(R.color.contact_item_header_text));
            allReadTextView.setEnabled(true);
        } else {
            allReadTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
            allReadTextView.setEnabled(false);
        }
        deleteTextView.setTextColor(getResources().getColor(R.color.third_editor_state_allchoose));
        deleteTextView.setEnabled(false);
    }

    /**
     * 关闭开启的侧滑菜单
     *
     * @return true 拦截 ，false 不拦截
     */
    public boolean closeOpenSwipeMenu() {
        // 获取可以侧滑的view
        SwipeMenuLayout mOldSwipeLayout = SwipeMenuLayout.getViewCache();
        if (mOldSwipeLayout != null) {
            mOldSwipeLayout.smoothClose();
            return true;
        }
        return false;
    }

    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JLog.i(tag, "msg.what：" + msg.what);
            fromJPush = msg.getData().getBoolean("fromjpushre");
            if (msg.what == msgLoadSms) {
                if (fromJPush) {
                    editMode = false;
                    updateEditState();
                    smsPresenter.loadSms();
                } else smsPresenter.loadMissedMessages();
            } else if (msg.what == 1) {
                editMode = (boolean) msg.obj;
                smsPresenter.showDeleteLayout();
            } else if (msg.what == msgUpdateSysBanner) {
                JLog.i(tag, "更新短信界面横幅");
                smsPresenter.checkErrorInfo();
            }
            else if (msg.what == msgSyncSms) {
                smsPresenter.requestSysMessages();
            }
        }
    };

    //当会话列表发生变化，更新短信列表
    @Override
    public void refreshSms2(ArrayList<MessageGroupItem> lists) {
        if (lists != null && lists.size() >= 0) {
            JLog.i(tag, "refreshSms:" + lists.size());
            updateEditState();
            smsPresenter.markDeletedItems(lists);
            smsList = lists;
            adapter.setData(lists);
            if (lists.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                smsListLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                smsListLayout.setVisibility(View.VISIBLE);
            }
        }
        //更新所有消息未读数量
        if (AppHelper.mainHandler != null) {
            Message msg = new Message();
            msg.what = 104;
            AppHelper.mainHandler.sendMessage(msg);
        }
    }

}
