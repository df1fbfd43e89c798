/*
 * Shows the detail page for one phone number: a header with the name or number, the contact's
 * phone list, the call records for that number, and buttons to call, text, or add or edit the
 * contact. Arguments go to RecordsDetailPresenter in onViewCreated after both adapters exist, and
 * every onResume calls start, which comes back through showHeader, showPhoneList and showRecords;
 * showHeader also stores number and name, which the click handlers read. A call passes checks on
 * the number, busy state, network, remaining call time and microphone permission before
 * loadPhoneNumbers dials directly or lets the user pick one of the contact's numbers. Results from
 * the contact editor rename the number's stored records through the presenter.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.RecordDetailAdapter;
import com.evrovan.oschinese.adapter.RecordPhoneAdapter;
import com.evrovan.oschinese.bean.PhoneInfo;
import com.evrovan.oschinese.thirdmvp.base.BaseMvpFragment;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.ui.MAlertDialog;
import com.evrovan.oschinese.ui.thirdContactsDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.Task;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话详情Fragment
 */
public class RecordsDetailFragment extends BaseMvpFragment implements RecordsDetailView, View.OnClickListener
{
    /** 日志Tag */
    private String TAG = "RecordsDetailFragment";

    /** [私有] 通话记录列表 */
    private RecyclerView recordList;

    /** [私有] 通话记录列表 Layout*/
    private LinearLayout recordListLayout;

    /** [私有] 电话条目列表 */
    private RecyclerView phoneList;

    /** [私有] 通话记录 Adapter*/
    private RecordDetailAdapter detailAdapter;

    /**
     * Feeds phoneList; created in onViewCreated and filled by showPhoneList.
     */
    private RecordPhoneAdapter phoneAdapter;

    /** [私有] 头部标题文本 */
    private TextView headerText;

    /**
     * Shows the contact name, or the bare number when no contact matches.
     */
    private TextView nameText;//联系人姓名

    /** [私有] 电话号码 */
    private String number;

    /** [私有] 联系人姓名 */
    private String name;

    /** [私有] SMS按钮 */
    private ImageView smsButton;

    /** [私有] 呼叫按钮 */
    private ImageView callButton;

    /** [私有] 添加联系人按钮 */
    private ImageView contactButton;

    private ImageView contactIcon;

    /**
     * Label beside the contact button, switched between the add and change texts by showHeader.
     */
    private TextView contactText;

    /** [私有] 通话详情业务层 RecordsDetailPresenter */
    private RecordsDetailPresenter recordsDetailPresenter;

    /**
     * Handler回调
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Message code 10012 is the same value used for the microphone request; when it
            // arrives, dialling continues with loadPhoneNumbers for the number field, just as
            // onGranted does. The handler is registered in onCreate as AppHelper.serviceHandler.
            if (msg.what == 10012)
            {
                JLog.i(TAG, "收到申请录音同意权限，执行呼出");
                loadPhoneNumbers(number);
            }
        }
    };

    /**
     * Last step of the call path: it looks up the contact id for the number and that contact's
     * phones. With one or more phones, for example a contact holding a mobile and an office
     * number, a picker dialog lists both and the chosen one is dialled; with no contact or no
     * phones the given number is dialled at once.
     */
    private void loadPhoneNumbers(String number)
    {
        ArrayList<PhoneInfo> list = null;
        String contactId = AppHelper.getContactIdByNumber(getContext(), number);
        list = AppHelper.getContactPhones(getContext(),contactId);
        List<String> phoneNumbers = new ArrayList<>();
        if (list != null&&list.size()>0)
        {
            for (PhoneInfo phoneInfo:list)
            {
                JLog.i(TAG,"getPhone:" + phoneInfo.getPhone() + "getType:" + phoneInfo.getType());
                phoneNumbers.add(phoneInfo.getPhone());
            }
            showContactDialog(phoneNumbers,true);
        }
        else
        {
            callNumber(number);
        }
    }

    /** [私有] 启动通话前的录音权限申请 */
    private void requestAudioPermission(String peerNumber)
    {
        //动态权限监测麦克风、录音
        PermissionUtil.requestPermission(this.getContext(), 10012, new PermissionUtil.PermissionCallback()
        {
            // On grant, dialling continues with the number field, which onClick has already
            // normalized; a denial does nothing here.
            @Override
            public void onGranted()
            {
                loadPhoneNumbers(number);
            }

            @Override
            public void onDenied()
            {
            }
        });
    }

    public static RecordsDetailFragment newInstance()
    {
        return new RecordsDetailFragment();
    }

    /**
     * 显示联系人电话列表对话框，点击后拨打该号码或跳转SMS短消息页面
     */
    private void showContactDialog(List<String> numbers, boolean callType)
    {
        for (String str : numbers)
        {
            Log.i(TAG, "showContactDailog..." + str);
        }
        thirdContactsDialog dialog = new thirdContactsDialog(getContext(), numbers, new thirdContactsDialog.DialogCallback()
        {
            @Override
            public void onEvent(String number)
            {
                // callType selects the action for the picked number: true dials it, and false
                // opens the SMS page with the stored contact name.
                if (callType)
                {
                    callNumber(number);
                }
                else
                {
                    recordsDetailPresenter.openSmsDetail(number, name);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected MvpPresenter createPresenter()
    {
        // Keeps a typed reference to the presenter, which onViewCreated, onResume and the click
        // handlers call directly.
        recordsDetailPresenter = new RecordsDetailPresenter(getContext());
        return recordsDetailPresenter;
    }

    /**
     * 显示联系人电话条目
     * @param phoneInfos 电话条目
     */
    @Override
    public void showPhoneList(List<PhoneInfo> phoneInfos)
    {
        // 数据变动通知
        phoneAdapter.setPhones(phoneInfos);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState)
    {
        recordList = view.findViewById(R.id.recorddetail_list);
        recordListLayout = view.findViewById(R.id.recorddetail_list_ll);
        phoneList = view.findViewById(R.id.recorddetail_phone_list);
        headerText = view.findViewById(R.id.recorddetail_header);
        smsButton = view.findViewById(R.id.recorddetail_header_sms);
        nameText = view.findViewById(R.id.recorddetail_name);
        callButton = view.findViewById(R.id.recorddetail_header_callphone);
        contactButton = view.findViewById(R.id.recorddetail_header_contact);
        // Reuses the contact button's id, so contactIcon and contactButton are the same ImageView
        // and showHeader changes the image of the clickable button.
        contactIcon = view.findViewById(R.id.recorddetail_header_contact);
        contactText = view.findViewById(R.id.recorddetail_header_contact_tv);
        // Only these three buttons get this fragment as click listener; onClick dispatches on
        // their ids.
        smsButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);

    }

    /**
     * 拨打指定号码
     */
    public void callNumber(String peerNumber)
    {
        // CallingActivity receives the number under "peernumber" and the origin under "come".
        Bundle bundle = new Bundle();
        bundle.putString("peernumber", peerNumber);
        bundle.putString("come", "RecordDetailFragment");
        CallingActivity.startCallingActivity(getActivity(), bundle);
    }

    @Override
    public void showHeader(String callnumber, String name)
    {
        JLog.i(TAG, "refresh header：callnumber" + callnumber + " name：" + name);
        // The number and name stored here are what the call, contact and SMS buttons use later, so
        // the buttons act on the header currently on screen.
        number = callnumber;
        this.name = name;
        // An empty name means no saved contact: the number becomes the title, the phone list is
        // hidden, and the button offers to add a contact.
        if (TextUtils.isEmpty(name))
        {
            nameText.setText(callnumber);
            headerText.setText("");
            phoneList.setVisibility(View.GONE);
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_recorddetail_add_icon));
            headerText.setBackground(getResources().getDrawable(R.drawable.third_recorddetail_head_icon));
            contactText.setText(getString(R.string.recorddetail_info_addcontact));
        }
        else
        {
            phoneList.setVisibility(View.VISIBLE);
            // loadPhones calls showPhoneList synchronously, so phoneAdapter must already exist;
            // onViewCreated creates it before onResume leads here.
            recordsDetailPresenter.loadPhones(callnumber);
            // The avatar shows the last character of the name, so a three-character name shows
            // only its third character; this branch runs only for a non-empty name, which keeps
            // the substring in range.
            headerText.setText(name.substring(name.length() - 1, name.length()));
            nameText.setText(name);
            headerText.setBackground(getResources().getDrawable(R.drawable.third_recorddetail_head_noicon));
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_recorddetail_edit_icon));
            contactText.setText(getString(R.string.recorddetail_info_changcontact));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        JLog.i(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Result code 0 is Activity.RESULT_CANCELED. Both the insert flow (request 1) and the edit
        // flow (request 2) reach here, and the name now saved for the number is read back and
        // copied into the stored call records and messages; onResume then refreshes the header.
        if (resultCode == 0)
        {
            String name = AppHelper.getContactNameByNumber(getContext(), number);
            JLog.i(TAG, "name:" + name);
            recordsDetailPresenter.renameContact(name);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.recorddetail_header_callphone:

                // Normalizes the stored number in place, so later steps, including the permission
                // callbacks, use the normalized form.
                this.number = AppHelper.normalizePhone(number);
                if (!AppHelper.isPhoneNumber(number))
                {
                    MAlertDialog.showFriendlyDialog(getActivity(), getResources().getString(R.string.check_phonenumber));
                    return;
                }
                // When a calling or called screen is already open and errorCode is 1 or 3, a
                // one-button busy dialog is shown and no call starts; other errorCode values fall
                // through to the network check.
                if (ActivityStack.isActivityExisting(getActivity(), CallingActivity.class) || ActivityStack.isActivityExisting(getActivity(), CalledActivity.class))
                {//正忙
                    if (AppHelper.errorCode == 1 || AppHelper.errorCode == 3)
                    {
                        new thirdMOneBtnDialog(getActivity(), getResources().getString(R.string.third_dialog_title), getResources()
                                .getString(R.string.calling_busy_dial_later), "知道了", new thirdMOneBtnDialog.DialogCallback()
                        {
                            @Override
                            public void onEvent()
                            {
                            }
                        }).show();
                        return;
                    }
                }

                // errInfos[0] equal to the nonet string means no network, and error 4000002 is
                // reported instead of dialling.
                if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(getActivity().getResources().getString(R.string.nonet)))
                {
                    ErrorHandler.handleError(getActivity(), 4000002, null, null);
                }
                else
                {
                    // The audio permission is requested only after the remaining-time check runs
                    // this task.
                    CallHelper.checkRemainingCallingTime(getActivity(), new Task()
                    {
                        @Override
                        public void execute()
                        {
                            requestAudioPermission(number);
                        }
                    });
                }
                break;

            case R.id.recorddetail_header_contact:
                // Without a name or number there is no contact to edit, so an insert screen
                // prefilled with the number opens under request code 1.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number))
                {
                    Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
                            Uri.parse("content://com.android.contacts"), "contacts"));
                    intent.setType("vnd.android.cursor.dir/person");
                    intent.setType("vnd.android.cursor.dir/contact");
                    intent.setType("vnd.android.cursor.dir/raw_contact");
                    intent.putExtra("phone", this.number);
                    startActivityForResult(intent, 1);
                }
                else
                {
                    // Edits the contact found by id for this number under request code 2 when some
                    // app handles the edit Intent; otherwise it falls back to an insert screen
                    // with the number and name under request code 1.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + AppHelper
                            .getContactIdByNumber(getContext(), number)));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null)
                    {
                        startActivityForResult(intent, 2);
                    }
                    else
                    {
                        Intent intent2 = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),
                                "contacts"));
                        intent2.setType("vnd.android.cursor.dir/person");
                        intent2.setType("vnd.android.cursor.dir/contact");
                        intent2.setType("vnd.android.cursor.dir/raw_contact");
                        intent2.putExtra("phone", this.number);
                        intent2.putExtra("name", this.name);
                        startActivityForResult(intent2, 1);
                    }
                }
                break;

            case R.id.recorddetail_header_sms:
                // 如果无网络，弹窗提示并不能进行短消息点击
                if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(getActivity().getResources().getString(R.string.nonet)))
                {
                    ErrorHandler.handleError(getActivity(), 4000002, null, null);
                }
                else
                {
                    // Same lookup as loadPhoneNumbers, but the chosen number opens the SMS page
                    // instead of dialling; without contact phones the SMS page opens for the
                    // header number.
                    String contactId = AppHelper.getContactIdByNumber(getContext(), number);
                    ArrayList<PhoneInfo> list = null;
                    list = AppHelper.getContactPhones(getContext(), contactId);
                    List<String> phones = new ArrayList<>();
                    if (list != null && list.size() > 0)
                    {
                        for (PhoneInfo phoneInfo : list)
                        {
                            JLog.i(TAG, "getPhone:" + phoneInfo.getPhone() + "getType:" + phoneInfo.getType());
                            phones.add(phoneInfo.getPhone());
                        }
                        showContactDialog(phones, false);
                    }
                    else
                    {
                        recordsDetailPresenter.openSmsDetail(number, name);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers this fragment's handler as the shared AppHelper.serviceHandler so message
        // 10012 reaches handleMessage.
        AppHelper.serviceHandler = handler;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the shared slot only if it still holds this handler, so a newer instance that
        // registered its own handler keeps it.
        if (AppHelper.serviceHandler == handler)
        {
            AppHelper.serviceHandler = null;
        }
        // Drops pending messages so handleMessage cannot start loadPhoneNumbers after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + TAG + " onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onHiddenChanged" + hidden);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onPause");
    }

    /**
     * Fragment中的权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JLog.i(TAG, "Fragment中的权限请求回调onRequestPermissionsResult" + requestCode);
        // Request code 1009 is handled as the microphone result. A grant continues to
        // loadPhoneNumbers; a denial shows the settings dialog under code 1003 when the rationale
        // check returns false, and when it returns true it only logs.
        if (requestCode == 1009)
        {
            JLog.i(TAG, "获取麦克风权限回调");
            if (PermissionUtil2.isRecordAudioGranted(getActivity()))
            {
                JLog.i(TAG, "允许麦克风权限");
                loadPhoneNumbers(number);
            }
            else
            {
                JLog.i(TAG, "拒绝麦克风权限");
                if (PermissionUtil2.shouldShowRecordAudioRationale(getActivity()))
                {
                    Log.e(TAG, "麦克风权限返回的是true");
                }
                else
                {
                    Log.e(TAG, "麦克风权限返回的是false");
                    CallHelper.showPermissionSettingDialog(getActivity(), getResources().getString(R.string.record_audio_message),
                            1003);
                }
            }
        }
        // For request code 1005 the location grant is saved to shared preferences either way. A
        // grant also calls authenticate with the stored account; a denial shows the settings
        // dialog under code 1005 when the rationale check returns false.
        if (requestCode == 1005)
        {
            JLog.i(TAG, "Fragment申请获取位置权限回调");
            if (PermissionUtil2.isCoarseLocationGranted(getActivity()))
            {
                JLog.i(TAG, "允许获取位置");
                SharedPrefUtil.setLocationState(true, getActivity());
                PermissionUtil2.authenticate(AccountStore.getAccount(getActivity()), getActivity(), true);
            }
            else
            {
                SharedPrefUtil.setLocationState(false, getActivity());
                JLog.i(TAG, "拒绝获取位置");
                if (PermissionUtil2.shouldShowCoarseLocationRationale(getActivity()))
                {
                    Log.e(TAG, "位置权限返回的是true");
                }
                else
                {
                    Log.e(TAG, "位置权限返回的是false");
                    CallHelper.showPermissionSettingDialog(getActivity(), getResources().getString(R.string.access_location_message),
                            1005);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onResume");
        // start runs on every resume, so the header, phone list and records reload each time the
        // page returns, for example from the contact editor or a call.
        recordsDetailPresenter.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + TAG + " onViewCreated");
        JLog.d(TAG, "thread=" + Thread.currentThread());
        JLog.d(TAG, "argument=" + getArguments().getString("number"));
        if (recordsDetailPresenter == null)
            Log.d(TAG, "mRecordDetailPresenter==null");

        // 初始化RecyclerView
        detailAdapter = new RecordDetailAdapter(getActivity());
        // Both adapters must exist before parseArguments and the later start call, because
        // showPhoneList and showRecords write into them.
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordList.setAdapter(detailAdapter);

        // 初始化联系人电话Adapter
        phoneAdapter = new RecordPhoneAdapter(getActivity());
        phoneList.setLayoutManager(new LinearLayoutManager(getActivity()));
        phoneList.setAdapter(phoneAdapter);

        // 解析启动参数
        recordsDetailPresenter.parseArguments(getArguments());
    }

    @Override
    public void showRecords(List<CallRecord> records)
    {
        // A null or empty result hides the whole record section; setRecords is skipped, so the
        // adapter keeps its previous data.
        if (records == null || records.size() == 0)
        {
            recordListLayout.setVisibility(View.GONE);
        }
        else
        {
            recordListLayout.setVisibility(View.VISIBLE);
            detailAdapter.setRecords(records);
        }
    }

    /**
     * 设置加载状态
     * @param isLoading loading状态
     */
    @Override
    public void setLoading(boolean isLoading)
    {
    }

    /**
     * 获取布局Id
     * @return 获取布局Id，便于Activity 布局加载
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.third_fragment_recorddetail;
    }
}
