/*
 * Shows an invite page in a WebView, loading the H5 address from the shared AppHelper.shareList,
 * and exposes this activity to the page's JavaScript under the name "eb". The page can call
 * startWechatShare or startWechatmomentShare, which move to the UI thread and build a OnekeyShare
 * request for the Wechat or WechatMoments platform from the same shareList fields: title, details,
 * picture URL and app H5 URL. The toolbar's right icon is a second route, opening a
 * thirdWexinSharePopupDialog with those fields. shareList is read each time a share starts, so
 * whatever it holds at that moment is what gets sent.
 */
package com.evrovan.oschinese.thirdmvp.setting.invitefriend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.ui.thirdWexinSharePopupDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.StatusBarUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class InviteFriActivity extends MBaseActivity {

    /**
     * Bound in initView and null before that.
     */
    private WebView webView;
    /**
     * Replaced on every right-icon tap, so only the most recent dialog is kept here.
     */
    private thirdWexinSharePopupDialog shareDialog;

    /**
     * Like initView, does nothing when AppHelper.shareList is null.
     */
    private void showShareDialog() {
        if (AppHelper.shareList == null) {
            JLog.i(logTag, "ShortCut.shareList==null");
            return;
        }
        // Argument order is title, details, app H5 URL, picture URL, which differs from the setter
        // order used in the OnekeyShare paths.
        shareDialog = new thirdWexinSharePopupDialog(this, AppHelper.shareList.getShare_title(),
               AppHelper.shareList.getShare_details(),  AppHelper.shareList.getShare_apph5url(), AppHelper.shareList.getShare_picurl());
        shareDialog.show();
    }

    /**
     *微信朋友圈分享
     */
    private void shareToWechatMoments(){
        // The callback only logs the outcome, so the user sees no result beyond what the share UI
        // itself shows.
        OnekeyShare sp = new OnekeyShare();
        sp.disableSSOWhenAuthorize();
        //点击后的状态回调
        sp.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                JLog.d(logTag,"wechat_onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                JLog.d(logTag,"wechat_onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                JLog.d(logTag,"wechat_onCancel");
            }
        });
        //标题
        sp.setTitle(AppHelper.shareList.getShare_title());
        //内容
        sp.setText(AppHelper.shareList.getShare_details());
        //图片
        sp.setImageUrl(AppHelper.shareList.getShare_picurl());
        //链接
        sp.setUrl(AppHelper.shareList.getShare_apph5url());
        //type是WechatMoments
        sp.setPlatform(WechatMoments.NAME);
        // Shows the share flow for the platform set above, with this activity as the host context.
        sp.show(this);
    }

    /**
     * Sends the same payload as shareToWechatMoments but to Wechat.NAME, and also logs the app H5
     * URL first; the callback being set after the content does not matter because everything is
     * configured before show.
     */
    private void shareToWechat(){

        OnekeyShare sp = new OnekeyShare();
        sp.disableSSOWhenAuthorize();
        //标题
        sp.setTitle(AppHelper.shareList.getShare_title());
        //内容
        sp.setText(AppHelper.shareList.getShare_details());
        //图片
        sp.setImageUrl(AppHelper.shareList.getShare_picurl());
        //链接
        Log.i(logTag,"Share_apph5url"+AppHelper.shareList.getShare_apph5url());
        sp.setUrl(AppHelper.shareList.getShare_apph5url());
        //点击后的状态回调
        sp.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                JLog.d(logTag,"start_wechat_onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                JLog.d(logTag,"start_wechat_onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                JLog.d(logTag,"start_wechat_onCancel");
            }
        });
        sp.setPlatform(Wechat.NAME);
        sp.show(this);

    }

    /**
     * Launch helper that copies extras onto the intent only when they are non-null, so start(ctx,
     * null) opens the page with no extras.
     */
    public static void start(Context mContext, Bundle extras) {
        Intent intent = new Intent(mContext, InviteFriActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        mContext.startActivity(intent);
    }



    /**
     * Both suppressions cover settings the page needs in order to call back into startWechatShare
     * and startWechatmomentShare.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        webView = (WebView) findViewById(R.id.myWebView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on, or the "eb" bridge cannot be reached from the page.
        webSettings.setJavaScriptEnabled(true);
        // Lets the page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);

        // Registers the whole activity as "eb"; only methods marked @JavascriptInterface can be
        // called from the page.
        webView.addJavascriptInterface(this, "eb");
        // With a null shareList nothing is loaded and the WebView stays blank, though the bridge
        // and client are still installed.
        if (AppHelper.shareList != null) {
            webView.loadUrl(AppHelper.shareList.getShare_h5url());
        } else {
            JLog.i(logTag, "ShortCut.shareList==null");
        }

        //重写WebViewClient的方法,(这样跳转网页将不会调用系统浏览器)
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked URL, whatever its scheme, is loaded in this same view, and
                // returning true tells the WebView the navigation has been handled.
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    protected void initBase() {
        int uiflags;
        // Both flags let this screen appear over the lock screen; they are combined with bitwise
        // OR and added before the base initialization runs.
        uiflags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        getWindow().addFlags(uiflags);
        super.initBase();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other id falls through and does nothing.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.left_back_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(getResources().getString(R.string.invitefri));
        leftBackIcon.setVisibility(View.VISIBLE);
        // The right icon serves as the share button, and tapping it goes through showShareDialog.
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_wxdetail_share));
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();

            }
        });
    }



    @Override
    protected MvpPresenter createPresenter() {
        // This page has no presenter; all its logic lives in the activity.
        return null;
    }

    /**
     * Called from page JavaScript as eb.startWechatShare(); bridge calls arrive off the main
     * thread, so the share is posted to the UI thread.
     */
    @JavascriptInterface
    public void startWechatShare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareToWechat();
            }
        });
    }

    /**
     * Same thread handoff as startWechatShare, here for the Moments share.
     */
    @JavascriptInterface
    public void startWechatmomentShare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareToWechatMoments();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_invitefriend;
    }
}
