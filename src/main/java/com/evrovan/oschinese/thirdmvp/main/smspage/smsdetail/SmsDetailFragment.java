/*
 * Shows one SMS conversation and, in write mode, a composer with a recipient chip area and a list
 * of contact suggestions. The host activity's intent (or a later bundle in onNewIntent) sets the
 * peer number and write mode. These are passed to SmsDetailPresenter, which answers through the
 * view callbacks showSearchResults, showContactNames and showName. Refreshes reach the presenter
 * through the handler: what 0 is posted by outside code through the shared AppHelper.callHandler
 * slot, and what 1 comes from a background timer every five seconds. Chips live both in
 * recipientArea and in the parallel recipients list, and addChip, clearInput and onDeletePressed
 * keep the two in step.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.SmsDetailAdapter;
import com.evrovan.oschinese.thirdmvp.base.BaseMvpFragment;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.ui.LineBreakLayout;
import com.evrovan.oschinese.ui.MAlertDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apmem.tools.layouts.FlowLayout;

public class SmsDetailFragment extends BaseMvpFragment implements SmsDetailView, OnClickListener {
	private EditText numberInput;// 收件人输入的编辑框
	private LineBreakLayout nameLayout;// 选择收件人下边的List
	private EditText contentInput;// 发送内容输入框
	private RecyclerView messageList;
	private SmsDetailAdapter messageAdapter;
	private ImageView contactsButton;// 联系人按钮
	private ImageView sendButton;// 发送短信按钮
	private RelativeLayout nameListLayout;// 收件人列表所在的布局
	private String inputText;
	/**
	 * Message count recorded at the last scrollToBottom; it decides whether the next scroll is
	 * smooth or a jump.
	 */
	public int scrollPosition = 0;
	FlowLayout recipientArea; //框住输入完姓名之后显示的联系人
	/**
	 * Kept in step with the chip views in recipientArea; getNumber reads its first entry whenever
	 * a chip is shown.
	 */
	List<ContactChip> recipients;
	int chipCount = 0;
	/**
	 * First delete press on an empty number field highlights the last chip and sets this; the
	 * second press removes the chip.
	 */
	boolean deleteArmed = false;
	/**
	 * True while the number field has focus; onDeletePressed does nothing unless it is set.
	 */
	boolean deleteFocused = false;
	private LinearLayout writeHeader;// 收件人headerLayout
	private boolean isWrite;
	LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
	private ScheduledThreadPoolExecutor scheduler;
	private String tag = SmsDetailFragment.class.getSimpleName();
	private SmsDetailPresenter presenter;
	private String phoneNumber;
	/**
	 * Recipient resolved at send or draft time: the part of the chip text before "(" in write
	 * mode, otherwise phoneNumber.
	 */
	private String calledNumber = "";
	private AlertDialog resendDialog;
	private TextView sendHintView;
	/**
	 * Draft text delivered by showName; isDraftChanged and saveDraft compare the current content
	 * against it.
	 */
	private String draftText = "";
	private List<SmsMessage> messages = new ArrayList<>();
	private boolean pendingScroll = false;

	/**
	 * Implemented by the host activity, which onAttach casts into listener; it receives the peer
	 * number once a written conversation has messages.
	 */
	public interface OnPeerNumberListener{
		public void onPeerNumberSelected(String number);
	}
	private OnPeerNumberListener listener = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so both
	 * refresh paths call the presenter on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:// 推送刷新
					JLog.d(tag, "通过推送发起的刷新短信");
					presenter.refreshSmsOnPush();
					break;
				case 1://定时刷新数据
					JLog.d(tag, "通过定时刷新数据");
					presenter.refreshSmsPeriodically();
					break;
			}
		}
	};

	/**
	 * Removes only the chip just before the trailing child, so at most one chip survives; for
	 * example, children [chip, input] (size 2) removes index 0. It then empties the list and the
	 * field and arms delete handling.
	 */
	private void clearInput()
	{
		int  flSize = recipientArea.getChildCount();
		if(flSize > 1){
			Log.i(tag, "Now delete the last item. flSize"+flSize);
			recipientArea.removeViewAt(flSize-2);
		}
		chipCount = 0;
		recipients.clear();
		numberInput.setText("");
		numberInput.requestFocus();
		deleteFocused = true;
		deleteArmed = false;
		JLog.d(tag, "cleanBean--delfouce = true");
	}
	/**
	 * In write mode it shows the header and prefills the number field with the cursor at the end.
	 * Otherwise it hides the header and both suggestion layouts.
	 */
	private void updateHeaderVisibility(){
		JLog.i(tag, "controlHeader-write"+isWrite);
		if(isWrite){
			writeHeader.setVisibility(View.VISIBLE);
			if(null != phoneNumber && !phoneNumber.equals("")){
				numberInput.setText(phoneNumber);
				numberInput.setSelection(phoneNumber.length());
			}
		} else {
			writeHeader.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			nameListLayout.setVisibility(View.GONE);
			JLog.d(tag, "controlheader"+calledNumber);
		}
	}

	/**
	 * Inflates one chip view; titleView shows the contact name and deleteView is looked up but
	 * left as inflated.
	 */
	class ContactItemView{
		public View root;
		public TextView titleView;
		public TextView deleteView;
		Context context;
		public ContactItemView(Context context){
			this.context = context;
			inflateView();
		}
		private void inflateView(){
			root = LayoutInflater.from(context).inflate(R.layout.third_item_editable, null);
					titleView = (TextView) root.findViewById(R.id.bean_title);
			deleteView = (TextView) root.findViewById(R.id.delete);
		}


	}
	/**
	 * Holds the chip's full text as passed to addChip, for example "123(A)", together with its
	 * view.
	 */
	class ContactChip{
		private View view;
		private String number;
		private String code;
		public ContactChip(String number, String code, View view){
			setNumber(number);
			setCode(code);
			setView(view);
		}
		public void setView(View view) {
			this.view = view;
		}
		public String getNumber() {
			return number;
		}

		public void setCode(String code) {
			this.code = code;
		}
		public void setNumber(String number) {
			this.number = number;
		}
	}
	/**
	 * The pick is started from the activity with request code 2, so the result goes to the
	 * activity's onActivityResult, not to this fragment.
	 */
	private void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		getActivity().startActivityForResult(intent, 2);
	}
	/**
	 * 此方法用于在同一个tab下第二次进入短信发送界面
	 */
	public void onNewIntent(Bundle bundle) {
		JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onNewIntent");
		phoneNumber = bundle.getString("number");
		isWrite = bundle.getBoolean("iswrite", false);
		presenter.setWriteMode(isWrite);
		if (null != phoneNumber && !phoneNumber.equals("")) {
			presenter.setPhoneNumber(phoneNumber);
		}
		presenter.start();
		updateHeaderVisibility();
	}
	/**
	 * Scrolls smoothly only when exactly one message arrived since the last call. For example,
	 * with scrollPosition 10, a size of 11 scrolls smoothly to 10, while a size of 15 jumps to 14;
	 * the size is then stored.
	 */
	public void scrollToBottom() {
		Log.i(tag, "setSelection-MSG_list.size()" + messages.size() + "ScrollToPosition：" + scrollPosition);
		if(messages.size()>0)
		{
			if (messages.size() - scrollPosition == 1)
			{
				smoothMoveToPosition(messages.size()-1);
			}else
			{
				moveToPosition(messages.size()-1);
			}
			scrollPosition = messages.size();
		}
	}
	/**
	 * 滚动RecyclerView到指定位置
	 */
	private void moveToPosition(int n) {
		Log.i(tag, "moveToPosition"+n);
		//先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
		int firstItem = layoutManager.findFirstVisibleItemPosition();
		int lastItem = layoutManager.findLastVisibleItemPosition();
		//然后区分情况
		if (n <= firstItem ){
			//当要置顶的项在当前显示的第一个项的前面时
			messageList.scrollToPosition(n);
		}else if ( n <= lastItem ){
			//当要置顶的项已经在屏幕上显示时
			int top = messageList.getChildAt(n - firstItem).getTop();
			messageList.scrollBy(0, top);
		}else{
			//当要置顶的项在当前显示的最后一项的后面时
			messageList.scrollToPosition(n);
			pendingScroll = true;
		}
	}
	/**
	 * Same three cases as moveToPosition, but with animated scrolling.
	 */
	private void smoothMoveToPosition(int n) {
		Log.i(tag, "smoothMoveToPosition"+n);
		//先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
		int firstItem = layoutManager.findFirstVisibleItemPosition();
		int lastItem = layoutManager.findLastVisibleItemPosition();
		//然后区分情况
		if (n <= firstItem ){
			//当要置顶的项在当前显示的第一个项的前面时
			messageList.smoothScrollToPosition(n);
		}else if ( n <= lastItem ){
			//当要置顶的项已经在屏幕上显示时
			int top = messageList.getChildAt(n - firstItem).getTop();
			messageList.smoothScrollBy(0, top);
		}else{
			//当要置顶的项在当前显示的最后一项的后面时
			messageList.smoothScrollToPosition(n);
			pendingScroll = true;
		}
	}
	public static SmsDetailFragment newInstance() {
		SmsDetailFragment fragment = new SmsDetailFragment();
		return fragment;
	}

	@Override
	protected MvpPresenter createPresenter() {
		// Also stores the presenter in a typed field so the fragment can call SmsDetailPresenter
		// methods directly.
		return presenter = new SmsDetailPresenter(getActivity());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.third_fragment_smsdetail;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		// Must run first: the presenter setters and updateHeaderVisibility below read phoneNumber
		// and isWrite.
		readParams();
		Log.i(tag, "getparams");
		presenter.setWriteMode(isWrite);
		presenter.setPhoneNumber(phoneNumber);
		messageList = (RecyclerView) view.findViewById(R.id.smsdetail_list);
		messageList.setLayoutManager(layoutManager);
		contactsButton = (ImageView) view.findViewById(R.id.input_num_btn);
		sendButton = (ImageView) view.findViewById(R.id.sms_send_tv);
		sendButton.setEnabled(false); // 输入内容后才可发送（布局的 android:enabled 只有 TextView 一类读，View/ImageView 的构造不读）
		sendHintView = (TextView) view.findViewById(R.id.sms_detail_send_et_tv);
		contentInput = (EditText) view.findViewById(R.id.sms_input_content);
		numberInput = (EditText) view.findViewById(R.id.input_num);
		writeHeader = (LinearLayout) view.findViewById(R.id.writesms_header_ll);
		recipientArea = (FlowLayout) view.findViewById(R.id.detail_area);
		nameLayout = (LineBreakLayout) view.findViewById(R.id.smsdetail_namelineBreakLayout);
		nameListLayout = (RelativeLayout) view.findViewById(R.id.smsdetail_name_list_rl);
		// Needs the header and suggestion views looked up above.
		updateHeaderVisibility();
		initGridView();
		JLog.d(tag, "smsinputnum4"+numberInput.getText().toString()+calledNumber);
		// addChip appends to this list, so it must exist before the first suggestion tap.
		recipients = new ArrayList<ContactChip>();
	}

	/**
	 * Has no cases; each clickable view gets its own listener in setListeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
		// The handler is captured before the field is nulled, so the shared slot can still be
		// compared against it below.
		final Handler ownHandler = handler;
		if (scheduler != null) {
			// Stops the periodic task so it no longer posts to a handler that is about to be
			// nulled.
			scheduler.shutdownNow();
			scheduler = null;
		}
		if (handler != null) {
			// Drops queued refresh messages so none run after destruction.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// The shared handler slot is cleared, when it still holds this fragment's handler, so outside
		// code stops posting push refreshes to this destroyed fragment.
		if (AppHelper.callHandler != null && AppHelper.callHandler == ownHandler) {
			AppHelper.callHandler.removeCallbacksAndMessages(null);
			AppHelper.callHandler = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onPause");
		if (null != presenter) {
			// Lets the presenter stop work while the fragment is not in the foreground.
			presenter.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onResume");
		// Republishes this fragment's handler in the shared slot each time the fragment returns to
		// the foreground.
		AppHelper.callHandler = handler;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onViewCreated");
		// The adapter and the views must exist before setListeners attaches listeners to them.
		messageAdapter = new SmsDetailAdapter(getActivity());
		messageList.setAdapter(messageAdapter);
		setListeners();
		AppHelper.callHandler = handler;
		JLog.i(tag,"handler:"+handler.toString());
		JLog.i(tag,"ShortCut.SmsDetailHandler:"+AppHelper.callHandler.toString());
		presenter.start();
		// A timer from an earlier view creation is shut down so two timers never run at once.
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		// The task runs on a pool thread and only sends a message, so the refresh itself runs on
		// the handler's thread. The first run comes after 5000 ms and then every 5000 ms.
		scheduler = new ScheduledThreadPoolExecutor(2);
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;// 定期
				handler.sendMessage(msg);
			}
		}, 5000L, 5000L, TimeUnit.MILLISECONDS);
	}

	/**
	 * 读取传过来的参数
	 */
	private void readParams() {
		JLog.d(tag, "------getparams------");
		// Reads the host activity's intent rather than fragment arguments.
		Intent intent = getActivity().getIntent();
		phoneNumber = intent.getStringExtra("number");
		isWrite = intent.getBooleanExtra("iswrite", false);
		JLog.d(tag, "mynumber" + phoneNumber + "myiswrite" + isWrite);
	}

	@Override
	public void showSearchResults(ArrayList<SmsMessage> messages) {
		JLog.i(tag,"refreshSms.size();:"+messages.size());
		this.messages = messages;
		messageAdapter.setMessages(messages);
		messageList.setVisibility(View.VISIBLE);
		scrollToBottom();
		int size = messages.size();
		if(isWrite && size > 0) {
			writeHeader.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			nameListLayout.setVisibility(View.GONE);
			listener.onPeerNumberSelected(messages.get(size-1).getMsg_peernumber());
		}

	}

	@Override
	public void showContactNames(ArrayList<SmsMessage> list) {
		for (SmsMessage messageInfo : list) {
			JLog.i(tag, "messageInfo:" + messageInfo);
		}
		JLog.i(tag, "refreshSmsName.size();:" + list.size());
		if (list.size() == 0) {
			nameLayout.setVisibility(View.GONE);
			nameListLayout.setVisibility(View.GONE);
		} else {
			nameLayout.setVisibility(View.VISIBLE);
			nameListLayout.setVisibility(View.VISIBLE);
			nameLayout.setLables(list, false);
		}
	}

	@Override
	public void showError(String error) {
		if (!TextUtils.isEmpty(error)) {
			MAlertDialog.showErrorDialog(getActivity(), error, null);
		}
	}

	@Override
	public void showTips(String tips) {
	}


	/**
	 * 创建GridView
	 */
	private void initGridView() {
		JLog.i("initGridview");
		if (isWrite) {
			nameLayout.setVisibility(View.VISIBLE);
			nameListLayout.setVisibility(View.VISIBLE);
			nameLayout.setmOnClickCallback(new LineBreakLayout.OnClickCallback() {
				@Override
				public void onClickEvent(SmsMessage messageInfo) {
					JLog.i("messageInfo",messageInfo.toString());
					// Chip text format is number(name), for example "123(A)".
					addNumber(messageInfo.getMsg_peernumber()+"("+messageInfo.getMsg_peername()+")");
				}
			});
			presenter.loadContactNames();
		} else {
			nameLayout.setVisibility(View.GONE);
			nameListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化请求监听
	 */
	private void setListeners() {
		JLog.d(tag, "------setonClicklistener------");
		messageAdapter.setOnItemClickListener(new SmsDetailAdapter.SmsItemClickListener() {
			@Override
			public void onItemClick(View view) {
				int position = messageList.getChildAdapterPosition(view);
				SmsMessage sms = (SmsMessage) messageAdapter.getItem(position);
				if (sms != null) {
					JLog.i(tag, "InterCall:" + sms.getMsg_content() + "type==" + sms.getMsg_type());
					// Only messages of type 1 open the resend/delete dialog; taps on other types
					// do nothing.
					if (sms.getMsg_type() != null && sms.getMsg_type().intValue() == 1) {
						showResendDialog(sms);
					}
				}
			}
		});
		contentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputText = contentInput.getText().toString();// 得到输入框的内容
				// Send stays disabled for whitespace-only content: "  " disables it, while " a"
				// enables it.
				if (!TextUtils.isEmpty(inputText) && !inputText.trim().isEmpty()) {
					sendButton.setEnabled(true);
					sendButton.setImageResource(R.drawable.third_sms_send_iv);
				} else {
					sendButton.setEnabled(false);
					sendButton.setImageResource(R.drawable.third_sms_send_iv_gray);
					// Clearing the content in write mode brings the suggestions back.
					if (isWrite) {
						nameLayout.setVisibility(View.VISIBLE);
						nameListLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		numberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				JLog.i(tag, "sms_input_num onTextChanged:");
			}

			@Override
			public void afterTextChanged(Editable s) {
				JLog.i(tag, "sms_input_num afterTextChanged:");
				// While a chip exists, any typed number is discarded. substring(0, 0) is always
				// empty, and the setText call re-enters this watcher, where the length is zero, so
				// the reset does not repeat.
				int flSize = recipientArea.getChildCount();
				if (flSize > 1) {
					Editable inputNum = numberInput.getText();
					int curLen = inputNum.length();
					if (curLen > 0) {
						int selEndIndex = Selection.getSelectionEnd(inputNum);
						// 已选择联系人时清空输入的号码
						String str = inputNum.toString().substring(0, 0);
						numberInput.setText(str);
						inputNum = numberInput.getText();
						// Clamps the cursor to the new text length, which here is always zero.
						if (selEndIndex > inputNum.length()) {// 如果你原来光标不在最后面,你删除了中间的字符之后，
							// 你原来的光标就会在你原来的位置，由于setText之后光标默认在最后面，所以需要告诉你光标让你不要乱动
							int newInputNumLen = inputNum.length();
							selEndIndex = newInputNumLen;
						}
						Selection.setSelection(inputNum, selEndIndex);
					}
					ToastUtil.show(getContext(), "已选择联系人");
				}
			}
		});
		numberInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JLog.i(tag, "sms_input_num onTextChanged:");
				// Tapping the number field cancels a pending chip highlight.
				revertInputNumberStatus();
				numberInput.requestFocus();
			}
		});
		contactsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// READ_CONTACTS is checked at runtime from API 23 on; when it is missing, only the
				// request (code 1006, answered to the activity) is made and the picker does not
				// open on this tap.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int checkSelfPermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_CONTACTS);
					if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(getActivity(),
								new String[] { Manifest.permission.READ_CONTACTS },
								1006);
					} else {
						pickContact();
					}
				} else {
					pickContact();
				}
			}
		});
		numberInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				JLog.d(tag, "sms_input_num-onFocusChange" + hasFocus);
				// Focusing the number field scrolls to the end, clears any armed delete and
				// enables onDeletePressed.
				if (hasFocus) {
					scrollToBottom();
					deleteArmed = false;
					deleteFocused = true;
				} else {
					Log.i(tag, "onFocusChange==false");
				}
			}
		});
		contentInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				JLog.d(tag, "sms_input-onFocusChange" + hasFocus);
				if (hasFocus) {
					// Moving to the content field un-highlights the chip and stops delete
					// handling.
					revertInputNumberStatus();
					deleteFocused = false;
				} else {
					Log.i(tag, "sms_inputonFocusChange==false");
				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentInput.getText().toString();
				// In write mode the recipient comes from the chip or the typed text; "123(A)"
				// becomes "123".
				if(isWrite) {
					if (TextUtils.isEmpty(getNumber())) {
						ToastUtil.show(getActivity(), "请输入号码");
						return;
					} else {
						String str = getNumber();
						if(str.contains("(")) {
							String name = str.substring(0, str.indexOf("("));
							calledNumber = name;
						} else {
							calledNumber = str;
						}
						Log.i(tag, "calledNumber:" + calledNumber);
					}
				} else {
					calledNumber = phoneNumber;
				}
				long time = System.currentTimeMillis();
				// Also catches read mode when phoneNumber is null or empty.
				if (TextUtils.isEmpty(calledNumber)) {
					ToastUtil.show(getActivity(), "请输入号码");
					return;
				}
				// When errInfos[0] equals the no-network string, the error handler is called and
				// nothing is sent.
				if (null != AppHelper.errInfos[0]&& AppHelper.errInfos[0].equals(getResources().getString(R.string.nonet))) {
					ErrorHandler.handleError(getContext(), 4000002, null, null);
				} else {
					SharedPreferences smsSharedPreferences = getActivity().getSharedPreferences("isSendSmsFirst",getActivity().MODE_PRIVATE);
					// On the first send only the notice dialog is shown; the flag is written when
					// it is acknowledged, and the message is sent on a later tap.
					if(Boolean.valueOf(smsSharedPreferences.getBoolean("FIRST", true)))
					{
						thirdMOneBtnDialog sendSmsDeductionDialog = new thirdMOneBtnDialog(getContext(), getResources().getString(R.string.third_dialog_title), getActivity().getResources().getString(R.string.sms_deduction_hint),getResources().getString(R.string.i_know), new thirdMOneBtnDialog.DialogCallback() {
							@Override
							public void onEvent() {
								smsSharedPreferences.edit().putBoolean("FIRST", false).commit();
							}
						});
						sendSmsDeductionDialog.show();
					}else {
						presenter.sendSms(content, time, calledNumber);
						contentInput.setText("");
						// After sending, the fragment switches to conversation mode with this
						// recipient, so later sends and drafts use phoneNumber.
						isWrite = false;
						phoneNumber = calledNumber;
						hideContacts();
					}
				}
			}
		});
	}

	public void hideContacts() {
		JLog.i(tag, "hideContacts");
		nameLayout.setVisibility(View.GONE);
		nameListLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the dialog and sets its content view after show(), then wires resend and delete to
	 * the tapped message.
	 */
	private void showResendDialog(SmsMessage sms) {
		LinearLayout v = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.currentitem_sms_dailog, null);
		resendDialog = new AlertDialog.Builder(getActivity()).create();
		resendDialog.setCanceledOnTouchOutside(true);
		resendDialog.show();
		resendDialog.getWindow().setContentView(v);
		RelativeLayout resendView = (RelativeLayout) v.findViewById(R.id.smsitem_resend);
		RelativeLayout delbtn = (RelativeLayout) v.findViewById(R.id.smsitem_clean);
		resendView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis();
				// Resending stamps the same message object with the current time before handing it
				// to the presenter.
				sms.setMsg_time(time);
				if (null != AppHelper.errInfos[0] && AppHelper.errInfos[0].equals(getResources().getString(R.string.nonet))) {
					ErrorHandler.handleError(getContext(), 4000002, null, null);
				} else {
					presenter.resendSms(sms);
					resendDialog.dismiss();
					messageAdapter.notifyDataSetChanged();
				}
			}
		});
		delbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resendDialog.dismiss();
				presenter.deleteSms(sms);
				messageAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * clearInput runs first, so the new chip replaces any existing one. The title is the text
	 * between "(" and the last character: "123(A)" gives "A", and text without "(" gives an empty
	 * title. The chip is inserted before the trailing child.
	 */
	public void addChip(final String num) {
		clearInput();
		int flSize = recipientArea.getChildCount();
		Log.i(tag, "now have element:" + flSize);
		final ContactItemView itemView = new ContactItemView(getContext());
		String name = "";
		if(num.contains("(") && num.length()>1) {
			name = num.substring(num.indexOf("(")+1,num.length()-1);
		}
		itemView.titleView.setText(name);
		itemView.root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		recipients.add(new ContactChip(num,"000", itemView.root));
		recipientArea.addView(itemView.root, flSize-1);
		chipCount++;
	}


	@Override
	public void showName(String smsDraft){
		JLog.i(tag, "setdraftContext"+smsDraft);
		if(smsDraft != null){
			contentInput.setText(smsDraft);
			draftText = smsDraft;
		}
	}

	/**
	 * Strips dashes and spaces from the whole string, name included: "123-45 6(A B)" becomes
	 * "123456(AB)".
	 */
	public void addNumber(String num){
		JLog.i(tag, "input"+num);
		if(null != num) {
			num = num.replace("-","");
			num = num.replace(" ","");
			//存在写短信后，不断添加联系人，需要删除前一个联系人的情况
			addChip(num);
		}
	}

	/**
	 * 当删除键按下
	 */
	public void onDeletePressed() {
		JLog.d(tag, "delete（）");
		if(deleteFocused){
			Log.i(tag, "Now Press Key is Delete.");
			String content = numberInput.getText().toString();
			Log.i(tag, "delete（） content is:" +content);
			Log.i(tag, "delete（） content lenght is:" +content.length());
			int  flSize = recipientArea.getChildCount();
			JLog.d(tag, "delete（）flSize :"+flSize);
			JLog.d(tag, "delete（）delMode :"+deleteArmed);
			//当没有字符,且前面有未删除的连续人
			if(flSize > 1 && "".equals(content)){
				//如果已经进入选择删除状态
				if(deleteArmed){
					deleteArmed = false;
					System.out.println("Now delete the last item.");
					// Index flSize-2 is the last chip, because the trailing child always stays at
					// flSize-1.
					recipientArea.removeViewAt(flSize-2);
					chipCount--;
					if(recipients.size() > 0)
						recipients.remove(recipients.size()-1);
					numberInput.setFocusable(true);
					numberInput.setFocusableInTouchMode(true);
					numberInput.requestFocus();
					nameLayout.setVisibility(View.VISIBLE);
					nameListLayout.setVisibility(View.VISIBLE);
				}else{  //当前没有选择中的联系人
					Log.i(tag, "变色！！！！");
					View v = recipientArea.getChildAt(flSize-2);
					v.setBackgroundResource(R.drawable.third_editable_choice_reck);
					TextView tv = (TextView) v.findViewById(R.id.bean_title);
					tv.setTextColor(getResources().getColor(R.color.white));
					deleteArmed = true;
				}

			}
		}else{
			JLog.d(tag, "delete--delfouce = false");
		}

	}
	/**
	 * 获得收件人号码
	 */
	private String getNumber() {
		String number = "";
		int  flSize = recipientArea.getChildCount();
		if(flSize > 1)
		{
			number = recipients.get(0).getNumber();
		}else
		{
			number = numberInput.getText().toString().trim();
		}
		JLog.i(tag,"Getnumber："+number);
		return number;
	}
	/**
	 * Clears the armed delete and restores the last chip's normal background and text colour.
	 */
	private void revertInputNumberStatus(){
		JLog.d(tag, "------RevertInputNumberStutas------");
		deleteArmed = false;
		numberInput.setFocusable(true);
		numberInput.setFocusableInTouchMode(true);
		int  flSize = recipientArea.getChildCount();
		if(flSize > 1){
			View v = recipientArea.getChildAt(flSize-2);
			v.setBackgroundResource(R.drawable.third_editable_reck);
			TextView tv = (TextView) v.findViewById(R.id.bean_title);
			tv.setTextColor(getResources().getColor(R.color.activity_tab_normal));
		}
	}
	public boolean isDraftEmpty() {
		// True only in write mode with no typed number and no chip; in conversation mode it always
		// returns false.
		if((numberInput != null && isWrite) && numberInput.getText().toString().trim().equals("") && recipientArea.getChildCount() <= 1) {
			JLog.i(tag, "号码为空不保存草稿");
			return true;
		}
		return false;
	}
	/**
	 * With no stored draft, only non-whitespace content counts as a change; with a stored draft,
	 * any difference counts, whitespace included.
	 */
	public boolean isDraftChanged() {
		boolean isChanged = false;
		if(contentInput != null) {
			//判断短信息内容是否改变
			if(!draftText.equals("")) {
				if(!draftText.equals(contentInput.getText().toString())) {
					isChanged = true;
					JLog.i(tag, "草稿箱改变，需要更新数据库");
				}
			} else {
				if(!contentInput.getText().toString().trim().equals("")) {
					isChanged = true;
					JLog.i(tag, "草稿箱改变，需要更新数据库");
				}
			}
		}
		return isChanged;
	}

	/**
	 * Resolves the recipient the same way as send. Blank content deletes a stored draft; otherwise
	 * the content is saved, even blank content when no draft existed.
	 */
	public void saveDraft(){
		String content = contentInput.getText().toString();
		if(isWrite) {
			String str = getNumber();
			if(str.contains("(")) {
				String name = str.substring(0, str.indexOf("("));
				calledNumber = name;
			} else {
				calledNumber = str;
			}
		} else {
			calledNumber = phoneNumber;
		}
		long time = System.currentTimeMillis();

		if(content.trim().equals("") && !draftText.equals("")) {
			JLog.i(tag, "草稿箱改变，删除草稿数据");
			presenter.deleteDraft(calledNumber);
		}else {
			JLog.i(tag, "草稿箱改变，更新数据库");
			presenter.saveDraft(content, time, calledNumber);
		}
	}

	@Override
	public void onAttach(Context context) {
		// A host that does not implement OnPeerNumberListener makes this cast throw
		// ClassCastException.
		listener = (OnPeerNumberListener)context;
		super.onAttach(context);
	}

}
