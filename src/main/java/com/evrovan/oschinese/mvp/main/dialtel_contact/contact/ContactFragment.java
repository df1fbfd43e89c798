/*
 * Shows the device's contacts in a scrolling list grouped under sticky letter headers, with a
 * letter side bar for jumping and a search box for filtering. initViews finds the views, hides the
 * list behind a loading label, then checks the read-contacts permission and asks the presenter to
 * load. The presenter answers through showContacts, updateContacts and setLetterPositions. While
 * the fragment is resumed, a Handler is published in the static ContactUtils.handler so other code
 * can trigger a reload or move keyboard focus by message. Typing hands non-blank text to the
 * presenter's search and restores the full list when the text is blank.
 */
package com.evrovan.oschinese.mvp.main.dialtel_contact.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.bigkoo.a.c_2;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.ContactBean;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.main.dialtel_contact.contact.contactdetail.ContactDetailActivity;
import com.evrovan.oschinese.uitl.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ContactFragment extends BaseFragment implements c_2.a_2, com.bigkoo.quicksidebar.a.a_2, ContactContract.ContactView {
    /**
     * Created in initViews with the activity and given this fragment through a(this); this
     * fragment implements c_2.a_2, and the a(boolean, int) method below is that callback.
     */
    private c_2 contactLoader;

    RecyclerView recyclerView;
    TextView     loadingView;

    QuickSideBarView    sideBarView;
    QuickSideBarTipsView      tipsView;

    EditText      searchEditText;
    ImageView       clearSearchView;

    /**
     * Last text seen by the search watcher, null until the first edit; the side bar is only shown
     * again while this is null or blank.
     */
    String searchKeyword;

    private String TAG = ContactFragment.class.getSimpleName();
    /**
     * Full list from the last showContacts call; updateContacts never replaces it, so a blank
     * search can put every contact back into the adapter.
     */
    LinkedList<ContactBean> contacts = new LinkedList();
    /**
     * Maps a side-bar letter to the list position of its first contact, as supplied by the
     * presenter; letters missing from the map are ignored on touch.
     */
    HashMap<String, Integer> letterPositions = new HashMap();
    ContactAdapter adapter = new ContactAdapter();
    private InputMethodManager inputMethodManager;
    private ContactPresenter contactPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is also kept in a typed field because the fragment calls start,
        // loadContacts and search on it directly.
        contactPresenter = new ContactPresenter(getActivity());
        return contactPresenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+ TAG+" onViewCreated");
        // On a first display both this call and the one in onResume run, so start must tolerate
        // being called repeatedly.
        contactPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+ TAG+" onResume");
        // Re-published on every resume because onPause sets it to null.
        ContactUtils.handler = handler;
        contactPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+TAG+" onPause");
        // Clearing it here means ContactUtils.handler refers to this fragment's handler only
        // between onResume and onPause, apart from the assignment in initViews.
        ContactUtils.handler = null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ContactUtils.handler = handler;
        recyclerView = (RecyclerView) view.findViewById(R.id.contact_recyclerView);
        loadingView = (TextView) view.findViewById(R.id.contact_loading_tv);
        sideBarView = (QuickSideBarView) view.findViewById(R.id.contact_quickSideBarView);
        tipsView = (QuickSideBarTipsView) view.findViewById(R.id.contact_quickSideBarTipsView);
        searchEditText = (EditText) view.findViewById(R.id.contact_search_view);
        clearSearchView = (ImageView) view.findViewById(R.id.contact_search_del_view);
        sideBarView.setOnQuickSideBarTouchListener(this);
        searchEditText.addTextChangedListener(searchWatcher);
        contactLoader = new c_2(getActivity());
        contactLoader.a(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.clearFocus();
                clearSearchView.setVisibility(View.INVISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if(searchKeyword==null||(searchKeyword!=null&&searchKeyword.trim().length()<=0)){
                    sideBarView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Until showContacts arrives, only the loading label is visible.
        recyclerView.setVisibility(View.INVISIBLE);
        sideBarView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        checkPermissionAndLoad();
    }

    private void checkPermissionAndLoad() {
        // Runtime permission checks apply from API 23; below that READ_CONTACTS is granted at
        // install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
            //权限是否已经 授权 GRANTED---授权  DENIED---拒绝
            if (check == PackageManager.PERMISSION_GRANTED) {
                JLog.i(TAG, "拥有读取通讯录权限");
                loadContacts();

            } else {
                // The request code 123 passed below must match the one checked in
                // onRequestPermissionsResult, which the fragment's own requestPermissions routes
                // the answer to.
                JLog.i(TAG, "不具有读取通讯录权限，需要进行权限申请");
                //如果没有授予该权限，就去提示用户请求
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 123);
            }
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because exactly one permission is requested; an empty
        // result array, as from an interrupted request, is ignored without a toast.
        if (requestCode == 123 && grantResults.length >= 1) {
            boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if(granted){
                loadContacts();
                JLog.i(TAG,"点击允许权限");
            }else {
                JLog.i(TAG,"点击拒绝权限");
                Toast.makeText(getActivity(),"您已拒绝读取通讯录权限",Toast.LENGTH_SHORT).show();
            }
            }
        }

    @Override
    public void a(boolean isShow, int keyboardHeight) {
        JLog.i(TAG,"isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        if(isShow){
        sideBarView.setVisibility(View.GONE);
        }else {
            if(searchKeyword==null||(searchKeyword!=null&&searchKeyword.trim().length()<=0)){
                sideBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void a(String letter, int position, float y) {
        tipsView.a(letter, position, y);
        if (letterPositions.containsKey(letter)) {
            // letters near the top of the list simply scroll to the start
            if (letterPositions.get(letter) < 5) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(letterPositions.get(letter));
            }
        }
    }

    @Override
    public void a(boolean visible) {
        // INVISIBLE rather than GONE hides the tips bubble while keeping its layout space.
        tipsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // 1: contacts read finished, 100: hide keyboard, 101: give focus back to the search box
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    {
                        Log.i(TAG, "收到读取完成消息重新加载联系人");
                        loadContacts();
                        break;
                    }

                case 100:
                    if(searchEditText!=null){
                        searchEditText.clearFocus();
                        // Turning focusability off after clearFocus keeps the box from regaining
                        // focus until message 101 turns it back on.
                        searchEditText.setFocusable(false);
                        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                    }
                    break;
                    case 101:
                    if(searchEditText!=null){
                        searchEditText.clearFocus();
                        // Focusability is restored in both modes before requestFocus, since a view
                        // that is not focusable cannot take focus.
                        searchEditText.setFocusable(true);
                        searchEditText.setFocusableInTouchMode(true);
                        searchEditText.requestFocus();
                        searchEditText.findFocus();
                    }
                    break;
                default:
                    break;
            }
            }
    };

    private void loadContacts() {
        contactPresenter.loadContacts();
    }

    @Override
    public void showContacts(LinkedList<ContactBean> contactList, ArrayList<String> customLetters) {
        // Called with the full list and the side-bar letters. It stores the list, hands the
        // letters to the side bar, fills and attaches the adapter with a sticky-header decoration,
        // then shows list and bar in place of the loading label.
        JLog.i(TAG, "InitContact--mContact.size():" + contactList.size() + " customLetters.size():" + customLetters.size());
        for (String letter : customLetters) {
        }

        this.contacts = contactList;

        sideBarView.setLetters(customLetters);

        adapter.a(contactList);
        recyclerView.setAdapter(adapter);
        // The decoration is built on the adapter, which supplies header ids through b and header
        // views through a(ViewGroup) and a(ViewHolder, int).
        com.timehop.stickyheadersrecyclerview.c_2 decoration = new com.timehop.stickyheadersrecyclerview.c_2(adapter);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setVisibility(View.VISIBLE);
        sideBarView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateContacts(LinkedList<ContactBean> contactList) {
        // A null or empty list is ignored, so the rows already shown stay in place; otherwise the
        // adapter's a() runs before a(list), then notifyDataSetChanged redraws.
        if (contactList != null && contactList.size() > 0) {
            adapter.a();
            adapter.a(contactList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows show contact names, and each row's header id comes from the first character of the
     * contact's letter.
     */
    private class ContactAdapter extends com.bigkoo.a.a_2<RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.b_2<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // row's TextView is looked up by id on every bind rather than kept in the holder.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(v_item) {
            };


            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TextView tv = (TextView) holder.itemView.findViewById(R.id.tv_contact);
            tv.setText(a(position).getName());

            // A new listener is set on every bind and captures the bound position; the contact is
            // read again through a(position) when the row is clicked.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Phone numbers are fetched by contact id at click time, and the list goes
                    // into the bundle as is, even when it is null or empty.
                    ArrayList<String> number = ContactUtils.getPhoneNumbers(getActivity(), ContactAdapter.this.a(position).getContactId());
                    if (number != null && number.size() > 0) {
                        for (String num : number) {
                            JLog.i(TAG, "CityName:" + ContactAdapter.this.a(position).getName() + "Countrynumber:" + num);
                        }
                    } else {
                        JLog.i(TAG, "CityName:" + ContactAdapter.this.a(position).getName() + "Countrynumber==null");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("number",number);
                    bundle.putString("name",ContactAdapter.this.a(position).getName());
                    bundle.putString("contactId",ContactAdapter.this.a(position).getContactId());
                    ContactDetailActivity.start(getActivity(),bundle);
                }
            });
        }


        @Override
        public long b(int position) {
            // The header id is the char code of the letter's first character: "A" gives 65 and "B"
            // gives 66, so adjacent contacts with the same first letter share one header. An empty
            // letter string makes charAt(0) throw.
            int sectionIndex = a(position).getLetter().charAt(0);
            return sectionIndex;
        }

        @Override
        public RecyclerView.ViewHolder a(ViewGroup parent) {
            // The bind method below casts the header root to TextView, so view_header's root view
            // must be a TextView.
            View v_header = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(v_header) {
            };
            return holder;
        }

        @Override
        public void a(RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(String.valueOf(a(position).getLetter()));
        }
    }

    @Override
    public void setLetterPositions(HashMap<String, Integer> positions) {
        // The new map replaces the old one outright; a(String, int, float) reads it on every
        // side-bar touch.
        letterPositions = positions;
    }

    /**
     * Hides the keyboard the same way as handler message 100, but leaves the box focusable so it
     * can be tapped again at once.
     */
    public void hideInputMethod(){
        JLog.d(TAG,"hideImm--->");
        if(searchEditText!=null){
            searchEditText.clearFocus();
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+ TAG+" onDestroy");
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
            // The clear icon follows any text, including whitespace, while searching needs
            // non-blank text; for example "  " shows the icon but restores the full list.
            String content = s.toString();
            if (content.length() > 0) {
                clearSearchView.setVisibility(View.VISIBLE);
            } else {
                clearSearchView.setVisibility(View.INVISIBLE);
            }

            ContactFragment.this.searchKeyword = content;
            if (content == null || content.trim().length() <= 0) {
                // A blank keyword puts the full list from showContacts back into the adapter
                // instead of searching.
                updateContacts(ContactFragment.this.contacts);
                return;
            }else {
                // Non-blank text is passed to the presenter's search untrimmed.
                contactPresenter.search(content);
            }
    }
    };
}
