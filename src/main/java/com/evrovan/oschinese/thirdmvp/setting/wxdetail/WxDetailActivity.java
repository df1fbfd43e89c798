/*
 * Shows one article's web page in a WebView and lets the page drive the app through JavaScript
 * calls. onCreate passes the intent extras to WxDetailPresenter, which hands the stored article
 * back through showArticle. That method records the QR-code flag and calls loadArticle, which
 * configures the WebView, registers this activity under the name "eb" and loads the article URL.
 * Methods marked @JavascriptInterface let the page share to WeChat friends or Moments, open other
 * screens by code, open an app store link, and decide whether leaving for another screen also
 * closes this one. Long presses on page images or on the QR picture offer to save the image, and
 * location permission results are stored and followed by authentication.
 */
package com.evrovan.oschinese.thirdmvp.setting.wxdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.ThirdWebBaseActivity;
import com.evrovan.oschinese.thirdmvp.news.NewsActivity;
import com.evrovan.oschinese.ui.MCutPopupDialog;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.BridgeWebViewClient;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.ImageSaver;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.WxArticle;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class WxDetailActivity extends ThirdWebBaseActivity implements WxDetailView {

    private static String TAG = WxDetailActivity.class.getName();

    private WxDetailPresenter presenter;
    private RelativeLayout webviewLayout;
    private ImageView pic;
    private WebView webView;
    /**
     * Set from the article in showArticle before loadArticle runs, and read in onPageFinished,
     * where only the value "1" shows the picture.
     */
    private String showQrcode;
    /**
     * Changed only by the page through isFinish; while it is false, finishCurrentPage leaves this
     * screen open after another screen has been started.
     */
    private boolean finishEnabled = true;


    private void finishCurrentPage() {
        if (finishEnabled) {
            JLog.e(TAG, "结束当前界面");
            // When the news screen is in the AppManager stack, every tracked activity is finished,
            // not just this one; finish then closes this screen as well.
            if(AppManager.isActivityInStack(NewsActivity.class)){

                JLog.e(TAG, "AppManager方式结束掉NewsActivity");
                AppManager.finishAllActivities();
            }

            finish();
        }
    }

    private void loadArticle(WxArticle wxArticle) {

        // The client keeps the article URL, and the picture's visibility is decided each time a
        // page finishes loading, so it follows this article's QR-code flag.
        webView.setWebViewClient(new BridgeWebViewClient(wxArticle.getUrl()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.i(TAG, "onPageFinished");
                Log.i(TAG, "isqrcode " + showQrcode);
                if (showQrcode.equals("1")) {
                    pic.setVisibility(View.VISIBLE);
                } else {
                    pic.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted");
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);

// app cache设置
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
/**
 * @param Javascript  接口的Object对象
 * @param eb          自定义名字，在网页中使用该标识特定的Java对象
 */
        webView.addJavascriptInterface(this, "eb");
        // The "eb" object is registered before this load, so the article page can reach this
        // activity's @JavascriptInterface methods under that name.
        webView.loadUrl(wxArticle.getUrl());

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                WebView webView = (WebView) v;

                final WebView.HitTestResult hr = webView.getHitTestResult();

                Log.i(TAG, "wxdetail hitTestResult:" + hr);


                webView.getHitTestResult();
                // Only image hits, plain or inside a link, get the save dialog; the hit's extra,
                // the image source, is what ImageSaver receives.
                if (WebView.HitTestResult.IMAGE_TYPE == hr.getType() || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {


                    final String extra = hr.getExtra();

                    MCutPopupDialog dialog = new MCutPopupDialog(WxDetailActivity.this, new MCutPopupDialog.DialogCallback() {
                        @Override
                        public void onEvent() {
                            ImageSaver.saveImage(WxDetailActivity.this, extra);
                        }
                    });
                    dialog.show();
                }


                // Returning false leaves the long press unconsumed, so the WebView's own handling
                // still runs after the dialog is shown.
                return false;
            }
        });

        JLog.i(TAG, "加载WebView");

    }



    /**
     * Called by the page with a JSON string; a null string is ignored, and text that is not valid
     * JSON is logged and dropped.
     */
    @JavascriptInterface
    public void startACWechatShare(String params) {
        if (params == null) {
            JLog.e(TAG, "params is invalid");
            return;
        }
        JLog.i(TAG, "params :" + params);
        try {
            shareToWechat(new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void shareToWechat(JSONObject params) {


        final OnekeyShare sp = new OnekeyShare();
        sp.disableSSOWhenAuthorize();


        if (params == null) {
            JLog.e(TAG, "params is invalid");
        }
        JLog.i(TAG, "params is :"+params);


        // The keys title, text, imageurl and url are all required: if any is missing, getString
        // throws and the share is abandoned before anything is shown.
        try {

            sp.setTitle(params.getString("title"));
            sp.setText(params.getString("text"));
            sp.setImageUrl(params.getString("imageurl"));
            Log.i(TAG, "Share_h5url" + params.getString("imageurl"));
            sp.setUrl(params.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The callbacks only log the outcome; nothing is reported back to the page.
        sp.setCallback(new PlatformActionListener() {
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                JLog.d(TAG, "start_wechat_onComplete");
            }

            public void onError(Platform plat, int action, Throwable t) {
                JLog.d(TAG, "start_wechat_onError");
            }

            public void onCancel(Platform plat, int action) {
                JLog.d(TAG, "start_wechat_onCancel");
            }
        });


        // The share goes straight to the WeChat friends platform instead of letting the user
        // choose one.
        sp.setPlatform(Wechat.NAME);

        sp.show(WxDetailActivity.this);
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param bundle
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WxDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Lets the page control finishEnabled: "0" enables closing after navigation, "1" disables it,
     * null is logged, and any other value leaves it unchanged.
     */
    @JavascriptInterface
    public void isFinish(String falg) {
        if (falg == null) {
            JLog.e(TAG, "params is invalid ");
            return;
        } else if (falg.equals("0")) {
            JLog.e(TAG, " IsFinishfalg params is  true");
            finishEnabled = true;
        } else if (falg.equals("1")) {
            JLog.e(TAG, " IsFinishfalg params is false");
            finishEnabled = false;

        }
    }

    /**
     * 业务办理
     *
     * @param name
     */
    private void openPage(String name) {
        AppHelper.goToActivity(name, WxDetailActivity.this, null);
    }


    /**
     * 业务办理ByNumber
     *
     * @param name
     */
    private void openPageByNumber(String name, String number) {
        // The number travels in the Bundle under "number". The page codes "1" and "2" are
        // rewritten to "9" and "20" before the lookup; any other code passes through as given.
        Bundle b = new Bundle();
        b.putString("number", number);
        if (name.equals("1")) {
            name = "9";

        } else if (name.equals("2")) {
            name = "20";

        }
        AppHelper.goToActivity(name, WxDetailActivity.this, b);


    }


    /**
     * JavaScript interface calls arrive on a WebView background thread, so the screen switch and
     * the finishing are posted to the UI thread; the new screen is opened before this one may be
     * closed.
     */
    @JavascriptInterface
    public void goToActivity(final String name) {
        JLog.i(TAG, "JavascriptInterface goToActivity-->"
                + name);

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                openPage(name);
                finishCurrentPage();
            }
        });

    }


    /**
     * Works like goToActivity but also forwards a number; openPageByNumber shows how the code is
     * mapped.
     */
    @JavascriptInterface
    public void goToActivitybyNumber(final String name, final String number) {
        JLog.i(TAG, "JavascriptInterface goToActivity-->"
                + name + " number:" + number);

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                openPageByNumber(name, number);
                finishCurrentPage();
            }
        });

    }

    /**
     * 跳转应用商店
     *
     * @param params
     */
    @JavascriptInterface
    public void gotoAppstore(String params) {
        // The raw parameter string is forwarded unparsed as the "url" extra with screen code "10";
        // unlike goToActivity, this runs on the calling thread and never closes this page.
        if (params == null) {
            JLog.e(TAG, "params is invalid");
            return;
        }
        JLog.i(TAG, "params :" + params);
        Bundle bundle = new Bundle();
        bundle.putString("url", params);
        AppHelper.goToActivity("10", WxDetailActivity.this, bundle);


    }


    @Override
    public void showProgress(boolean visible) {
        if (visible) {
            MProgressDialog.show(this,null);

        } else {
            MProgressDialog.cancle();

        }
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();

        // The back icon becomes a close icon and the right icon a share icon, and the toolbar
        // title is cleared.
        leftBackIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_wxdetail_close));
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_wxdetail_share));
        titleView.setText("");
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        pic = (ImageView) findViewById(R.id.wxdetail_pic_iv);
        webviewLayout = (RelativeLayout) findViewById(R.id.wxdetail_webview_ll);
        webView = (WebView) findViewById(R.id.wxdetail_webview);

        // JavaScript and DOM storage are switched on before any page loads; loadArticle turns
        // JavaScript on again and adds the no-cache mode.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);


        pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                MCutPopupDialog dialog = new MCutPopupDialog(WxDetailActivity.this, new MCutPopupDialog.DialogCallback() {
                    @Override
                    public void onEvent() {
                        // The picture's drawable is cast to BitmapDrawable and its bitmap is
                        // passed to ImageSaver.
                        ImageSaver.saveBitmap(WxDetailActivity.this, ((BitmapDrawable) pic.getDrawable()).getBitmap());
                    }
                });
                dialog.show();
                return false;
            }
        });


    }

    @Override
    protected MvpPresenter createPresenter() {
        presenter = new WxDetailPresenter(this);
        return presenter;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is also used for the settings screen opened from
        // onRequestPermissionsResult, so returning from settings re-checks fine location, stores
        // the result and authenticates the account when access is granted.
        if (requestCode == 1001) {
            if (PermissionUtil2.isFineLocationGranted(this)) {
                JLog.i(TAG, "允许获取位置");
                SharedPrefUtil.setPermissionLocation(true, this);
                PermissionUtil2.authenticate(AccountStore.getAccount(this), this, true);

            } else {
                SharedPrefUtil.setPermissionLocation(false, this);
                JLog.i(TAG, "拒绝获取位置");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                // The close icon finishes only this screen, whatever finishEnabled says and
                // whether or not the news screen is in the stack.
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the chain loadData, showArticle, loadArticle; the presenter must already have
        // this view attached, because loadData calls it directly.
        presenter.loadData(getIntentExtras());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView history and leaves the screen only
        // when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            JLog.i(TAG, "获取位置权限回调");
            if (PermissionUtil2.isFineLocationGranted(this)) {

                JLog.i(TAG, "允许获取位置");
                SharedPrefUtil.setPermissionLocation(true, this);
                PermissionUtil2.authenticate(AccountStore.getAccount(this), this, true);

            } else {
                SharedPrefUtil.setPermissionLocation(false, this);
                JLog.i(TAG, "拒绝获取位置");

                // A denial with no rationale to show sends the user to the permission settings,
                // using request code 1001 so that onActivityResult repeats the check on return.
                if (PermissionUtil2.shouldShowCoarseLocationRationale(this)) {

                    android.util.Log.e(TAG, "位置权限返回的是true");
                } else {
                    android.util.Log.e(TAG, "位置权限返回的是false");
                    CallHelper.openPermissionSettings(this, 1001);
                }
            }


        }

    }

    @Override
    public void showArticle(Object data) {

        // Anything that is not a WxArticle, including null, is ignored, and the WebView loads
        // nothing.
        if (data instanceof WxArticle) {
            WxArticle wxArticle = (WxArticle) data;
            showQrcode = wxArticle.getShow_qrcode();
            loadArticle(wxArticle);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_acitivity_wxdetail;
    }

    /**
     * 将图文分享到朋友圈
     *
     * @param params
     */
    @JavascriptInterface
    public void startACWechatmomentShare(String params) {
        // Same entry checks as startACWechatShare, but the share goes to WeChat Moments.
        if (params == null) {
            JLog.e(TAG, "params is invalid");
            return;
        }
        JLog.i(TAG, "params :" + params);
        try {
            shareToWechatMoments(new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareToWechatMoments(JSONObject params) {

        final OnekeyShare sp = new OnekeyShare();
        sp.disableSSOWhenAuthorize();

        if (params == null) {
            JLog.e(TAG, "params is invalid");
        }

        JLog.i(TAG, "params is :"+params);


        try {
            sp.setTitle(params.getString("title"));
            sp.setText(params.getString("text"));
            sp.setImageUrl(params.getString("imageurl"));
            Log.i(TAG, "Share_h5url" + params.getString("imageurl"));
            sp.setUrl(params.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sp.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                JLog.d(TAG, "wechat_onComplete");
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                JLog.d(TAG, "wechat_onError");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                JLog.d(TAG, "wechat_onCancel");
            }
        });
        // Needs the same four keys as shareToWechat; only the target platform differs.
        sp.setPlatform(WechatMoments.NAME);
        sp.show(WxDetailActivity.this);
    }
}
