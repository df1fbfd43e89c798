/*
 * Shows one SMS conversation, or a blank compose screen when the "iswrite" argument is true.
 * onCreateView inflates the layout, binds the views, reads the arguments, attaches listeners, then
 * sets the header and title; in read mode it also starts a load that binds messages to the
 * RecyclerView. The list messages is shared by the load task, the handler and refreshList, and
 * each of them builds a MessageAdapter over that same list. A send copies dbMessages into messages
 * and queues handler message 1, which repeats the copy on the main thread. onResume reloads in
 * read mode, and onDestroy nulls the lists and the adapter.
 */
package com.evrovan.oschinese.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.MessageAdapter;
import com.evrovan.oschinese.bean.SmsContent;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class SMSDetailFragment extends Fragment {

    private EditText inputContent;
    private EditText numberInput;
    private TextView nameView;
    private TextView numberView;
    private TextView titleView;
    private ImageView sendButton;
    private ImageView headerImage;
    private ImageView callButton;
    private ImageView addContactButton;
    private ImageView inputNumButton;
    private LinearLayout writeHeader;
    private LinearLayout normalHeader;
    private RecyclerView messageList;
    /**
     * Set only from the arguments; stays false when there is no arguments bundle, so the fragment
     * then runs in read mode.
     */
    private boolean isWrite;
    /**
     * Starts as "" so the equals check in onCreateView picks the new-message title when no number
     * is resolved.
     */
    private String calledNumber = "";// 电话号码
    /**
     * Raw "param" argument; in read mode it is trimmed into calledNumber, so it must be present
     * then or resolveCalledNumber throws a NullPointerException.
     */
    private String calledNumberParam;// 传过来的参数
    private String inputText;
    private String title;

    private String logTag = "SMSDetailFragment";
    private ArrayList<Object> smsCache = new ArrayList<>();
    private SmsContent sendContent;
    private List<SmsMessage> messages = new ArrayList<>();
    /**
     * Source that refreshList copies from; it starts null and ensureLists turns it into an empty
     * list before any refresh can read it.
     */
    private List<SmsMessage> dbMessages;
    private MessageAdapter adapter;
    private final String altTag = "SMSsFragment";
    private View rootView;
    /**
     * Holds the task from the latest initData call; each call replaces it with a new task.
     */
    AsyncTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(logTag, "---------onCreateView----------");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_smsdetail, container, false);
        // Recreates any list set to null, so refreshList and the handler never iterate a null
        // list.
        ensureLists();
        // Views must be bound before readArguments, because resolveCalledNumber reads numberInput
        // in write mode.
        bindViews(rootView);
        readArguments();
        Log.d(logTag, "smsinputnum1" + numberInput.getText().toString());
        bindListeners();
        Log.d(logTag, "smsinputnum2" + numberInput.getText().toString());
        // In write mode this clears numberInput after calledNumber was already read from it, so
        // calledNumber holds the field's text from before the clear.
        updateHeader();
        Log.d(logTag, "smsinputnum3" + numberInput.getText().toString());
        // Write mode binds no list here; the RecyclerView gets its first adapter on the first
        // send. In read mode onResume also calls initData, so the first show runs two loads.
        if (isWrite) {
            Log.d(logTag, "----initmsglist----");
        } else {
            initData();
        }
        Log.d(logTag, "smsinputnum4" + numberInput.getText().toString() + calledNumber);
        // An empty number gives the new-message title; otherwise title is used when non-null, with
        // the number as the fallback.
        if (calledNumber.equals("")) {
            titleView.setText("新信息");
        } else {
            if (title == null) {
                titleView.setText(calledNumber);
            } else {
                titleView.setText(title);
            }
        }


        return rootView;
    }

    /**
     * Guards against the nulls that onDestroy leaves behind.
     */
    private void ensureLists() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (dbMessages == null) {
            dbMessages = new ArrayList<>();
        }
    }

    /**
     * Without an arguments bundle nothing changes: isWrite stays false and calledNumber stays "".
     */
    private void readArguments() {
        Log.d(logTag, "------getparams------");
        if (getArguments() != null) {
            isWrite = getArguments().getBoolean("iswrite");
            calledNumberParam = getArguments().getString("param");
            Log.d(logTag, "iswrite" + isWrite + "calledNumberpara" + calledNumberParam);
            resolveCalledNumber();
            Log.d(logTag, "iswrite" + isWrite + "calledNumber" + calledNumber + "num.gettext" + numberInput.getText());
        }
    }

    /**
     * Write mode takes the typed number; read mode trims the passed one, e.g. " 123 " becomes
     * "123".
     */
    private void resolveCalledNumber() {
        if (isWrite) {
            calledNumber = numberInput.getText().toString().trim();
        } else {
            calledNumber = calledNumberParam.trim();
        }
    }

    /**
     * In read mode both headers are hidden, but the number still goes into numberView, which the
     * send button reads back. onHiddenChanged also calls this, so showing the fragment again in
     * write mode wipes a typed number.
     */
    private void updateHeader() {
        Log.i(logTag, "controlHeader-write" + isWrite);
        if (isWrite) {
            writeHeader.setVisibility(View.VISIBLE);
            normalHeader.setVisibility(View.GONE);
            numberInput.setText("");
        } else {
            writeHeader.setVisibility(View.GONE);
            normalHeader.setVisibility(View.GONE);
            numberView.setText(calledNumber);
            Log.d(logTag, "controlheader" + calledNumber);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "---------onCreate----------");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "---------onResume----------" + numberInput.getText().toString());
        // Each resume in read mode starts a new task and binds a new adapter.
        if (!isWrite) {
            initData();
        }
        Log.d(logTag, "smsinputnum5" + numberInput.getText().toString());
        if (sendContent == null) {
            Log.d(logTag, "sendMsgconent==null");
        } else {
            Log.d(logTag, "sendMsgconent" + sendContent.getContent());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "---------onStop----------");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "---------onPause----------");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(logTag, "---------onDestroyView----------");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(logTag, "---------onDetach----------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, "---------onStart----------");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Log.d(logTag, "---------onAttach----------");
    }

    @Override
    public void onDestroy() {
        // Drops the lists and the adapter; the numberInput view reference is still held, so it can
        // be cleared and logged before super.onDestroy.
        sendContent = null;
        messages = null;
        adapter = null;
        dbMessages = null;
        Log.d(logTag, "---------onDestroy----------");
        numberInput.setText("");
        Log.d(logTag, "callednum==" + calledNumber + "num.gettext==" + numberInput.getText());
        super.onDestroy();
    }

    private void initData() {
        Log.d(logTag, "------InitDate------");
        // doInBackground only makes sure messages exists and logs it; the binding happens in
        // onPostExecute on the main thread. The task is a raw AsyncTask, so its parameters arrive
        // as Object[].
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                for (int i = 0; i < messages.size(); i++) {
                    Log.d(logTag, "msglist===" + messages + "msglistcontent====" + messages.get(i).getMsg_content() + "num===" + messages.get(i).getMsg_peernumber() + "callednum===" + calledNumber);
                }
                Log.i("getdata", "MSG_data" + messages.size());

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                smsCache.size();
                Log.i("AsyncTask", "SmsDate.size();:" + smsCache.size());
                messageList.setVisibility(View.VISIBLE);
                // A fresh adapter over the current messages list is bound every time, rather than
                // notifying the old one.
                adapter = new MessageAdapter(getActivity(), messages);
                messageList.setAdapter(adapter);
            }

        };
        loadTask.execute();

    }

    /**
     * Each id must exist in fragment_smsdetail; otherwise the field is null and the first use
     * throws.
     */
    private void bindViews(View rootView) {
        messageList = (RecyclerView) rootView.findViewById(R.id.smsdetail_list);
        headerImage = (ImageView) rootView.findViewById(R.id.smsdetail_header);
        inputNumButton = (ImageView) rootView.findViewById(R.id.input_num_btn);
        addContactButton = (ImageView) rootView.findViewById(R.id.smsdetail_header_addcontact);
        callButton = (ImageView) rootView.findViewById(R.id.smsdetail_header_callphone);
        nameView = (TextView) rootView.findViewById(R.id.smsdetail_item_name);
        numberView = (TextView) rootView.findViewById(R.id.smsdetail_item_number);
        sendButton = (ImageView) rootView.findViewById(R.id.sms_send_tv);
        inputContent = (EditText) rootView.findViewById(R.id.sms_input_content);
        numberInput = (EditText) rootView.findViewById(R.id.input_num);
        writeHeader = (LinearLayout) rootView.findViewById(R.id.writesms_header_ll);
        normalHeader = (LinearLayout) rootView.findViewById(R.id.sms_header_ll);
    }

    private void bindListeners() {
        Log.d(logTag, "------setonClicklistener------");

        inputContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps inputText in step with every edit of the message box.
                inputText = inputContent.getText().toString();
                if (TextUtils.isEmpty(inputText)) {

                } else {
                    if (inputText.trim() == null) {
                    } else {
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
        inputNumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks a contact with request code 2. Because the call goes through the activity,
                // the result is delivered to the activity's onActivityResult, not to this
                // fragment.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result of this call is overwritten below. In read mode the number is taken
                // from numberView, which updateHeader filled from calledNumber.
                resolveCalledNumber();
                String content = inputContent.getText().toString();
                if (isWrite) {
                    calledNumber = numberInput.getText().toString().trim();
                } else {
                    calledNumber = numberView.getText().toString().trim();
                }
                // Wall-clock send time in milliseconds since the epoch.
                long time = System.currentTimeMillis();
                sendSms(content, time, calledNumber, sendContent);
            }

        });
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, which is where
     * handleMessage runs. Case 0 empties the list and case 1 refills it from dbMessages; both clear
     * the input box and bind a fresh adapter.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 刷新页面
                case 0:
                    messages.clear();
                    Log.d(logTag, "msglist" + messages.size());
                    inputContent.setText("");
                    // A new adapter is bound over the same messages list in both cases, so the
                    // view never shows a stale list.
                    adapter = new MessageAdapter(getActivity(),messages);
                    messageList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    Log.d(logTag, "msglist.size===" + messages.size());
                    refreshList();
                    Log.d(logTag, "msglist" + messages.size());
                    for (int i = 0; i < messages.size(); i++) {
                        Log.d(logTag, "msglisttype" + messages.get(i).getMsg_type());
                    }

                    inputContent.setText("");
                    adapter = new MessageAdapter(getActivity(),messages);
                    messageList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * refreshList runs at once. Message 1 is only queued, so the handler runs after this click
     * handler returns and refills the list from dbMessages again.
     */
    private void sendSms(String content, long time, String num,
                         SmsContent sendContent2) {
        refreshList();
        // 刷新界面
        Message message = new Message();
        // Code 1 selects the refill branch of uiHandler; code 0 would empty the list instead.
        message.what = 1;
        uiHandler.sendMessage(message);
    }

    /**
     * Empties messages, then copies dbMessages into it in order; e.g. 3 stored messages give 3
     * rows. The first call creates and binds the adapter, and later calls only notify it. Either
     * way the input box is cleared.
     */
    private void refreshList() {
        messages.clear();
        Log.d(logTag, "mengcallednum==" + calledNumber);

        for (int i = 0; i < dbMessages.size(); i++) {
            Log.d(logTag, "dblist==" + dbMessages.size() + dbMessages.get(i).getMsg_content());
            try {
                // If add throws UnsupportedOperationException, the failure is printed and the loop
                // continues with the remaining items.
                messages.add(dbMessages.get(i));
            } catch (java.lang.UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }

        if (adapter == null) {
            messageList.setVisibility(View.VISIBLE);
            adapter = new MessageAdapter(getActivity(), messages);
            messageList.setAdapter(adapter);
            Log.d("meng", "smsadapter==null");
        } else {
            adapter.notifyDataSetChanged();
            Log.d("meng", "smsadapter!=null");
        }

        for (int i = 0; i < messages.size(); i++) {
            Log.d(logTag, "msglista" + messages.get(i).getMsg_content() + "--i--" + i);
        }
        inputContent.setText("");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(logTag, "---------onHiddenChanged----------" + hidden);
        // Reapplies the header each time the fragment is shown again.
        if (!hidden) {
            updateHeader();
        }
    }

}
