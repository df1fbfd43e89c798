/*
 * Shows one SMS conversation, or a compose screen when the launching intent asks for write mode,
 * and sends, resends, deletes and drafts messages through SmsPresenter, which calls back into
 * showMessages and showDraft. In write mode the recipient is either typed into numberInput or held
 * as a single chip in recipientArea. getNumber picks between the two, and both send and saveDraft
 * cut off any "(...)" suffix before using the result. A Timer refreshes the messages every five
 * seconds by posting to a Handler, and the same Handler is published in the static
 * ContactUtils.handler so that other code can also trigger a refresh. onDestroy cancels the timer
 * and clears both handler references.
 */
package com.evrovan.oschinese.mvp.sms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.MessageAdapter;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apmem.tools.layouts.FlowLayout;

public class SmsDetailFragment extends BaseFragment implements View.OnClickListener, SmsContract.SmsView {
    /**
     * Holds the message count at the last scrollToBottom; comparing it with the new count decides
     * between an animated scroll and a jump.
     */
    public int scrollIndex = 0;//滚动位置索引
    /**
     * Incremented for each added chip, decremented for each deleted chip and reset to zero by
     * clearRecipients.
     */
    int recipientCount = 0;

    /**
     * Shared by messageList and both move methods, which read its first and last visible
     * positions.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    private String tag = SmsDetailFragment.class.getSimpleName();
    private String peerNumber;//对方号码
    /**
     * Resolved at send or draft time: the cleaned recipient in write mode, otherwise peerNumber.
     */
    private String sendTo = "";//实际发送的号码
    private boolean writeMode;//是否写信
    /**
     * Last draft loaded by showDraft; isDraftChanged and saveDraft compare against it, and an
     * empty value means no draft was loaded.
     */
    private String draftText = "";//上次的草稿信息
    private String inputContent;//输入的短信内容
    /**
     * Replaced wholesale by showMessages; its size drives scrollToBottom.
     */
    private List<SmsMessage> messages = new ArrayList<SmsMessage>();//消息列表
    /**
     * Set when the target row lies below the visible range.
     */
    private boolean pendingScroll = false;//是否要带滚动

    private SmsPresenter presenter;
    private RecyclerView messageList;//短信列表
    private MessageAdapter adapter;

    private TextView nameView; //联系人姓名
    private TextView numberView; //联系人号码
    private ImageView headerImage; //联系人头像

    private ImageView addContactButton;  //进入新建联系人界面
    private ImageView callButton;  //使用联系人信息进行编辑拨打电话
    private ImageView sendButton;  //发送短信

    private ImageView inputNumButton;  //输入电话号码

    private EditText numberInput; //输入号码，短信接收方
    private EditText contentInput; //输入的内容

    private LinearLayout writeHeaderLayout; //写信题头靠上那行布局
    private LinearLayout headerLayout;
    private AlertDialog dialog;
    /**
     * Assigned in onAttach from the host context.
     */
    private PeerNameListener listener = null;
    private TextView sendTextView;

    /**
     * Chips are inserted before one trailing child that always stays at the end, so a child count
     * above one means a chip exists and the newest chip sits at count minus two.
     */
    FlowLayout recipientArea;
    /**
     * Runs parallel to the chips in recipientArea; getNumber reads the first entry.
     */
    List<RecipientChip> recipients;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smsdetail;
    }

    public static SmsDetailFragment newInstance() {
        SmsDetailFragment sdf = new SmsDetailFragment();
        return sdf;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Also kept in a typed field because the fragment calls SmsPresenter-specific methods;
        // initViews already uses it, so it must exist before initViews runs.
        presenter = new SmsPresenter(getActivity());
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onViewCreated");
        // Relies on initViews having assigned messageList.
        adapter = new MessageAdapter(getActivity());
        messageList.setAdapter(adapter);//设置适配器
        initListeners();
        // Publishes this fragment's handler in the static slot so other code can post refresh
        // messages to it; onResume sets it again.
        ContactUtils.handler = handler;
        presenter.refreshFromPush();
        // Starts the periodic refresh, with the first tick after five seconds and then one every
        // five seconds.
        refreshTimer.schedule(refreshTask, 5000, 5000);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Must run first, because the presenter calls and updateHeader below read peerNumber and
        // writeMode from the intent.
        readIntentParams();
        Log.i(tag, "getparams");
        // The presenter receives the mode and the thread to load before any view is looked up.
        presenter.setWriteMode(writeMode);
        presenter.loadThread(peerNumber);
        messageList = (RecyclerView) view.findViewById(R.id.smsdetail_list);
        messageList.setLayoutManager(layoutManager);
        headerImage = (ImageView) view.findViewById(R.id.smsdetail_header);
        inputNumButton = (ImageView) view.findViewById(R.id.input_num_btn);
        addContactButton = (ImageView) view.findViewById(R.id.smsdetail_header_addcontact);
        callButton = (ImageView) view.findViewById(R.id.smsdetail_header_callphone);
        nameView = (TextView) view.findViewById(R.id.smsdetail_item_name);
        numberView = (TextView) view.findViewById(R.id.smsdetail_item_number);
        sendButton = (ImageView) view.findViewById(R.id.sms_send_tv);
        sendTextView = (TextView) view.findViewById(R.id.sms_detail_send_et_tv);
        contentInput = (EditText) view.findViewById(R.id.sms_input_content);
        numberInput = (EditText) view.findViewById(R.id.input_num);
        writeHeaderLayout = (LinearLayout) view.findViewById(R.id.writesms_header_ll);
        headerLayout = (LinearLayout) view.findViewById(R.id.sms_header_ll);
        recipientArea = (FlowLayout) view.findViewById(R.id.detail_area);
        updateHeader();
        JLog.d(tag, "smsinputnum4" + numberInput.getText().toString() + sendTo);
        // Created last, so nothing earlier in this method may touch the recipient list.
        recipients = new ArrayList<>();
    }

    /**
     * Brings row n to the top without animation. Example: with visible rows 3 to 8 and n = 5, the
     * child index is 5 - 3 = 2 and the list scrolls by that child's top offset; for n = 2 or n =
     * 12 it calls scrollToPosition instead.
     */
    private void moveToPosition(int n) {
        Log.i(tag, "moveToPosition" + n);
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            messageList.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = messageList.getChildAt(n - firstItem).getTop();
            messageList.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            messageList.scrollToPosition(n);
            // scrollToPosition only makes the row visible, so the flag marks that it may not be at
            // the top yet.
            pendingScroll = true;
        }
    }

    /**
     * Uses the same three cases as moveToPosition, but scrolls with animation.
     */
    private void smoothMoveToPosition(int n) {
        Log.i(tag, "smoothMoveToPosition" + n);
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            messageList.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = messageList.getChildAt(n - firstItem).getTop();
            messageList.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            messageList.smoothScrollToPosition(n);
            pendingScroll = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onResume");
        // Re-publishes the handler in case the static slot was changed while this fragment was
        // paused.
        ContactUtils.handler = handler;
    }

    /**
     * Called by the presenter with the full thread. It replaces the list and scrolls to the newest
     * message; in write mode, once the thread has messages, it also updates the header.
     */
    @Override
    public void showMessages(ArrayList<SmsMessage> list) {
        messages = list;
        adapter.setData((ArrayList) messages);
        messageList.setVisibility(View.VISIBLE);
        scrollToBottom();
        //判断收信人有没有更改
        int len = list.size();
        if (writeMode && len > 0) {

            // Hides the compose header, then reports the newest message's peer name, falling back
            // to its number when the name is null or empty.
            writeHeaderLayout.setVisibility(View.GONE);
            //根据最新一条信息的收发信人，判断收件人是不是更改
            if (list.get(len - 1).getMsg_peername() == null || list.get(len - 1).getMsg_peername().equals(""))
                listener.onPeerNameChanged(list.get(len - 1).getMsg_peernumber());
            else
                listener.onPeerNameChanged(list.get(len - 1).getMsg_peername());
        }
    }

    @Override
    public void onSendStatus(String result) {
        if (writeMode) {
        }
    }

    @Override
    public void showDraft(String result) {
        JLog.i(tag, "setdraftContext" + result);
        // A null draft leaves both the input and draftText unchanged.
        if (result != null) {
            contentInput.setText(result);
            draftText = result;
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement PeerNameListener, otherwise this cast throws ClassCastException
        // on attach.
        listener = (PeerNameListener) context;
        super.onAttach(context);
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        JLog.d(tag, "------setonClicklistener------");
        // A tap resolves the adapter position from the tapped view; only messages of type 1 open
        // the resend/delete dialog, and a null type is ignored.
        adapter.setOnItemClickListener(new MessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                int position = messageList.getChildAdapterPosition(v);
                final SmsMessage message = (SmsMessage) adapter.getItem(position);
                if (message != null) {
                    JLog.i(tag, "InterCall:" + message.getMsg_content() + "type==" + message.getMsg_type());
                    if (message.getMsg_type() != null) {
                        if (message.getMsg_type() == 1) {
                            //点击消息弹出对话框
                            showMessageDialog(message);
                        }
                    }
                }
            }
        });

        //短信内容标识，输入才能点击发送
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send stays disabled for empty or whitespace-only text, so "   " keeps the gray
                // icon.
                inputContent = contentInput.getText().toString();
                if (TextUtils.isEmpty(inputContent) || inputContent.trim().isEmpty()) {
                    sendButton.setEnabled(false);
                    sendButton.setImageResource(R.drawable.sms_send_iv_gray);

                } else {
                    sendButton.setEnabled(true);
                    sendButton.setImageResource(R.drawable.sms_send_iv);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //收件人号码输入监听
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当前已经编辑该联系人，则EditText不允许输入
                if (recipientArea.getChildCount() > 1) {
                    // While a chip is present the field accepts no text: anything typed is wiped,
                    // the cursor is clamped to the new length of zero and a toast is shown.
                    Editable editable = numberInput.getText();
                    int len = editable.length();
                    if (len > 0) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //清空输入
                        String newStr = str.substring(0, 0);
                        // substring(0, 0) is always empty, so this empties the field.
                        numberInput.setText(newStr);
                        editable = numberInput.getText();

                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }
                    ToastUtil.show(getContext(), "已选择联系人");
                }
            }
        });

        //设置监听EditText的点击事件
        numberInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field cancels any armed chip deletion before taking focus.
                revertInputNumber();
                numberInput.requestFocus();
            }
        });

        inputNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Started on the activity, so the picked contact returns to the activity's
                // onActivityResult under request code 2.
                getActivity().startActivityForResult(intent, 2);
            }
        });
        //设置监听EditText的焦点改变事件(收件人)
        numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                JLog.d(tag, "sms_input_num-onFocusChange" + hasFocus);
                // Focus in the number field lets onDeleteKey act and restarts its two-press cycle.
                if (hasFocus) {
                    scrollToBottom();
                    deleteArmed = false;
                    numberFocused = true;
                } else {
                    Log.i(tag, "onFocusChange==false");
                }
            }
        });

        //设置监听EditText的焦点改变事件
        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                JLog.d(tag, "sms_input-onFocusChange" + hasFocus);
                if (hasFocus) {
                    // Moving to the content field unhighlights any armed chip and stops
                    // onDeleteKey from acting.
                    revertInputNumber();
                    numberFocused = false;
                } else {
                    Log.i(tag, "sms_inputonFocusChange==false");
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the recipient, stops on an empty number or when there is no network,
                // shows a one-time charge notice, and only otherwise sends.
                final String inputContent = contentInput.getText().toString();
                if (writeMode) {
                    String sendTo1 = getNumber();
                    //去掉括号中的信息
                    if (sendTo1.contains("(")) {
                        // Keeps only the text before the first "(", so "5551234(Home)" becomes
                        // "5551234".
                        int paraOpenlocate = 0;
                        paraOpenlocate = sendTo1.indexOf("(");
                        sendTo1 = sendTo1.substring(0, paraOpenlocate);
                    }
                    sendTo = sendTo1;
                } else sendTo = peerNumber;
                final long time = System.currentTimeMillis();

                //收件人为空  就提示
                if (TextUtils.isEmpty(sendTo)) {
                    ToastUtil.show(getActivity(), "接收方号码不能为空");
                    return;
                }

                // Without a connection nothing is sent. Two stored status messages select which
                // error code is reported, and if neither matches, the method returns silently.
                if(!NetworkUtil.isConnected(getActivity())){
                    if(ContactUtils.statusMessages[0]!=null && ContactUtils.statusMessages[0].equals(getResources().getString(R.string.nonet))){
                        ErrorHandler.handleError(getContext(),4000002,null);
                        return;
                    }else if(ContactUtils.statusMessages[1]!=null && ContactUtils.statusMessages[1].equals(getResources().getString(R.string.login_failed_for_need_the_right_place))){
                        ErrorHandler.handleError(getContext(),20000011,null);
                        return;
                    }
                    return;
                }

                //检查是否是首次使用发送短信
                final SharedPreferences preferences = getActivity().getSharedPreferences("isSendSmsFirst", Context.MODE_PRIVATE);
                // Defaults to true, so the first tap only shows the notice and, once it is
                // confirmed, records FIRST as false; this tap sends nothing and the user must tap
                // send again.
                if (Boolean.valueOf(preferences.getBoolean("FIRST", true))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getActivity().getResources().getString(R.string.sms_deduction_hint))
                            .setPositiveButton(getActivity().getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    preferences.edit().putBoolean("FIRST", false).commit();
                                }
                            })
                            .setTitle("提示")
                            .show();
                } else {
                    // After sending, the fragment leaves write mode and fixes peerNumber to the
                    // recipient, so later sends go to that number without reading the recipient
                    // field.
                    presenter.sendSms(inputContent, time, sendTo);
                    contentInput.setText("");
                    writeMode = false;
                    peerNumber = sendTo;

                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 去掉信息编辑框被选择的样式
     */
    private void revertInputNumber() {
        // Resets the two-press delete: disarms it, makes the number field focusable again and
        // restores the normal look of the newest chip.
        JLog.d(tag, "------RevertInputNumberStutas------");
        deleteArmed = false;
        numberInput.setFocusable(true);
        numberInput.setFocusableInTouchMode(true);
        View v;
        int child = recipientArea.getChildCount();
        if (child > 1) {
            // The newest chip is the child just before the trailing one.
            v = recipientArea.getChildAt(child - 2);
            v.setBackgroundResource(R.drawable.editable_reck);
            TextView titleView = (TextView) v.findViewById(R.id.bean_title);
            titleView.setTextColor(getResources().getColor(R.color.activity_tab_normal));
        }
    }

    /**
     * 读取Intent传入的参数
     */
    private void readIntentParams() {
        //获取带过来的参数
        JLog.d(tag, "------getparams------");
        // Missing extras leave peerNumber null and writeMode false.
        peerNumber = getActivity().getIntent().getStringExtra("number");
        writeMode = getActivity().getIntent().getBooleanExtra("iswrite", false);
        JLog.d(tag, "mynumber" + peerNumber + "myiswrite" + writeMode);
    }

    /**
     * 输入号码，去掉分隔符后添加为收件人
     *
     * @param number 输入的号码
     */
    public void inputNumber(String number) {
        // Strips dashes and spaces, so "555-12 34" becomes "5551234", then replaces any current
        // chip with the result; a null number is ignored.
        JLog.i(tag, "input" + number);
        if (null != number) {
            number = number.replace("-", "").replace(" ", "");
            addRecipient(number);
        }
    }

    /**
     * 判断草稿箱内容是否已经被修改
     *
     * @return true：修改
     */
    public boolean isDraftChanged() {
        // With a loaded draft, any exact difference counts, including added spaces; with no draft,
        // only non-blank text counts. Examples: draft "hi" with input "hi " gives true, and no
        // draft with input "  " gives false. Before the views exist, it returns false.
        if (contentInput != null) {
            if (!draftText.equals("")) {
                if (!draftText.equals(contentInput.getText().toString())) {
                    JLog.i(tag, "草稿箱改变，需要更新数据库");
                    return true;
                }
            } else {
                if (!contentInput.getText().toString().trim().equals("")) {
                    JLog.i(tag, "草稿箱改变，需要更新数据库");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断草稿箱号码是否为空
     *
     * @return true为空
     */
    public boolean isEmptyDraft() {
        // Outside write mode this always returns false.
        if (numberInput != null && writeMode) {
            if (numberInput.getText().toString().trim().equals("") && recipientArea.getChildCount() <= 1) {
                JLog.i(tag, "号码为空不保存草稿");
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the first chip's stored text, unparsed, over the typed field; callers cut off any
     * "(...)" suffix.
     */
    private String getNumber() {
        String num = "";
        if (recipientArea.getChildCount() > 1) {
            num = recipients.get(0).getNumber();
        } else {
            num = numberInput.getText().toString().trim();
        }

        JLog.i(tag, "Getnumber：" + num);
        return num;
    }

    /**
     * 保存草稿箱
     */
    public void saveDraft() {
        // Resolves the recipient the same way sending does.
        String msgContent = contentInput.getText().toString();
        if (writeMode) {
            String sendTo1 = getNumber();
            //发送方号码去掉姓名
            if (sendTo1.contains("(")) {
                int paraOpenlocate = 0;
                paraOpenlocate = sendTo1.indexOf("(");
                sendTo1 = sendTo1.substring(0, paraOpenlocate);
            }
            sendTo = sendTo1;
        } else sendTo = peerNumber;
        long msgTime = System.currentTimeMillis();
        // Blank content deletes an existing draft; every other case goes through updateDraft,
        // including blank content when no draft was loaded.
        if (msgContent.trim().equals("") && !draftText.equals("")) {
            JLog.i(tag, "草稿箱改变，删除草稿数据");
            presenter.deleteDraft(sendTo);
        } else {
            JLog.i(tag, "草稿箱改变，更新数据库");
            presenter.updateDraft(msgContent, msgTime, sendTo);
        }
    }

    /**
     * 短信内容滚动到最底部
     */
    public void scrollToBottom() {
        // Animates only when exactly one message arrived since the last call: going from 9 to 10
        // messages smooth-scrolls to row 9. A larger jump scrolls instantly, and an empty list
        // does nothing and leaves scrollIndex unchanged.
        Log.i(tag, "setSelection-MSG_list.size()" + messages.size() + "ScrollToPosition：" + scrollIndex);
        if (messages.size() > 0) {
//           移到指定位置
            if ((messages.size() - scrollIndex) == 1) {
                smoothMoveToPosition(messages.size() - 1);
            } else
            moveToPosition(messages.size() - 1);
            scrollIndex = messages.size();
        }
    }

    /**
     * 隐藏或者显示题头，收件人信息等
     */
    private void updateHeader() {
        JLog.i(tag, "controlHeader-write" + writeMode);
        // Called from initViews only; showMessages can later hide the compose header on its own.
        if (writeMode) {
            writeHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            writeHeaderLayout.setVisibility(View.GONE);
            JLog.d(tag, "controlheader" + sendTo);
        }
    }

    /**
     * 点击短信消息，弹出对话框
     */
    private void showMessageDialog(final SmsMessage message) {
        // The custom layout is set on the window after show(), replacing the default dialog
        // content.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.currentitem_sms_dailog, null);
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(layout);

        RelativeLayout resend = (RelativeLayout) (layout.findViewById(R.id.smsitem_resend));
        RelativeLayout clean = (RelativeLayout) (layout.findViewById(R.id.smsitem_clean));

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long time = System.currentTimeMillis();
                // Stamps the current time on the message object before handing it to the
                // presenter.
                message.setMsg_time(time);
                SmsDetailFragment.this.presenter.resendMessage(message);
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SmsDetailFragment.this.presenter.deleteMessage(message);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onPause");
    }

    /**
     * Bound to the thread that constructs the fragment. A what of 0 requests a push-style refresh
     * and a what of 1 the timed refresh; other values are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //极光推送
                case 0:
                    Log.d(tag, "通过极光推送发起的刷新短信");
                    presenter.refreshFromPush();
                    break;
                //定时器
                case 1:
                    Log.d(tag, "通过定时刷新数据");
                    presenter.refreshMessages();
                    break;
            }
        }

    };
    //定时器，定时刷新消息
    Timer refreshTimer = new Timer();
    /**
     * Runs on the Timer's background thread, so it only posts to the handler. Copying the field to
     * a local first keeps the null check and the send on the same reference while onDestroy may
     * clear it.
     */
    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            Handler h = handler;
            if (h != null) {
                h.sendMessage(msg);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
        // Cancelling stops later ticks. Clearing both handlers drops queued refresh messages, and
        // the static slot is cleared even if another object set it.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (ContactUtils.handler != null) {
            ContactUtils.handler.removeCallbacksAndMessages(null);
            ContactUtils.handler = null;
        }
    }

    /**
     * 写信时设置回调，修改标题栏联系人
     */
    public interface PeerNameListener {
        public void onPeerNameChanged(String newPeerName);
    }

    /**
     * Removes only the newest chip, then empties the list, resets the count, and clears and
     * focuses the number field, marking it focused for onDeleteKey.
     */
    private void clearRecipients() {
        int size = recipientArea.getChildCount();
        if (size > 1) {
            System.out.println("Now delete the last item.");
            recipientArea.removeViewAt(size - 2);
        }
        recipientCount = 0;
        recipients.clear();
        numberInput.setText("");
        numberInput.requestFocus();
        numberFocused = true;
        JLog.d(tag, "cleanBean--delfouce = true");

    }


    /**
     * 添加联系人
     *
     * @param number 被添加的联系人
     */
    public void addRecipient(String number) {
        // The chip shows the text between the first "(" and the final character, so
        // "5551234(Home)" shows "Home" while the stored number keeps the whole string; without
        // "(", the title stays empty.
        clearRecipients();//目前只使用单联系人功能，应清除当前联系人列表

        int size = recipientArea.getChildCount();
        System.out.println("now have element:" + size);

        final ChipView chipView = new ChipView(this.getContext());
        String num = "";
        if (number.contains("(") && number.length() > 1) {
            int paraOpenlocate = number.indexOf("(");
            num = number.substring(paraOpenlocate + 1, number.length() - 1);
        }
        chipView.titleView.setText(num);


        chipView.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        recipients.add(new RecipientChip(number, "000", chipView.rootView));
        // Inserted at size - 1, before the trailing child; size is read after clearRecipients has
        // run.
        recipientArea.addView(chipView.rootView, size - 1);
        recipientCount++;
    }

    /**
     * Set by the first delete press on an empty field, so that the second press removes the chip.
     */
    boolean deleteArmed = false;
    /**
     * True while the number field has focus; onDeleteKey does nothing otherwise.
     */
    boolean numberFocused = false;

    /**
     * 删除一个联系人
     */
    public void onDeleteKey() {
        // Two-step delete on an empty number field. The first press highlights the newest chip and
        // makes the field unfocusable; the second removes the chip and its list entry and
        // refocuses the field. If text is typed or no chip exists, nothing happens.
        if (numberFocused) {
            System.out.println("Now Press Key is Delete.");
            String content = numberInput.getText().toString();

            System.out.println("Now content is:" + content);
            System.out.println("Now content lenght is:" + content.length());

            int size = recipientArea.getChildCount();
            if ((size > 1) && ("".equals(content))) {
                if (deleteArmed) {
                    deleteArmed = false;
                    System.out.println("Now delete the last item.");
                    recipientArea.removeViewAt(size - 2);
                    recipientCount--;

                    if (recipients.size() > 0) {
                        recipients.remove(recipients.size() - 1);
                    }

                    numberInput.setFocusable(true);
                    numberInput.setFocusableInTouchMode(true);
                    numberInput.requestFocus();


                } else {
                    Log.i(tag, "变色！！！！");
                    View v = recipientArea.getChildAt(size - 2);
                    v.setBackgroundResource(R.drawable.editable_choice_reck);

                    TextView titleView = (TextView) v.findViewById(R.id.bean_title);
                    titleView.setTextColor(getResources().getColor(R.color.white));

                    deleteArmed = true;
                    numberInput.setFocusable(false);
                    numberInput.setFocusableInTouchMode(false);
                }
            }
        } else {
            JLog.d(tag, "delete--delfouce = false");
        }
    }

    /**
     * Inflates one chip view and exposes its title and delete text views.
     */
    class ChipView {
        public View rootView;
        public TextView titleView;
        public TextView deleteView;

        Context context;

        public ChipView(Context context) {
            this.context = context;
            initView();
        }

        private void initView() {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_editable, null);

            titleView = (TextView) rootView.findViewById(R.id.bean_title);
            deleteView = (TextView) rootView.findViewById(R.id.delete);
        }
    }

    /**
     * Pairs the recipient text passed to addRecipient with a code and the chip view; only the
     * number is ever read back.
     */
    class RecipientChip {

        public RecipientChip(String i_recipient, String i_code, View i_view) {
            setNumber(i_recipient);
            setCode(i_code);
            setView(i_view);
        }

        private View view;

        public void setView(View view) {
            this.view = view;
        }

        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String recipient) {
            this.number = recipient;
        }

        private String code;

        public void setCode(String code) {
            this.code = code;
        }
    }
}
