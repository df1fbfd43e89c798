/*
 * Lists the device's contacts in a RecyclerView with sticky letter headers, a letter side bar for
 * jumping and a search box that filters by name. onCreateView builds the views, checks the contact
 * permissions and hands this fragment's Handler to ContactUtils. showContacts runs directly when
 * ContactUtils.isLoaded() is true, or later when the handler receives message 0x01. It pulls the
 * list into the static contacts field, builds the letter-to-first-row map the side bar uses, and
 * copies every contact into tempSourceDateList. That copy is the list the adapter gets, and both
 * the search watcher and filterContacts rebuild it from contacts. The side bar is hidden while the
 * keyboard is up or while a search term is present.
 */
package com.evrovan.oschinese.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.a.b_2;
import com.bigkoo.a.c_2;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.ContactBean;
import com.evrovan.oschinese.uitl.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ContactFragment extends Fragment implements c_2.a_2,
        com.bigkoo.quicksidebar.a.a_2 {

    /**
     * Static, so the last loaded list is shared by every instance of this fragment; searches
     * always filter from this full list, never from a previous filter result.
     */
    public static LinkedList<ContactBean> contacts = new LinkedList<>(); // 数据源
    RecyclerView mRecyclerView;
    TextView mLoadingTextView;
    QuickSideBarView mQuickSideBarView;
    QuickSideBarTipsView mQuickSideBarTipsView;
    EditText mSearchEt;
    ImageView deleteBtn;
    String mSearchStr;

    private View rootView;
    private c_2 helper;

    private final String TAG = "ContactFragment";

    private String className = ContactFragment.class.getName();

    /**
     * Maps each letter to the adapter position of its first contact. It is filled only in
     * showContacts, so its positions always refer to the full, unfiltered list.
     */
    HashMap<String, Integer> letterIndexes = new HashMap<>();
    LinkedList<ContactBean> tempSourceDateList =new LinkedList<>(); // 过滤数据源时的临时变量
    ContactAdapter adapter = new ContactAdapter();

    /**
     * Built on the main thread, so handleMessage runs there and may update views; any message code
     * other than 0x01 is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    showContacts();
                    break;
            }
        }
    };


     /*
    生命周期*********************************************************
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(className, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        initViews(rootView);
        checkPermissions();
        // 获取到信息后用Handler写回UI
        ContactUtils.handler = handler;
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(className, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /*
    方法*********************************************************
     */

    @SuppressLint("WrongConstant")
    private void showContacts() {
        contacts = ContactUtils.getAllContactNames();
        // A null or empty result leaves the loading text showing and the list and side bar hidden.
        if (contacts == null || contacts.size() == 0) {
            Log.d(className, "加载完成->无数据");
        } else {
            ArrayList<String> contents = new ArrayList<>();
            // i counts every contact, so each letter stores the position of its first row: letters
            // A, A, B give {A=0, B=2} and side-bar letters [A, B]. A letter that shows up again
            // later keeps its first position.
            int i = 0;
            letterIndexes.clear();
            for (ContactBean c : contacts) {
                String nameStr = c.getLetter();
                if (!letterIndexes.containsKey(nameStr)) {
                    letterIndexes.put(nameStr, i);
                    contents.add(nameStr);
                }
                i++;
            }
            // The adapter is given a copy, so filtering can clear and refill tempSourceDateList
            // without touching contacts.
            tempSourceDateList.clear();
            for (ContactBean c : contacts) {
                tempSourceDateList.add(c);
            }
            mQuickSideBarView.setLetters(contents);
            adapter.a();
            adapter.a(tempSourceDateList);
            // showContacts can run more than once, so the header and item decorations are added
            // only when the adapter is first attached and are not stacked again on later calls.
            boolean firstBind = mRecyclerView.getAdapter() != adapter;
            mRecyclerView.setAdapter(adapter);
            if (firstBind) {
                com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration headersDecor =
                        new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(adapter);
                mRecyclerView.addItemDecoration(headersDecor);
                mRecyclerView.addItemDecoration(new b_2(getActivity()));
            }
            // 0 is View.VISIBLE.
            mRecyclerView.setVisibility(0);
            mQuickSideBarView.setVisibility(0);
            mLoadingTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadContactsIfPermitted() {
        // When loading has not finished nothing is shown here; the handler's 0x01 case calls
        // showContacts when that message arrives.
        if (ContactUtils.isLoaded()) {
            showContacts();
        } else {
            Log.d(className, "等待加载完成");
        }
    }

    private void checkPermissions() {
        // Runtime permission requests exist only from API 23; below that the permissions are
        // granted at install time, so loading proceeds directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // Read and write access are checked separately but requested with the same code 0x7B,
            // so onRequestPermissionsResult handles either answer in the same way.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Log.d(className, "拥有读取通讯录权限");
                loadContactsIfPermitted();
            } else {
                Log.d(className, "不具有读取通讯录权限，需要进行权限申请");
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        0x7B);
            }
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Log.d(className, "拥有写通讯录权限");
                loadContactsIfPermitted();
            } else {
                Log.d(className, "不具有写通讯录权限，需要进行权限申请");
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                        0x7B);
            }
        } else {
            loadContactsIfPermitted();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read; granting whichever permission was asked under this
        // code triggers loading, and a denial only shows a toast.
        if (requestCode == 0x7B && grantResults.length >= 1) {
            boolean permit = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permit) {
                loadContactsIfPermitted();
                Log.d(className, "点击允许权限");
            } else {
                Log.d(className, "点击拒绝权限");
                Toast.makeText(getActivity(), "您已拒绝读取通讯录权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void initViews(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.contact_recyclerView);
        mLoadingTextView = (TextView) v.findViewById(R.id.contact_loading_tv);
        mQuickSideBarView = (QuickSideBarView) v.findViewById(R.id.contact_quickSideBarView);
        mQuickSideBarTipsView = (QuickSideBarTipsView) v.findViewById(R.id.contact_quickSideBarTipsView);
        mSearchEt = (EditText) v.findViewById(R.id.contact_search_view);
        deleteBtn=(ImageView)v.findViewById(R.id.contact_search_del_view);
        mQuickSideBarView.setOnQuickSideBarTouchListener(this);
        mSearchEt.addTextChangedListener(searchWatcher);

        helper = new c_2(getActivity());
        helper.a(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Clearing the text fires searchWatcher, which restores the full list and sets mSearchStr
        // to empty, so the side bar comes back here.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEt.setText("");
                mSearchEt.clearFocus();
                deleteBtn.setVisibility(View.INVISIBLE);
                ((InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        mSearchEt.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if (mSearchStr == null || mSearchStr.trim().length() <= 0) {
                    mQuickSideBarView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Until showContacts has data, only the loading text is visible.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mQuickSideBarView.setVisibility(View.INVISIBLE);
        mLoadingTextView.setVisibility(0);
    }


    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or whitespace-only term rebuilds the list from every contact; any other
            // term goes to filterContacts.
            String str = s.toString();
            mSearchStr = str;
            if (str != null && str.trim().length() > 0) {
                Log.i(className, "str != null key:" + str);
                filterContacts(mSearchStr);
            } else {
                Log.i(className, "str == null");
                tempSourceDateList.clear();
                adapter.a();
                for (ContactBean c : contacts) {
                    tempSourceDateList.add(c);
                }
                deleteBtn.setVisibility(View.INVISIBLE);
                adapter.a(tempSourceDateList);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Matching is a case-sensitive substring test against the untrimmed key: "ab" matches "cabin"
     * but not "CABIN". The delete button is shown whenever a filter has been applied.
     */
    private void filterContacts(String key) {
        tempSourceDateList.clear();
        for (ContactBean c : contacts) {
            if (c.getName().contains(key)) {
                tempSourceDateList.add(c);
            }
        }
        Log.i(className, "mCities.size():" + tempSourceDateList.size());
        adapter.a();
        adapter.a(tempSourceDateList);
        adapter.notifyDataSetChanged();
        deleteBtn.setVisibility(View.VISIBLE);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * While the keyboard is up the side bar is removed; when it hides, the bar comes back only if
     * no search term is active, which is the same rule the delete button follows.
     */
    @Override
    public void a(boolean isShow, int keyboardHeight) {
        Log.d(className, "isShow = [" + isShow + "], keyboardHeight = ["
                + keyboardHeight + "]");
        if (isShow) {
            mQuickSideBarView.setVisibility(View.GONE);
        } else {
            if (mSearchStr == null || mSearchStr.trim().length() <= 0) {
                mQuickSideBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void a(String letter, int position, float y) {
        mQuickSideBarTipsView.a(letter, position, y); // 显示letter
        // 未知索引处理
        if (letterIndexes.containsKey(letter)) {
            // scrollToPosition only brings the row into view, so the letter's first contact can
            // end up anywhere on screen rather than at the top.
            mRecyclerView.scrollToPosition(letterIndexes.get(letter));
        }
    }

    @Override
    public void a(boolean show) {
        mQuickSideBarTipsView.setVisibility(show ? View.VISIBLE :
                View.INVISIBLE);
    }


     /*
    类*********************************************************
     */

    private class ContactAdapter extends com.bigkoo.a.a_2<RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item, parent, false);

            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The root of view_item must be a TextView, because the holder's itemView is cast to
            // one directly.
            TextView textView = (TextView) holder.itemView;

            textView.setText(a(position).getName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, and the phone numbers are
                    // queried again on every tap.
                    ArrayList<String> countrys= ContactUtils.getPhoneNumbers(getActivity(), a(position).getContactId());
                    if(countrys!=null&&countrys.size()>0) {
                        for (String country : countrys) {
                            // Every iteration logs the loop variable.
                            Log.i(className, "CityName:" + a(position).getName() + "Countrynumber:" + country);
                        }
                    } else {
                        Log.i(className, "CityName:" + a(position).getName() + "Countrynumber==null");
                    }
                }
            });
        }

        /**
         * The header id is the character code of the letter's first character, so consecutive rows
         * that start with the same character share one sticky header: letter "B" gives 66.
         */
        @Override
        public long getHeaderId(int position) {
            return (long) a(position).getLetter().charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            // The header shows the letter of the row it is bound for, on a gray background.
            textView.setText(String.valueOf(a(position).getLetter()));
            holder.itemView.setBackgroundColor(Color.GRAY);
        }
    }
}
