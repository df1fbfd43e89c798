/*
 * Shows a call-record list whose loading depends on the READ_CALL_LOG and WRITE_CALL_LOG runtime
 * permissions. On every resume, checkPermissions calls loadRecords once for each permission
 * already granted. Any missing permissions are requested together unless an earlier request was
 * denied. On versions below API 23 it loads directly. onRequestPermissionsResult loads when the
 * first result is granted, and otherwise sets permissionsDenied and shows a toast.
 */
package com.evrovan.oschinese.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.CallRecord2;

import java.util.ArrayList;

public class RecordsFragment extends Fragment {

    private View rootView;

    private ListView recordList;

    private final String tag = "RecordsFragment";


    private ArrayList<CallRecord2> records=new ArrayList<CallRecord2>();


    private String className=RecordsFragment.class.getName();

    /**
     * Set only in onRequestPermissionsResult and never cleared in this class, so it lasts for the
     * life of this instance. A recreated fragment starts again at false.
     */
    private boolean permissionsDenied = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_records, container, false);

        bindViews(rootView);


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Permissions are checked on every resume, but after a denial no new request is made.
        checkPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void loadRecords() {

    }




    private void checkPermissions() {
        // Runtime permission checks apply from API 23. Earlier versions grant permissions at
        // install, so the records load without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> missing = new ArrayList<String>();
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CALL_LOG)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(className, "拥有读取通讯录权限");
                // Runs once for each permission granted, so loadRecords is called twice when both
                // read and write are already granted.
                loadRecords();

            } else {
                Log.d(className, "不具有读取通讯录权限，需要进行权限申请");
                // Missing permissions are requested together under code 123.
                missing.add(Manifest.permission.READ_CALL_LOG);
            }

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_CALL_LOG)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(className, "拥有写通讯录权限");
                loadRecords();

            } else {
                Log.d(className, "不具有写通讯录权限，需要进行权限申请");
                missing.add(Manifest.permission.WRITE_CALL_LOG);
            }

            if (!missing.isEmpty() && !permissionsDenied) {
                // The array holds one or two entries, with read before write when both are
                // missing. Both arrive in a single result under code 123.
                requestPermissions(missing.toArray(new String[missing.size()]), 123);
            }
        } else {
            loadRecords();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only grantResults[0] is examined, and it belongs to the first permission requested: read
        // if it was missing, otherwise write. An empty result array is ignored.
        if (requestCode == 123 && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadRecords();
                Log.d(className, "点击允许权限");
            } else {
                Log.d(className, "点击拒绝权限");
                permissionsDenied = true;
                Toast.makeText(getActivity(), "您已拒绝读取通讯录权限", Toast.LENGTH_SHORT).show();
            }
        }
    }




    private void bindViews(View v) {
        // The list view is the only view this fragment looks up.
        recordList = (ListView) v.findViewById(R.id.records_list);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
