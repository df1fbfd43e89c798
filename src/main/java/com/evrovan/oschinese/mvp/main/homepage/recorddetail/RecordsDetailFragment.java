/*
 * Shows a header with a number, an optional contact name and an avatar, above a list of that
 * number's call records, and lets the user call back or save the number. The host activity
 * supplies the arguments. onViewCreated binds a CallLogAdapter and gives the arguments to
 * RecordsDetailPresenter, and every onResume asks the presenter for the records again. The
 * presenter answers through showContact and showRecords, and the two header buttons route back to
 * it.
 */
package com.evrovan.oschinese.mvp.main.homepage.recorddetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.CallLogAdapter;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;

import java.util.List;

/**
 * @Function:记录详情Fragment
 */

public class RecordsDetailFragment extends BaseFragment implements View.OnClickListener, RecordsDetailContract.RecordsDetailView {

    private String tag = RecordsDetailFragment.class.getSimpleName();
    /**
     * 详情列表
     */
    private ListView recordList;
    /**
     * 拨打按钮
     */
    private ImageView callIcon;
    /**
     * 增加联系人按钮
     */
    private ImageView addContactIcon;
    /**
     * 联系人姓名
     */
    private TextView nameText;
    /**
     * 联系人电话
     */
    private TextView numberText;
    /**
     * 头像
     */
    private ImageView headerImage;
    /**
     * Stored by showContact so that the add-contact click can hand them back to the presenter.
     */
    private String contactName;
    private String number;

    private CallLogAdapter adapter;
    private RecordsDetailPresenter presenter;


    public static RecordsDetailFragment newInstance(){
        RecordsDetailFragment fragment = new RecordsDetailFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recorddetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onViewCreated");

        JLog.d(tag, "thread=" + Thread.currentThread());
        // Expects arguments to be present; RecordsDetailActivity sets them before the fragment is
        // added.
        JLog.d(tag, "argument=" + getArguments().getString("number"));
        if (presenter == null) {
            Log.d(tag, "mRecordDetailPresenter==null");
        }
        //绑定adapter
        adapter = new CallLogAdapter(getActivity());
        // The adapter is attached before the presenter receives the arguments, so a later
        // showRecords call always has a list to fill.
        recordList.setAdapter(adapter);
        //绑定数据
        presenter.loadArguments(getArguments());

    }

    @Override
    public void onResume(){
        // Records are reloaded on each resume, so the list is refreshed every time the fragment
        // returns to the foreground.
        super.onResume();

        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onResume");

        //获取记录详情
        presenter.loadRecords();
    }

    @Override
    public void onPause(){
        super.onPause();

        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onPause");
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is kept in a field as well as returned, because the lifecycle and click
        // handlers call its methods directly.
        presenter = new RecordsDetailPresenter(getContext());
        return presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        recordList = (ListView)view.findViewById(R.id.recorddetail_list);
        headerImage = (ImageView)view.findViewById(R.id.recorddetail_header);
        addContactIcon = (ImageView)view.findViewById(R.id.recorddetail_header_addcontact);
        nameText = (TextView)view.findViewById(R.id.recorddetail_name);
        callIcon = (ImageView)view.findViewById(R.id.recorddetail_header_callphone);
        numberText = (TextView)view.findViewById(R.id.recorddetail_number);
        addContactIcon.setOnClickListener(this);
        callIcon.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);

        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onHiddenChanged" + hidden);

    }

    @Override
    public void setLoading(boolean active) {

    }

    @Override
    public void showRecords(List<CallRecord> recordsDetails) {
        // Replaces the adapter's contents with the given records; it relies on onViewCreated
        // having created the adapter first.
        adapter.setData(recordsDetails);
    }

    @Override
    public void showContact(String number, String contactName) {
        this.number = number;
        this.contactName = contactName;
        numberText.setText(number);
        headerImage.setImageDrawable(getResources().getDrawable(R.drawable.rd_people_iv));
        // A null or empty name hides the name line with GONE, so only the number is shown. The
        // avatar is always the same fixed drawable.
        if(TextUtils.isEmpty(contactName)){
            nameText.setVisibility(View.GONE);
        }else{
            nameText.setText(contactName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recorddetail_header_callphone:
                // Each header action first checks NetworkUtil's block flag for that action; when
                // the flag is set, the click does nothing here.
                if(!NetworkUtil.isCallBlocked(getActivity())){
                    presenter.callNumber();
                }
                break;
            case R.id.recorddetail_header_addcontact:
                if(!NetworkUtil.isAddContactBlocked(getActivity())) {
                    // Passes the values stored by showContact; both are still null if showContact
                    // has not run yet.
                    presenter.addContact(number, contactName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
    }
}
