/*
 * Shows the details of one phone number passed as "param". The number appears in the title and
 * number text, and the header binds the duration, call-type icon and date of one call record.
 * Every onResume runs an AsyncTask whose onPostExecute binds the first element of records and
 * attaches a new CallLogAdapter to the list. The call button starts CallingActivity with the
 * number.
 */
package com.evrovan.oschinese.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.CallLogAdapter;
import com.evrovan.oschinese.bean.CallRecord2;
import com.evrovan.oschinese.mvp.call.calling.CallingActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecordsDetailFragment extends Fragment {
    private TextView titleText;
    private View rootView;
    private TextView numberText;
    private ListView recordList;

    private final String tag = "RecordsFragment";

    private CallLogAdapter adapter;
    /**
     * onPostExecute binds the element at index 0 of this list as the header record.
     */
    private ArrayList<CallRecord2> records=new ArrayList<CallRecord2>();
    /**
     * Read from the "param" argument. It is shown in the title and number text and dialed by the
     * call button.
     */
    private String number="";

    private ImageView addContactButton;
    private ImageView callButton;
    private ImageView headerImage;
    private TextView dateText;
    private TextView durationText;
    private ImageView callTypeIcon;
    private String className="RecordsDetailFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recorddetail, container, false);
        if (getArguments() != null) {
            number = getArguments().getString("param");
        }
        // bindViews must run before titleText is used, because it assigns that field. It also
        // writes number into numberText, so number is read from the arguments first.
        bindViews(rootView);
        titleText.setText(number);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the fragment binds the header again and
        // replaces the adapter.
        loadRecords();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    AsyncTask loadTask;
    private void loadRecords() {
        // doInBackground returns null. onPostExecute runs on the main thread, which is why the
        // view updates happen there.
        loadTask = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                bindRecord(records.get(0));
                records.size();
                Log.i("AsyncTask", "recordDate.size();:" + records.size());
                recordList.setVisibility(View.VISIBLE);
                // A new adapter built from the activity context replaces any earlier one on each
                // load.
                adapter = new CallLogAdapter(getActivity());
                recordList.setAdapter(adapter);

            }

        };
        loadTask.execute();
    }

    private void bindRecord(CallRecord2 record) {
            headerImage.setImageDrawable(getResources().getDrawable(R.drawable.record_item_head));
            addContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TODO 添加联系人
                }
            });
            durationText.setText(record.getDuration());
            // Only incoming, outgoing and missed calls set an icon; any other type leaves the
            // current image in place.
            switch(record.getType()){
                case CallLog.Calls.INCOMING_TYPE:
                    callTypeIcon.setImageResource(R.drawable.record_calltype_incoming);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    callTypeIcon.setImageResource(R.drawable.record_calltype_out);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    callTypeIcon.setImageResource(R.drawable.record_calltype_missed);
                    break;
            }

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the fragment's number field, not a value taken from the record.
                    callNumber(number);
                }
            });
            // Formats the record date with the pattern "yyyy-MM-dd HH:mm:ss", for example
            // "2000-01-31 08:05:09".
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = dataFormat.format(record.getDate());
            dateText.setText(dateStr);
    }

    private void bindViews(View v) {
        recordList = (ListView) v.findViewById(R.id.recorddetail_list);
        headerImage = (ImageView) v.findViewById(R.id.recorddetail_header);
        addContactButton = (ImageView) v.findViewById(R.id.recorddetail_header_addcontact);
        callButton = (ImageView) v.findViewById(R.id.recorddetail_header_callphone);
        dateText = (TextView) v.findViewById(R.id.recorddetail_item_data);
        durationText = (TextView) v.findViewById(R.id.recorddetail_item_druation);
        callTypeIcon = (ImageView) v.findViewById(R.id.recorddetail_calltype_iv);
        titleText = (TextView) v.findViewById(R.id.main_title);
        numberText = (TextView) v.findViewById(R.id.recorddetail_number);
        numberText.setText(number);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    private void callNumber(String num) {
        // Passes only "peernumber". The dial pad also sends "come".
        Intent intent = new Intent(getActivity(), CallingActivity.class);
        intent.putExtra("peernumber", num);
        startActivity(intent);
    }
}
