/*
 * Shows the phone's contacts as a list grouped under sticky first-letter headers, with a letter
 * side bar for jumping, a search box and buttons to read contacts or add a new one. After the view
 * is built, the fragment checks the contacts permission and asks ContactPresenter to load, and the
 * presenter calls back through ContactView with the full list, the side-bar letters and each
 * letter's start position. Other code can reach the screen through the Handler stored in
 * AppHelper.contactHandler, for example to reload once contacts are read. Typing in the search box
 * either runs a presenter search or restores the full list.
 */
package com.evrovan.oschinese.thirdmvp.main.f;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.TagGroup;
import com.evrovan.oschinese.thirdmvp.base.BaseMvpFragment;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail.RecordsDetailActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import common.view.util.BaseListAdapter;
import common.view.util.KeyboardChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 联系人Fragment
 */

public class ContactFragment extends BaseMvpFragment
        implements ContactView, OnQuickSideBarTouchListener, KeyboardChangeListener.KeyboardListener, View.OnClickListener {
    /**
     * Delete icon beside the search box; it is visible whenever the box holds any text, even
     * spaces.
     */
    ImageView searchClearView;
    RecyclerView recyclerView;
    TextView loadingText;
    QuickSideBarView sideBar;
    QuickSideBarTipsView sideBarTips;
    EditText searchView;
    ImageView addButton;
    private String tag = ContactFragment.class.getSimpleName();
    private InputMethodManager inputMethodManager;
    private RelativeLayout noContactLayout, contactListLayout;
    private ImageView openContactsButton;
    private StickyRecyclerHeadersDecoration headerDecoration;
    private LinearLayoutManager layoutManager;
    private boolean waitingForContactResult = false;
    private boolean isShown = false;
    /**
     * Full grouped list from the last initial load, restored into the adapter when the search text
     * becomes blank. It is the presenter's static sortedContacts list itself, so later presenter
     * loads change its contents.
     */
    LinkedList<TagGroup> contacts = new LinkedList<>();
    /**
     * Maps a first letter to the adapter position of the first contact with that letter; the side
     * bar reads it to scroll.
     */
    HashMap<String, Integer> letterPositions = new HashMap<>();
    ContactAdapter adapter = new ContactAdapter();
    private KeyboardChangeListener itemSelector;
    /**
     * Latest search box text, untrimmed; null or blank means no search is active, and only then
     * may the side bar reappear.
     */
    String searchKeyword;
    private ContactPresenter contactPresenter;
    /**
     * Message codes handled here: 100 drops focus from the search box and hides the keyboard, 1
     * cancels the progress dialog and does a full initial load, 2 refreshes the list data only,
     * 101 makes the search box focusable again and focuses it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (searchView != null) {
                        searchView.clearFocus();
                        // Turning focusability off stops the box from taking focus back; case 101
                        // and a tap on the box turn it on again.
                        searchView.setFocusable(false);
                        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                        }
                    }
                    break;
                case 1:
                    JLog.i(tag, "收到读取完成消息重新加载联系人");
                    MProgressDialog.cancle();
                    // Initial load rebuilds side-bar letters, headers and the search hint as well
                    // as the rows.
                    initContacts();
                    break;
                case 2:
                    JLog.i(tag, "更新载联系人");
                    // A refresh swaps rows only; side-bar letters and the header decoration keep
                    // their previous state.
                    refreshContacts();
                    break;
                case 101:
                    if (searchView != null) {
                        searchView.clearFocus();
                        searchView.setFocusable(true);
                        searchView.setFocusableInTouchMode(true);
                        searchView.requestFocus();
                        searchView.findFocus();
                    }
                    break;
            }

        }
    };

    @Override
    protected MvpPresenter createPresenter() {
        // Kept as a typed field so the fragment can call loadContacts and searchContacts directly.
        contactPresenter = new ContactPresenter(getActivity());
        return contactPresenter;
    }

    /**
     * 加载联系人
     */
    private void initContacts() {
        // Guards against a call before createPresenter has set the field.
        if (contactPresenter != null) {
            contactPresenter.loadContacts(true);
        }
    }

    private void refreshContacts() {
        if (contactPresenter != null) {
            contactPresenter.loadContacts(false);
        }
    }

    /**
     * 请求读取联系人权限
     */
    private void requestContactPermission() {
        // Request code 1000; when granted, the presenter does an initial load, and when denied
        // nothing changes on screen.
        PermissionUtil.requestPermission(getActivity(), 1000, new PermissionUtil.PermissionCallback() {
            //成功获取权限时的回调
            @Override
            public void onGranted() {
                contactPresenter.loadContacts(true);
            }

            //获取权限失败时的回调
            @Override
            public void onDenied() {

            }
        });
    }


    /**
     * 显示联系人列表
     *
     * @param list
     */
    @Override
    public void showContacts(LinkedList<TagGroup> list) {
        // Replaces the adapter's rows with the given list and shows the list layout. Used for
        // refreshes, search results and restoring the full list; it leaves side-bar letters,
        // headers and the hint untouched.
        JLog.i(tag, "RefreshContact--mCities.size():" +
                list.size());
        if (list.size() >= 0) {

            noContactLayout.setVisibility(View.GONE);
            contactListLayout.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始加载联系人列表
     * @param contacts2
     * @param mContactLetters
     */
    @Override
    public void showInitialContacts(LinkedList<TagGroup> contacts2,
                                    ArrayList<String> mContactLetters) {
        JLog.i(tag, "InitContact--mContact.size():" +
                contacts2.size() + " customLetters.size():" +
                mContactLetters.size());
        for (String letter : mContactLetters) {
        }
        // Kept so that clearing the search can put the full list back.
        this.contacts = contacts2;
        sideBar.setLetters(mContactLetters);
        adapter.clear();
        adapter.addAll(contacts2);
        recyclerView.setAdapter(adapter);
        //设置搜索框提示
        searchView.setHint(getResources().
                getString(R.string.contactpage_search_hint, String.valueOf(contacts2.size())));
        // Removes the previous decoration so that a repeated initial load does not stack a second
        // one drawing duplicate headers.
        if (headerDecoration != null) {
            recyclerView.removeItemDecoration(headerDecoration);
            headerDecoration = null;
        }
        headerDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headerDecoration);
        // Reveals the views that initViews hid while loading.
        recyclerView.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        noContactLayout.setVisibility(View.GONE);
        contactListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 将联系人首字母在联系人列表中的位置记录在hashmap中
     * @param letterIndex
     */
    @Override
    public void setLetterPositions(HashMap<String, Integer> letterIndex) {
        // Stores the presenter's map object rather than a copy; the presenter clears and refills
        // that same map on its next load.
        letterPositions = letterIndex;
    }


    @Override
    public void onLetterTouching(boolean show) {
        // The letter bubble is visible only while a finger is on the side bar.
        sideBarTips.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 当键盘弹起隐藏右边导航栏
     *
     * @param isShow         是否显示键盘
     * @param keyboardHeight 键盘高度
     */
    @Override
    public void onKeyboardChange(boolean isShow, final int keyboardHeight) {
        JLog.i(tag, "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        // Searching also keeps the side bar hidden, so closing the keyboard shows it again only
        // when the search text is blank.
        if (isShow) {
            sideBar.setVisibility(View.GONE);
        } else {
            if (searchKeyword == null || searchKeyword.trim().length() <= 0) {
                sideBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_fragment_contact;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Registers this handler in a static slot; onDestroy clears it and onResume fills it again
        // if it is empty.
        AppHelper.contactHandler = handler;
        recyclerView = (RecyclerView) view.findViewById(R.id.contact_recyclerView);
        loadingText = (TextView) view.findViewById(R.id.contact_loading_tv);
        noContactLayout = (RelativeLayout) view.findViewById(R.id.contactpage_no_list_rl);
        contactListLayout = (RelativeLayout) view.findViewById(R.id.contactpage_list_rl);
        sideBar = (QuickSideBarView) view.findViewById(R.id.contact_quickSideBarView);
        sideBarTips = (QuickSideBarTipsView) view.findViewById(R.id.contact_quickSideBarTipsView);

        searchView = (EditText) view.findViewById(R.id.contact_search_view);
        searchClearView = (ImageView) view.findViewById(R.id.contact_search_del_view);//删除小按钮区域
        addButton = (ImageView) view.findViewById(R.id.contactpage_add_btn_iv);//新建联系人
        openContactsButton = (ImageView) view.findViewById(R.id.third_contacts_open_btn);//通讯录
        openContactsButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sideBar.setOnQuickSideBarTouchListener(this);
        // Tapping the box turns focusability back on, which message 100 or the add button may have
        // turned off, then opens the keyboard.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView != null) {
                    searchView.clearFocus();
                    searchView.setFocusable(true);
                    searchView.setFocusableInTouchMode(true);
                    searchView.requestFocus();
                    searchView.findFocus();
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    }
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(searchView, 0);
                    }
                }
            }
        });
        searchView.addTextChangedListener(searchWatcher);
        // Reports keyboard show and hide events to onKeyboardChange.
        itemSelector = new KeyboardChangeListener(getActivity());
        itemSelector.setKeyboardListener(this);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // setText("") fires searchWatcher, which sets searchKeyword to "" and restores the
                // full list, so the blank check below passes.
                searchView.setText("");
                searchView.clearFocus();
                searchClearView.setVisibility(View.INVISIBLE);
                if (searchKeyword == null || searchKeyword.trim().length() <= 0) {
                    sideBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Everything stays hidden behind the loading text until showInitialContacts runs.
        recyclerView.setVisibility(View.INVISIBLE);
        sideBar.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the bubble and scrolls to the touched letter's first contact; letters with no entry
     * in letterPositions do nothing.
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        sideBarTips.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if (letterPositions.containsKey(letter)) {
            // Positions below 5 scroll to the top instead: a letter starting at 3 scrolls to 0,
            // one starting at 12 scrolls to 12.
            if (letterPositions.get(letter) < 5) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(letterPositions.get(letter));
            }
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, so a new View is used when the activity
        // has no focused view.
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            //没有焦点时使用新建的View
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.third_contacts_open_btn://打开联系人
                JLog.i(tag, "读取联系人");
                requestContactPermission();
                break;
            case R.id.contactpage_add_btn_iv://跳转到系统联系人添加页面
                // Opens the system insert screen for a new contact; each setType call replaces the
                // type set before it.
                Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                // Request code 1011.
                startActivityForResult(intent, 1011);
                waitingForContactResult = true;//标记等待返回状态
                searchView.setFocusable(false);//跳转到添加联系人后，取消自动获取焦点
                break;
        }
    }

    /**
     * 联系人搜索输入框的监听
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i(tag, "filterTextWatcher afterTextChanged");
            String searchName = s.toString();
            // The clear icon counts every character, including spaces.
            if (searchName.length() > 0) {
                searchClearView.setVisibility(View.VISIBLE);
            } else {
                searchClearView.setVisibility(View.INVISIBLE);
            }
            searchKeyword = searchName;
            // Only trimmed text counts as a query: "  " shows the clear icon but restores the full
            // list with the side bar.
            if (searchName.trim().length() > 0) {
                contactPresenter.searchContacts(searchName);
                //搜索时隐藏右侧导航栏
                sideBar.setVisibility(View.GONE);
            } else {
                //没有权限时显示无联系人布局
                if (!(PermissionUtil2.isContactsGranted(getActivity())) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    JLog.d(tag, "- - - - - - - - - - - - -afterTextChanged - - - - noReadContact");
                    noContactLayout.setVisibility(View.VISIBLE);
                    contactListLayout.setVisibility(View.GONE);

                } else {
                    JLog.d(tag, "- - - - - - - - - - - - -afterTextChanged - - - - hasReadContact");
                    showContacts(contacts);
                    sideBar.setVisibility(View.VISIBLE);
                }
            }

        }
    };


    @Override
    public void onDestroy() {
        // Pending messages are dropped and both references are nulled, so AppHelper no longer
        // holds this fragment's handler.
        super.onDestroy();
        if (AppHelper.contactHandler != null) {
            AppHelper.contactHandler.removeCallbacksAndMessages(null);
            AppHelper.contactHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.i(tag, "onHiddenChanged：" + hidden);
        // On hide, isShown is reset; on show, the keyboard is closed.
        if (hidden) {//隐藏时，isShown置为false
            isShown = false;
        } else {//显示时，隐藏软键盘
            hideKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onResume");
        // Puts the handler back in the static slot if that slot was cleared.
        contactPresenter.start();
        if (AppHelper.contactHandler == null) {
            AppHelper.contactHandler = handler;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onViewCreated");
        contactPresenter.start();
        // Without the contacts permission on M or later, only the no-contact layout is shown and
        // nothing is loaded.
        if (!(PermissionUtil2.isContactsGranted(getActivity())) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JLog.d(tag, "onViewCreated- - - - - - - - - - - - - - - - - noReadContact");
            noContactLayout.setVisibility(View.VISIBLE);
            contactListLayout.setVisibility(View.GONE);
        } else {
            JLog.d(tag, "onViewCreated- - - - - - - - - - - - - - - - - hasReadContact");
            initContacts();
        }
    }

    /**
     * Rows are TagGroup items from BaseListAdapter; each distinct first character gets one sticky
     * header.
     */
    private class ContactAdapter extends BaseListAdapter<RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            Log.i(tag, "CityListWithHeadersAdapter onCreateHeaderViewHolder");
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.third_contact_item_header, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the header
            // layout's root is a TextView.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.i(tag, "CityListWithHeadersAdapter onBindHeaderViewHolder position:" + position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(
                    String.valueOf(getItem(position).getFirstLetter()));
        }

        @Override
        public long getHeaderId(int position) {
            Log.i(tag, "getHeaderId position" + position);
            if (getItem(position).getFirstLetter() == null || getItem(position).getFirstLetter().length() == 0) {
                JLog.i(tag, "getFirstLetter==null:");
                return 0;
            } else {
                return getItem(position).getFirstLetter().charAt(0);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            TextView tvName = (TextView) holder.itemView.findViewById(R.id.tv_contact);
            LinearLayout llMain = (LinearLayout) holder.itemView.findViewById(R.id.contact_item_ll);
            TextView tvFirstLetter = (TextView) holder.itemView.findViewById(R.id.rcontact_item_head_tv);
            Log.i(tag, "CityListWithHeadersAdapter position: " + position);
            String mName = getItem(position).getName();
            tvName.setText(mName);
            // The round avatar text is the name's last character, e.g. "王小明" gives "明".
            tvFirstLetter.setText(mName.substring((mName.length() - 1),mName.length()));
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(tag, "CityListWithHeadersAdapter position onClick: " + position);
                    // getTitle() is passed as the contact id for looking up phone numbers.
                    ArrayList<String> phones = AppHelper.getPhoneNumbersByContactId(getActivity(), getItem(position).getTitle());
                    if (phones != null && phones.size() > 0) {
                        for (String phone : phones) {
                            JLog.i(tag, "CityName:" + getItem(position).getName() + "Countrynumber:" + phone);
                        }
                    } else {
                        JLog.i(tag, "CityName:" + getItem(position).getName() + "Countrynumber==null");
                        // Contacts without a phone number do not open the detail screen.
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Only the first number is passed to the detail screen.
                    bundle.putString("number", phones.get(0));
                    bundle.putString("name", getItem(position).getName());
                    bundle.putString("titlename", "联系人详情");
                    RecordsDetailActivity.start(getActivity(), bundle);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.third_contact_item_content, parent, false);

            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

}
