/*
 * Lists SMS conversations grouped by peer and lets the user select and delete them. Each resume or
 * re-show reads the "opition" preferences and calls loadMessages, whose onPostExecute groups
 * rawMessages through SmsInfo and binds a fresh SmsListAdapter. groupedItems is shared by the
 * adapter, the click listeners and the delete path, and the adapter's checked map is keyed by
 * positions in it. Select all, cancel and delete use the adapter and groupedItems, so they work
 * only after the first load has posted. Handler message 0 reloads as well, rereading preferences
 * first unless the push flag is set.
 */
package com.evrovan.oschinese.fragment;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.SmsListAdapter;
import com.evrovan.oschinese.bean.SmsInfo;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SMSFragment extends Fragment {

    private ListView listView;
    private TextView deleteButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private LinearLayout emptyLayout;
    private RelativeLayout deleteLayout;
    private Button writeButton;
    private View rootView;

    private SmsListAdapter adapter;
    AsyncTask loadTask;

    /**
     * The adapter's checked map; each key is a row position in groupedItems.
     */
    private HashMap<Integer, Boolean> selectionMap;

    private boolean editMode;
    private SharedPreferences prefs;
    private String userNumber;


    private String logTag = "SMSFragment";
    private final String altTag = "RecordsFragment";


    private List<SmsMessage> rawMessages = new ArrayList<>();
    /**
     * Null until the first groupMessages call; each call replaces it.
     */
    private ArrayList<SmsInfo> groupedItems;          // 在SMS列表中显示的详情
    private List<SmsMessage> allMessages;                       //选择列表删除数据
    List<SmsMessage> dedupedMessages;
    private List<SmsInfo> selectedItems;                          // 选择删除容器
    private int counter = 0;
    /**
     * The sign holds the select-all state: 1 means not all selected, and -1 means all selected.
     * One tap turns 1 into -1 and selects everything; the next tap turns it back to 1 and clears
     * the selection.
     */
    int selectToggle = 1;                                       //全选判断初始值
    private boolean fromPush = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The flag is read before the code is checked; a message without the key yields false,
            // so a plain message 0 rereads the preferences.
            fromPush = msg.getData().getBoolean("fromjpushre");
            if (msg.what == 0) {
                if (fromPush) {
                    Log.d(logTag, "\u901a\u8fc7\u6781\u5149\u63a8\u9001\u53d1\u8d77\u7684\u83b7\u53d6\u77ed\u4fe1");
                } else {
                    Log.d(logTag, "\u6781\u5149\u63a8\u9001\u672a\u83b7\u53d6\u77ed\u4fe1\u901a\u77e5\uff0c\u901a\u8fc7\u8fdb\u5165\u754c\u9762\u53d1\u9001\u83b7\u53d6\u77ed\u4fe1\u5217\u8868\u8bf7\u6c42");
                    loadPrefs();
                }
                // Any code other than 0 is ignored.
                loadMessages();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sms, container,
                false);

        // Views must be bound before bindListeners attaches handlers to them.
        bindViews(rootView);
        bindListeners();
        loadPrefs();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(logTag, "    public void onResume() {");
        loadPrefs();
        // The list is rebuilt on every resume.
        loadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Grouping and binding both happen in onPostExecute on the main thread.
     */
    private void loadMessages() {
        // doInBackground does no work, so grouping and binding both take place in onPostExecute.
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                groupMessages();

                Log.i("AsyncTask", "SMSDate.size();:" + rawMessages.size());
                // With no raw messages the empty layout is shown, and the list view is made
                // visible as well.
                if (rawMessages.size() <= 0) {

                    emptyLayout.setVisibility(View.VISIBLE);

                }
                listView.setVisibility(View.VISIBLE);
                adapter = new SmsListAdapter(getActivity(), groupedItems, listView);
                listView.setAdapter(adapter);

                // position indexes groupedItems, the same list the adapter shows.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        String number = groupedItems.get(position).getMessage().getMsg_peernumber();
                        Log.i(logTag, "sendSmsdetailupdate" + number);
                    }
                });
            }
        };
        loadTask.execute();

    }

    /**
     * getActivity must be non-null, so this works only while the fragment is attached. A missing
     * "name" key gives "".
     */
    private void loadPrefs() {
        prefs = getActivity().getApplication().getSharedPreferences("opition",
                getActivity().MODE_PRIVATE);
        userNumber = prefs.getString("name", "");
        if (userNumber.equals("")) {
            Log.d(logTag, "获取短信接口中号码为null");
        }

    }

    /**
     * Pipeline: rawMessages to removeDuplicates to classify. It is called on the main thread after
     * a load and after a delete. groupedItems is replaced, not changed in place.
     */
    private void groupMessages() {
        Log.i("MSGlist", "" + rawMessages.size());
        for (int i = 0; i < rawMessages.size(); i++
                ) {
            String number1 = rawMessages.get(i).getMsg_peernumber();
            String sms1 = rawMessages.get(i).getMsg_content();
            // A new SimpleDateFormat each time.
            Log.i("greendao查找的数据", number1 + " / " + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(rawMessages.get(i).getMsg_time()));
        }
        dedupedMessages = new ArrayList<>();
        // The result of removeDuplicates replaces the empty list created on the line above.
        dedupedMessages = SmsInfo.removeDuplicates(rawMessages);      //去除重复项
        for (int i = 0; i < dedupedMessages.size(); i++
                ) {            //遍历去重列表
            String number2 = dedupedMessages.get(i).getMsg_peernumber();
            String sms2 = dedupedMessages.get(i).getMsg_content();
            Log.i("去重number", number2 + " / " + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(dedupedMessages.get(i).getMsg_time()));
        }


        // The rows come from the de-duplicated list; the log loop after it still walks
        // dedupedMessages, not the grouped rows.
        groupedItems = SmsInfo.classify(dedupedMessages);    //短信列表中显示的项
        for (int i = 0; i < dedupedMessages.size(); i++
                ) {            //遍历分类后的列表
            String number3 = dedupedMessages.get(i).getMsg_peernumber();
            String sms3 = dedupedMessages.get(i).getMsg_content();
            Log.i("分类后的数据", number3 + " / " + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(dedupedMessages.get(i).getMsg_time()));
        }
    }

    private void bindViews(View rootView) {
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.delete_ll);
        deleteButton = (TextView) rootView.findViewById(R.id.delete_tv);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_delete_tv);
        selectAllButton = (TextView) rootView.findViewById(R.id.selectAll_delete_Tv);
        listView = (ListView) rootView.findViewById(R.id.sms_list);
        writeButton = (Button) rootView.findViewById(R.id.write_sms_btn);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.line);

    }

    private void bindListeners() {
        // A new selection list is made on every bind, while allMessages keeps any list it already
        // has.
        selectedItems = new ArrayList<>();
        if (allMessages == null) {
            allMessages = new ArrayList<>();
        }
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves edit mode and resets the selection and the toggle, so the next select-all
                // tap selects everything.
                editMode = false;
                updateEditMode();
                selectedItems.clear();
                selectToggle = 1;
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectToggle = selectToggle * -1;
                if (selectToggle == -1) {
                    // Adds every row and checks it in the adapter; the log line reads
                    // selectedItems at index i.
                    for (int i = 0; i < groupedItems.size(); i++) {
                        selectedItems.add(groupedItems.get(i));
                        adapter.setChecked(i, true);
                        Log.d(logTag, "deletelistsize=" + selectedItems.size() + "boolean=" + adapter.isChecked(i) + "num" + selectedItems.get(i).getMessage().getMsg_peernumber());
                    }
                } else {
                    selectedItems.clear();
                    for (int i = 0; i < groupedItems.size(); i++) {
                        adapter.setChecked(i, false);
                    }
                    Log.d(logTag, "deletelist=" + selectedItems.size());
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<SmsMessage> deleteDBList = new ArrayList<SmsMessage>();
                // Only entries that are checked in the adapter and have a non-null peer number are
                // collected; the map keys are used directly as positions in groupedItems.
                selectionMap = adapter.getCheckedMap();
                Iterator<Map.Entry<Integer, Boolean>> iter = selectionMap.entrySet().iterator();
                int s = selectionMap.size();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iter.next();
                    Integer key = entry.getKey();
                    if (groupedItems.get(key).getMessage().getMsg_peernumber() != null && adapter.isChecked(key)) {
                        deleteDBList.add(groupedItems.get(key).getMessage());
                    }
                }
                for (int j = 0; j < deleteDBList.size(); j++) {
                    Log.d(logTag, "j" + j + "deleteDblist" + deleteDBList.get(j).getMsg_peernumber());
                    allMessages.clear();
                }
                // rawMessages is emptied before regrouping, so the rebuilt list comes from an
                // empty source until the next loadMessages.
                rawMessages.clear();
                groupMessages();
                Log.d(logTag, "afterdeleteread:" + rawMessages.size());
                // A fresh adapter starts with edit mode off and none of the old checked positions.
                adapter = new SmsListAdapter(getActivity(), groupedItems, listView);
                adapter.setEditMode(false);
                listView.setAdapter(adapter);
                editMode = false;
                updateEditMode();
                selectToggle = 1;


            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * Shows either the delete bar or the write button and updates the adapter's edit mode; adapter
     * must already be set.
     */
    private void updateEditMode() {
        if (editMode) {
            adapter.setEditMode(editMode);
            deleteLayout.setVisibility(View.VISIBLE);
            writeButton.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.GONE);
            writeButton.setVisibility(View.VISIBLE);
            adapter.setEditMode(editMode);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(logTag, "---------onHiddenChanged----------" + hidden);
        // Showing the fragment again rereads the preferences and reloads the list, as onResume
        // does.
        if (!hidden) {
            loadPrefs();
            loadMessages();

        }
    }
}
