/*
 * Shows a contact's name and phone numbers and lets the user call or message one of them. The
 * presenter is built in createPresenter, given the fragment arguments in onViewCreated and asked
 * to refresh on each onResume; it answers through showContacts and showHeaderBitmap. The call and
 * message buttons act directly when there is one number and open a bottom picker dialog when there
 * are several, with pendingAction telling the picker which action to run. Calls are first checked
 * with AppHelper.isPhoneNumber, while messages are sent without that check.
 */
package com.evrovan.oschinese.mvp.main.dialtel_contact.contact.contactdetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.ui.MAlertDialog;
import com.evrovan.oschinese.uitl.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailFragment extends BaseFragment implements View.OnClickListener , ContactDetailContract.DetailView {
    private String TAG = "ContactDetailFragment";
    private ListView listView;
    private ImageView headerImage;
    private TextView nameText;
    private ImageView callPhoneButton;
    private ImageView messageButton;
    private ContactDetailPresenter presenter;
    /**
     * Starts empty, so button taps before showContacts do nothing; showContacts replaces it with
     * the presenter's list object.
     */
    private List<String> phoneNumbers = new ArrayList<>();
    // action chosen before the number picker opens: 0 = call, 1 = message
    private int pendingAction = -1;
    /**
     * Stored by showContacts and passed with the number to every sendMessage call.
     */
    private String displayName;

    public static ContactDetailFragment newInstance() {
        ContactDetailFragment contactDetailFragment = new ContactDetailFragment();
        return contactDetailFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contactdetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+TAG+" onViewCreated");
        JLog.d(TAG,"thread="+Thread.currentThread());
        // The presenter is set only in createPresenter, so that must have run before this line;
        // the arguments are the activity's intent extras.
        presenter.loadArguments(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+TAG+" onResume");

        // Runs on every resume, the first one included, so the contact is reloaded each time the
        // screen returns to the foreground.
        presenter.refreshContact();

    }
    @Override
    public void onPause() {
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+TAG+" onPause");
        super.onPause();
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new ContactDetailPresenter(getContext());
        return presenter;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.contactdetail_list);
        headerImage = (ImageView) rootView.findViewById(R.id.contactdetail_header);
        nameText = (TextView) rootView.findViewById(R.id.contactdetail_name);
        callPhoneButton = (ImageView) rootView.findViewById(R.id.contactdetail_callphone);
        messageButton = (ImageView) rootView.findViewById(R.id.contactdetail_message);
        callPhoneButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - -"+TAG+" onHiddenChanged"+hidden);
    }
    @Override
    public void showHeaderBitmap(Bitmap headerPhoto) {
            headerImage.setImageBitmap(headerPhoto);
    }

    @Override
    public void showContacts(List<String> phoneNumbers,String displayName) {
        this.phoneNumbers = phoneNumbers;
        this.displayName = displayName;
        // The header goes back to the default image on every refresh; a photo appears only if
        // showHeaderBitmap is called afterwards.
        headerImage.setImageDrawable(getResources().getDrawable(R.drawable.rd_people_iv));
        // An empty or null name hides the field. A non-empty name sets the text and shows it.
        if (TextUtils.isEmpty(displayName)) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(displayName);
        }
        JLog.d(TAG, "refreshdatasize=" + phoneNumbers.size() + "||contactsaddr=" + phoneNumbers.hashCode());
        // The adapter shows the same list object that was stored in the field just above.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.contact_dailog_item,
                R.id.textView1, phoneNumbers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                JLog.d(TAG, "mNumberList.get(position)="+ContactDetailFragment.this.phoneNumbers.get(position));
                JLog.d(TAG, "position=" + position);
                // A row tap only ever calls: an invalid number gets a notice dialog, a valid one
                // is dialled, and no message path exists here.
                if (!AppHelper.isPhoneNumber(ContactDetailFragment.this.phoneNumbers.get(position))) {
                    MAlertDialog.showFriendlyDialog(getActivity(), getString(R.string.check_phonenumber));
                }else{
                    presenter.callNumber(ContactDetailFragment.this.phoneNumbers.get(position));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactdetail_callphone:
                // With two numbers the picker opens with pendingAction 0; with one, it is
                // validated and called; with none, the tap does nothing.
                if (phoneNumbers.size() > 1) {
                    pendingAction = 0;
                    showNumberDialog(phoneNumbers);
                } else if (!phoneNumbers.isEmpty()) {
                    if (!AppHelper.isPhoneNumber(phoneNumbers.get(0))) {
                        MAlertDialog.showFriendlyDialog(getActivity(),getString(R.string.check_phonenumber));
                    }else{
                        presenter.callNumber(phoneNumbers.get(0));
                    }

                }
                break;
            case R.id.contactdetail_message:
                // Same choice as for calls, but a single number is messaged without any validity
                // check.
                if (phoneNumbers.size() > 1) {
                    pendingAction = 1;
                    showNumberDialog(phoneNumbers);
                } else if (!phoneNumbers.isEmpty()) {
                    presenter.sendMessage(phoneNumbers.get(0), displayName);
                }

        }
    }
    /**
     * Lists the numbers in a dialog anchored to the bottom of the screen; a tap on a row runs the
     * action saved in pendingAction, and the cancel button or a touch outside closes the dialog.
     */
    private void showNumberDialog(final List<String> numbers) {
        for (String number : numbers) {
            JLog.i(TAG,"showContactDailog..."+number);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog);
        View contactAlertDialog = LayoutInflater.from(getActivity()).inflate(
                R.layout.contact_detail_dailog_layout, null);
        builder.setView(contactAlertDialog);
        final ListView listView = (ListView) contactAlertDialog.findViewById(R.id.listView1);
        Button cancelButton = (Button) contactAlertDialog.findViewById(R.id.cancel_btn);
        ArrayAdapter arrayAdapter=new ArrayAdapter(getActivity(),
                R.layout.contact_dailog_item,
                R.id.textView1, numbers);
        listView.setAdapter(arrayAdapter);
        final AlertDialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pendingAction is read when the row is tapped, so it holds the action of the
                // button that opened this picker.
                if (pendingAction == 0) {
                    if (!AppHelper.isPhoneNumber(numbers.get(position))) {
                        MAlertDialog.showFriendlyDialog(getActivity(),getString(R.string.check_phonenumber));
                        // Returning before dismiss keeps the picker open after an invalid number,
                        // so another can be chosen.
                        return;
                    }
                    presenter.callNumber(numbers.get(position));
                } else if (pendingAction == 1) {
                    presenter.sendMessage(numbers.get(position), displayName);
                }
                // Reached after a call or message, and also when pendingAction is neither 0 nor 1,
                // in which case the dialog just closes.
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(TAG,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+TAG+" onDestroy");
    }
}
