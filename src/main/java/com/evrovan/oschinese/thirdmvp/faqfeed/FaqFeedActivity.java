/*
 * Shows a help page in a WebView and lets that page's scripts drive the app through the JavaScript
 * object named "eb". On start, the url from the launching extras goes to FaqFeedPresenter.loadUrl,
 * which calls back into loadUrl here to load it; onNewIntent repeats this for a new url. Page
 * scripts can open other screens by id through AppHelper, open a store screen, start WeChat or
 * Moments sharing, and set canFinish, which decides whether the activity closes after a
 * navigation. The toolbar's right text opens customer service and is visible only when the extras
 * ask for it.
 */
package com.evrovan.oschinese.thirdmvp.faqfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.ui.MCutPopupDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.BridgeWebViewClient;
import com.evrovan.oschinese.uitl.ImageSaver;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class FaqFeedActivity extends MBaseActivity implements FaqFeedView{
    private FaqFeedPresenter presenter;
    private WebView webView;
    private String TAG = FaqFeedActivity.class.getSimpleName();
    private String url;
    /**
     * Set by the page through isFinish: true closes this screen after goToActivity or
     * goToActivitybyNumber, false keeps it open.
     */
    private boolean canFinish = true;
    /**
     * Only ever assigned from Bundle.getBoolean, which gives false when the key is absent.
     */
    private Boolean showKefu=false;

    private void finishIfAllowed() {
        if(canFinish)
            finish();
    }

    /**
     * Builds a OnekeyShare for WeChat Moments from the page's JSON. All four keys, title, text,
     * imageurl and url, are required: getString throws on a missing one, and the catch then
     * returns before any share UI is shown. The callback only logs the outcome.
     */
    private void shareToWechatMoments(JSONObject jsonObject){
        if (null == jsonObject) {
            JLog.e(TAG,"params is invalid");

        }
        JLog.i(TAG,"params is :"+jsonObject);
        OnekeyShare sp = new OnekeyShare();
        sp.disableSSOWhenAuthorize();
        sp.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                JLog.d(TAG,"wechat_onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                JLog.d(TAG,"wechat_onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                JLog.d(TAG,"wechat_onCancel");
            }
        });
        try {
            sp.setTitle(jsonObject.getString("title"));
            sp.setText(jsonObject.getString("text"));
            sp.setImageUrl(jsonObject.getString("imageurl"));
            Log.i(TAG,"Share_h5url"+jsonObject.getString("imageurl"));
            sp.setUrl(jsonObject.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sp.setPlatform(WechatMoments.NAME);
        sp.show(this);
    }
    /**
     * Works like shareToWechatMoments but targets the WeChat chat platform; the callback is set
     * after the fields, but still before show().
     */
    private void shareToWechat(JSONObject jsonObject){
        OnekeyShare sp = new OnekeyShare();
        sp.disableSSOWhenAuthorize();
        if (null == jsonObject) {
            JLog.e(TAG,"params is invalid");
        }
        JLog.i(TAG,"params is :"+jsonObject);
        try {
            sp.setTitle(jsonObject.getString("title"));
            sp.setText(jsonObject.getString("text"));
            sp.setImageUrl(jsonObject.getString("imageurl"));
            Log.i(TAG,"Share_h5url"+jsonObject.getString("imageurl"));
            sp.setUrl(jsonObject.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sp.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                JLog.d(TAG,"start_wechat_onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                JLog.d(TAG,"start_wechat_onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                JLog.d(TAG,"start_wechat_onCancel");
            }
        });
        sp.setPlatform(Wechat.NAME);
        sp.show(this);
    }


    /**
     * Extras passed here become the url and isShowKefu values read by initBase; a null bundle
     * starts the page with no url, so nothing is loaded.
     */
    public static void start(Context context,Bundle bundle) {
        Intent intent = new Intent(context, FaqFeedActivity.class);
        if(bundle!=null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void openActivityById(String activityId) {
        AppHelper.goToActivity(activityId,FaqFeedActivity.this, null);
    }

    /**
     * Remaps two page-side ids before navigating: "1" becomes "9", "2" becomes "20", and any other
     * id passes through unchanged. For example, ("1", "100") opens id "9" with "100" under
     * "number" in the extras.
     */
    private void openActivityByNumber(String activityId, String number) {
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        if (activityId.equals("1")) {
            activityId = "9";
        } else if (activityId.equals("2")) {
            activityId = "20";
        }
        AppHelper.goToActivity(activityId,FaqFeedActivity.this, bundle);
    }

    /**
     * Empty or null urls are ignored, so the WebView keeps whatever it showed before.
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Script calls arrive off the UI thread, so the navigation and the close check are posted with
     * runOnUiThread. canFinish is read when the runnable runs, not when the page made the call.
     */
    @JavascriptInterface
    public void goToActivity(final String activityId) {
        JLog.i(TAG,"JavascriptInterface goToActivity-->" + activityId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivityById(activityId);
                finishIfAllowed();

            }
        });
    }

    @JavascriptInterface
    public void goToActivitybyNumber(final String activityId, final String number) {
        JLog.i(TAG,"JavascriptInterface goToActivity-->" + activityId + " number:" + number);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivityByNumber(activityId, number);

                finishIfAllowed();
            }
        });
    }

    /**
     * Passes the raw string, unparsed, as the "url" extra for screen id "10"; unlike the
     * navigation calls, it never closes this screen.
     */
    @JavascriptInterface
    public void gotoAppstore(String jsonObject) {
        if (null == jsonObject) {
            JLog.e(TAG,"params is invalid");
        } else {
            JLog.i(TAG,"params :"+jsonObject);
            Bundle bundle = new Bundle();
            bundle.putString("url", jsonObject);
            AppHelper.goToActivity("10",FaqFeedActivity.this, bundle);
        }

    }

    @Override
    protected void initView() {
        /* 设置沉浸式标题栏 */
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));

        webView = (WebView) findViewById(R.id.wb_sys_detail);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are needed by the page and its bridge calls; LOAD_NO_CACHE
        // makes every load fetch content from the network.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach the @JavascriptInterface methods of this activity as eb.<method>.
        webView.addJavascriptInterface(FaqFeedActivity.this, "eb");
        // The launch url is handed to BridgeWebViewClient. Links it does not claim are loaded in
        // this same WebView, and returning true keeps them from being opened by another app.
        webView.setWebViewClient(new BridgeWebViewClient(getIntent().getStringExtra("url")) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!super.shouldOverrideUrlLoading(view, url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // A long press on an image or an image link offers to save it; the hit test's extra is
        // passed to ImageSaver. Returning false leaves the event to the WebView's default
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                ((WebView) v).getHitTestResult();
                if(WebView.HitTestResult.IMAGE_TYPE == hitTestResult.getType() ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                    final String extra = hitTestResult.getExtra();
                    MCutPopupDialog dialog = new MCutPopupDialog(FaqFeedActivity.this, new MCutPopupDialog.DialogCallback() {
                        @Override
                        public void onEvent() {
                            ImageSaver.saveImage(FaqFeedActivity.this,extra);
                        }
                    });
                    dialog.show();
                }
                return false;
            }
        });

    }

    /**
     * "1" keeps the screen open after script navigation and "0" restores closing; any other value
     * leaves canFinish unchanged.
     */
    @JavascriptInterface
    public void isFinish(String flag) {
        if(null==flag){
            JLog.e(TAG,"params is invalid");
        } else if (flag.equals("0")) {
            canFinish = true;
        } else if (flag.equals("1")) {
            canFinish = false;
        }
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Also kept in a field, because initBase and onNewIntent call the presenter directly.
        presenter = new FaqFeedPresenter(this);
        return presenter;
    }


    /**
     * 负责获取传递的数据
     */
    @Override
    protected void initBase() {
        super.initBase();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            url = bundle.getString("url");
            showKefu = bundle.getBoolean("isShowKefu");
        }
        JLog.i(TAG,"wbUrl-->"+url+"isShowKefu:"+showKefu);
        // Runs even when url is null, in which case loadUrl skips it. The presenter must already
        // have this view attached, since its loadUrl calls straight into it.
        presenter.loadUrl(url);
        // The visibility toggle is skipped when there is no right text view.
        if(rightText == null){
            return;
        }
        if(showKefu)
            rightText.setVisibility(View.VISIBLE);
        else
            rightText.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
            case R.id.right_text:
                // Customer service is identified by the saved number plus the company domain,
                // falling back to the IMEI when no number is stored. Device name, versions and
                // IMEI are sent in both cases.
                String number = SharedPrefUtil.getNumber(FaqFeedActivity.this);
                if(number==null || number.equals("")) {
                    QiyuUtils.openCustomerService(this, SharedPrefUtil.getImei(this)+"@"+getResources().getString(R.string.COMPANY_DOMAIN),
                            SharedPrefUtil.getDeviceName(this),
                            SharedPrefUtil.getAndroidVersion(this),
                            SharedPrefUtil.getAppVersion(this),
                            SharedPrefUtil.getImei(this));
                    JLog.i(TAG,  "没有号码imei跳转！");
                }else{
                    QiyuUtils.openCustomerService(this, number+"@"+getResources().getString(R.string.COMPANY_DOMAIN),
                            SharedPrefUtil.getDeviceName(this),
                            SharedPrefUtil.getAndroidVersion(this),
                            SharedPrefUtil.getAppVersion(this),
                            SharedPrefUtil.getImei(this));
                    JLog.i(TAG,  "跳转！");
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Back first steps through the WebView's history and falls through to the default
            // handling only when there is none.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if(bundle!= null) {
            url = bundle.getString("url");
        }
        // A new intent without extras keeps the previous url, so that url is simply reloaded.
        presenter.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_acitiviy_faqfeed;
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        leftBackIcon.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.common_problems));
        leftBackIcon.setVisibility(View.VISIBLE);
        // Only the label is set here; the right text's visibility comes from isShowKefu in
        // initBase.
        rightText.setText(getResources().getString(R.string.contact_kefu));
    }

    /**
     * Parses the page's JSON on the calling thread and hands it to shareToWechat; malformed JSON
     * is only logged.
     */
    @JavascriptInterface
    public void startACWechatShare(String jsonObject) {
        if (null == jsonObject) {
            JLog.e(TAG,"params is invalid");
        } else {
            JLog.i(TAG,"params :"+jsonObject);
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(jsonObject);
                shareToWechat(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    @JavascriptInterface
    public void startACWechatmomentShare(String jsonObject) {
        if (null == jsonObject) {
            JLog.e(TAG,"params is invalid");
        } else {
            JLog.i(TAG,"params :"+jsonObject);
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(jsonObject);
                shareToWechatMoments(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
