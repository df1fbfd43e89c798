/*
 * Shows a bundled help page in a WebView and reports the outcome of a contacts permission request.
 * onCreateView inflates the layout and then loads the page. onRequestPermissionsResult reacts only
 * to request code 123: it calls onReadPermissionGranted when the permission is allowed, or shows a
 * denial toast.
 */
package com.evrovan.oschinese.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.evrovan.oschinese.R;

public class TelSettingFragment extends Fragment {

    private View rootView;
    private WebView webView ;
    private final String logTag = "TelSettingFragment" ;
    private String className = TelSettingFragment.class.getName() ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_telsetting, container, false);
        initWebView(rootView);
        return rootView;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void onReadPermissionGranted() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, is ignored. Only the first entry is checked.
        if (requestCode == 123 && grantResults.length >= 1) {
            boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (granted) {
                onReadPermissionGranted();
                Log.d(className, "点击允许权限") ;
            } else {
                Log.d(className, "点击拒绝权限") ;
                Toast.makeText(getActivity(), "您已拒绝读取通讯录权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initWebView(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.myWebView);
        webView.loadUrl("file:///android_asset/help.html");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
