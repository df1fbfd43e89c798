/*
 * Shows one item taken from the intent extras, either as a native title-and-text layout or as a
 * page in a WebView. onCreate hands the extras to the presenter, and showData, the AdDetailView
 * callback, picks the mode from the item's runtime type and from whether it carries a URL. In web
 * mode the activity itself is exposed to the page as the JavaScript object "eb". Its
 * @JavascriptInterface methods let the page share to WeChat, jump to other app screens, open a
 * store link and decide whether this screen closes after a jump. Location permission results under
 * request code 1001 are also handled, with a second check after a trip to the system settings.
 */
package com.evrovan.oschinese.thirdmvp.news.addetail;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.WebInfo;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.WebBaseActivity;
import com.evrovan.oschinese.thirdmvp.news.NewsActivity;
import com.evrovan.oschinese.ui.MCutPopupDialog;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.BridgeWebViewClient;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.ImageSaver;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.Popupmsg_list;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.HashMap;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDetailActivity extends WebBaseActivity implements AdDetailView {
    private static String TAG = AdDetailActivity.class.getName();
    private NewsAddDetailPresenter newsAddDetailPresenter;
    /**
     * Decides whether a jump started from the page also closes this screen; it starts true, and
     * the page can change it through isFinish.
     */
    private boolean finishOnBack = true;
    private String[] pageNames = {"主界面", "短信列表界面", "系统消息列表界面", "用户账户界面", "我的卡包", "购买套餐界面", "邀请好友界面", "通话详单界面"};
    private Ad_list adData;
    private TextView titleView2;
    private TextView contentView;
    private ImageView imageView;
    private LinearLayout noWebLayout;
    private LinearLayout webLayout;
    private WebView webView;
    private Popupmsg_list popupData;
    /**
     * Only the item most recently passed to showData is kept, in the field that matches its type.
     */
    private WebInfo urlData;


    /**
     * When enabled and NewsActivity is still tracked by AppManager, calls
     * AppManager.finishAllActivities before finishing this screen; without NewsActivity in the
     * stack only this screen is finished. When the page has turned finishing off, nothing happens.
     */
    private void finishIfNeeded() {
        if (finishOnBack) {
            JLog.e(TAG, "结束当前界面");
            if (AppManager.isActivityInStack(NewsActivity.class)) {
                JLog.e(TAG, "AppManager方式结束掉NewsActivity");
                AppManager.finishAllActivities();
            }
            finish();
        }
    }

    /**
     * Called by the page on a WebView background thread: "0" turns closing on, "1" turns it off,
     * null is only logged, and any other value leaves the flag unchanged.
     */
    @JavascriptInterface
    public void isFinish(String params) {
        // 是否结束Activity，0标识结束Activity，1标识不结束Activity
        if (params == null) {
            JLog.e(TAG, "params is invalid ");
            return;
        }
        if (params.equals("0")) {
            JLog.e(TAG, " IsFinishfalg params is  true");
            finishOnBack = true;
        } else if (params.equals("1")) {
            JLog.e(TAG, " IsFinishfalg params is false");
            finishOnBack = false;

        }
    }

    /**
     * Takes the share data as a JSON string; text that does not parse is only printed, and nothing
     * is shared.
     */
    @JavascriptInterface
    public void startACWechatmomentShare(String obj) {

        if (obj == null) {
            JLog.e(TAG, "params is invalid");
        } else {
            JLog.i(TAG, "params :" + obj);
            try {
                JSONObject jsonObject = new JSONObject(obj);
                shareToWechatMoments(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the moments share but targets the Wechat platform instead of WechatMoments.
     */
    @JavascriptInterface
    public void startACWechatShare(String obj) {

        if (obj == null) {
            JLog.e(TAG, "params is invalid");
        } else {
            JLog.i(TAG, "params :" + obj);
            try {
                JSONObject jsonObject = new JSONObject(obj);
                shareToWechat(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param mImageObject 发朋友圈
     * @Description <朋友圈分享>
     */
    private void shareToWechatMoments(JSONObject mImageObject) {

        if (mImageObject == null) {
            JLog.e(TAG, "params is invalid");
        }
        JLog.i(TAG, "params is :" + mImageObject);
        OnekeyShare sp = new OnekeyShare();

        sp.disableSSOWhenAuthorize();

        // The callback only logs, so success, failure and cancel leave the screen unchanged.
        sp.setCallback(new PlatformActionListener() {
            public void onError(Platform platform, int i, Throwable throwable) {
                // 分享失败的回调
                JLog.d(TAG, "wechat_onError");

            }

            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 分享成功的回调
                JLog.d(TAG, "wechat_onComplete");
            }

            public void onCancel(Platform platform, int i) {
                // 分享取消的回调
                JLog.d(TAG, "wechat_onCancel");
            }
        });


        // The keys title, text, imageurl and url must all be present; a missing key throws
        // JSONException, and the method returns before the share panel opens.
        try {

            sp.setTitle(mImageObject.getString("title"));//分享标题
            sp.setText(mImageObject.getString("text"));

            sp.setImageUrl(mImageObject.getString("imageurl"));
            Log.i(TAG, "Share_h5url" + mImageObject.getString("imageurl"));
            sp.setUrl(mImageObject.getString("url"));

        } catch (JSONException e) {

            e.printStackTrace();
            return;
        }

        sp.setPlatform(WechatMoments.NAME);

        sp.show(AdDetailActivity.this);

    }

    /**
     * @param mImageObject 发朋友
     * @Description <发朋友>
     */
    private void shareToWechat(JSONObject mImageObject) {

        OnekeyShare sp = new OnekeyShare();

        sp.disableSSOWhenAuthorize();

        if (mImageObject == null) {
            JLog.e(TAG, "params is invalid");
        }

        JLog.i(TAG, "params is :" + mImageObject);
        // The same four keys are required here; a missing one returns before the callback is set
        // or the panel is shown.
        try {

            sp.setTitle(mImageObject.getString("title"));

            sp.setText(mImageObject.getString("text"));

            sp.setImageUrl(mImageObject.getString("imageurl"));

            Log.i(TAG, "Share_h5url" + mImageObject.getString("imageurl"));
            sp.setUrl(mImageObject.getString("url"));

        } catch (JSONException e) {

            e.printStackTrace();
            return;
        }


        sp.setCallback(new PlatformActionListener() {
            public void onError(Platform platform, int i, Throwable throwable) {
                // 分享失败的回调
                JLog.d(TAG, "start_wechat_onError");
            }

            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 分享成功的回调
                JLog.d(TAG, "start_wechat_onComplete");
            }

            public void onCancel(Platform platform, int i) {
                // 分享取消的回调
                JLog.d(TAG, "start_wechat_onCancel");
            }
        });

        sp.setPlatform(Wechat.NAME);

        sp.show(AdDetailActivity.this);

    }

    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AdDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /*
     * 跳转到指定序号的界面
     */
    private void jumpTo(String pageName) {

        // The page name goes to AppHelper unchanged, with no extras.
        AppHelper.goToActivity(pageName, AdDetailActivity.this, null);

    }

    /*
     * 带号码跳转到指定界面
     */
    private void jumpToNumber(String pageName, String number) {

        Bundle bundle = new Bundle();
        bundle.putString("number", number);

        // Two page codes are changed before navigating: "1" becomes "9" and "2" becomes "20", and
        // other codes pass through. For example, ("2", "123") opens page "20" with "123" under
        // "number".
        if (pageName.equals("1")) {
            pageName = "9";
        } else if (pageName.equals("2")) {
            pageName = "20";
        }

        AppHelper.goToActivity(pageName, AdDetailActivity.this, bundle);
    }

    @Override
    public void showProgress(boolean ifShow) {
        if (ifShow) {
            MProgressDialog.show(AdDetailActivity.this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * @param name 页面名字的序号
     *             ("主界面","短信列表界面","系统消息列表界面","用户账户界面","我的卡包","购买套餐界面","邀请好友界面")
     * @Description <HTML页面JS调用方法>
     */
    @JavascriptInterface
    public void goToActivity(final String name) {
        JLog.i(TAG, "JavascriptInterface goToActivity-->" + name);
        // JavaScript callbacks arrive off the main thread, so the jump and the optional finish are
        // posted to the main thread. The jump runs first, so the target screen is launched before
        // this one may close.
        AdDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpTo(name);
                finishIfNeeded();
            }
        });
    }

    @JavascriptInterface
    public void goToActivitybyNumber(final String name, final String telephone) {
        JLog.i(TAG, "JavascriptInterface goToActivity-->" + name + " number:" + telephone);
        AdDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpToNumber(name, telephone);
                finishIfNeeded();
            }
        });
    }

    /**
     * Opens page "10" with the URL under the key "url". Unlike the jump methods, it runs on the
     * calling thread and never finishes this screen.
     */
    @JavascriptInterface
    public void gotoAppstore(String url) {

        if (url == null) {
            JLog.e(TAG, "params is invalid");
            return;
        }

        JLog.i(TAG, "params :" + url);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        AppHelper.goToActivity("10", AdDetailActivity.this, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_acitivity_addetail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(AdDetailActivity.this, getResources().getColor(R.color.white));
        titleView2 = (TextView) findViewById(R.id.adde_title_tv);
        contentView = (TextView) findViewById(R.id.adde_content_tv);
        imageView = (ImageView) findViewById(R.id.adde_image_iv);
        noWebLayout = (LinearLayout) findViewById(R.id.no_webview_ll);
        webLayout = (LinearLayout) findViewById(R.id.has_webview_ll);
        webView = (WebView) findViewById(R.id.adde_webview);
        webView.getSettings().setDomStorageEnabled(true); //设置是否启用了DOM 的存储API
        webView.getSettings().setJavaScriptEnabled(true);
        titleView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected MvpPresenter createPresenter() {
        newsAddDetailPresenter = new NewsAddDetailPresenter(AdDetailActivity.this);
        return newsAddDetailPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 returns here from the settings screen opened in
        // onRequestPermissionsResult. The permission is checked again because the user may have
        // changed it there.
        if (requestCode == 1001) {//请求码
            if (PermissionUtil2.isCoarseLocationGranted(AdDetailActivity.this)) {
                JLog.i(TAG, "允许获取位置");
                // The result is stored in preferences either way, and a grant also calls
                // authenticate with the current account.
                SharedPrefUtil.setLocationState(true, AdDetailActivity.this);
                PermissionUtil2.authenticate(AccountStore.getAccount(this), AdDetailActivity.this, true);
            } else {
                SharedPrefUtil.setLocationState(false, AdDetailActivity.this);
                JLog.i(TAG, "拒绝获取位置");

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newsAddDetailPresenter is only set in createPresenter, so super.onCreate must have
        // called it already; the intent extras go to the presenter to decide what is shown.
        newsAddDetailPresenter.loadData(getIntentExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // WebView可后退时先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // Returning true consumes the key, so the activity stays open while the page still has
            // history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            JLog.i(TAG, "获取位置权限回调");

            // A grant stores true and authenticates with the current account, the same steps that
            // onActivityResult takes.
            if (PermissionUtil2.isCoarseLocationGranted(AdDetailActivity.this)) {
                JLog.i(TAG, "允许获取位置");
                SharedPrefUtil.setLocationState(true, AdDetailActivity.this);
                PermissionUtil2.authenticate(AccountStore.getAccount(this), AdDetailActivity.this, true);
            } else {
                SharedPrefUtil.setLocationState(false, AdDetailActivity.this);
                JLog.i(TAG, "拒绝获取位置");
                // When shouldShowCoarseLocationRationale returns false after a denial, the system
                // settings are opened with request code 1001 so that onActivityResult can check
                // again.
                if (PermissionUtil2.shouldShowCoarseLocationRationale(AdDetailActivity.this)) {
                    Log.e(TAG, "位置权限返回的是true");
                } else {
                    Log.e(TAG, "位置权限返回的是false");
                    CallHelper.openPermissionSettings(AdDetailActivity.this, 1001);
                }
            }
        }
    }

    @Override
    public void showData(Object data) {
        // Chooses the display by runtime type. Any other type, and a Popupmsg_list or WebInfo
        // without a URL, leave both layouts as they were.
        if (data instanceof Ad_list) {

            adData = (Ad_list) data;
            // A non-empty ad URL selects web mode; an empty or null one shows the ad's title and
            // details in the native layout.
            if (!TextUtils.isEmpty(adData.getAd_url())) {
                noWebLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new BridgeWebViewClient(adData.getAd_url()));
                webView.getSettings().setJavaScriptEnabled(true);
                // LOAD_NO_CACHE makes the WebView load the page from the network instead of from
                // its cache.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // The object is added before loadUrl because injected objects only become visible
                // to a page on the next load; the page then calls these methods as eb.<name>.
                webView.addJavascriptInterface(this, "eb");
                webView.loadUrl(adData.getAd_url());
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on an image, or on an image inside a link, puts its address
                        // in getExtra(); the dialog's event then saves that image.
                        final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                        Log.i(TAG, "refreshData hitTestResult:" + hitTestResult.toString());
                        ((WebView) v).getHitTestResult();
                        if (WebView.HitTestResult.IMAGE_TYPE == hitTestResult.getType()
                                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                            final String imageUrl = hitTestResult.getExtra();
                            Log.i(TAG, "url :" + imageUrl);
                            MCutPopupDialog mendSAPDialog2 = new MCutPopupDialog(AdDetailActivity.this, new MCutPopupDialog.DialogCallback() {
                                @Override
                                public void onEvent() {
                                    ImageSaver.saveImageFromUrlOrData(AdDetailActivity.this, imageUrl);
                                }
                            });
                            mendSAPDialog2.show();
                        }
                        // Returning false lets the WebView carry on with its own long-press
                        // handling.
                        return false;
                    }
                });
                JLog.i(TAG, "加载WebView");
            } else {
                webLayout.setVisibility(View.GONE);
                noWebLayout.setVisibility(View.VISIBLE);
                JLog.i(TAG, "加载普通布局");
                // Native mode fills the title and details text and makes the image view visible.
                titleView2.setText(adData.getAd_title());
                contentView.setText(adData.getAd_details());
                imageView.setVisibility(View.VISIBLE);
            }

        } else if (data instanceof Popupmsg_list) {
            popupData = (Popupmsg_list) data;
            // Popup messages support only web mode, set up the same way as ads.
            if (!TextUtils.isEmpty(popupData.getPopupmsg_h5url())) {
                noWebLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new BridgeWebViewClient(popupData.getPopupmsg_h5url()));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.addJavascriptInterface(this, "eb");
                webView.loadUrl(popupData.getPopupmsg_h5url());

                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                        Log.i(TAG, "LocationMessage hitTestResult:" + hitTestResult);
                        ((WebView) v).getHitTestResult();
                        if (WebView.HitTestResult.IMAGE_TYPE == hitTestResult.getType()
                                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                            final String imageUrl = hitTestResult.getExtra();

                            MCutPopupDialog mendSAPDialog2 = new MCutPopupDialog(AdDetailActivity.this, new MCutPopupDialog.DialogCallback() {
                                @Override
                                public void onEvent() {
                                    ImageSaver.saveImageFromUrlOrData(AdDetailActivity.this, imageUrl);
                                }
                            });
                            mendSAPDialog2.show();
                        }

                        return false;
                    }
                });
                JLog.i(TAG, "加载WebView");
            }

        } else if (data instanceof WebInfo) {
            urlData = (WebInfo) data;

            // WebInfo items also support only web mode, with the same settings and the same
            // long-press image saving.
            if (!TextUtils.isEmpty(urlData.getUrlStr())) {
                noWebLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new BridgeWebViewClient(urlData.getUrlStr()));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.addJavascriptInterface(this, "eb");
                webView.loadUrl(urlData.getUrlStr());

                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                        Log.i(TAG, "LocationMessage hitTestResult:" + hitTestResult);
                        if (WebView.HitTestResult.IMAGE_TYPE == hitTestResult.getType()
                                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                            final String imageUrl = hitTestResult.getExtra();

                            MCutPopupDialog mendSAPDialog2 = new MCutPopupDialog(AdDetailActivity.this, new MCutPopupDialog.DialogCallback() {
                                @Override
                                public void onEvent() {
                                    ImageSaver.saveImageFromUrlOrData(AdDetailActivity.this, imageUrl);
                                }
                            });
                            mendSAPDialog2.show();
                        }

                        return false;
                    }
                });
                JLog.i(TAG, "加载WebView-locationMessage--urlStr" + urlData.getUrlStr());
            }
        }
    }
}
