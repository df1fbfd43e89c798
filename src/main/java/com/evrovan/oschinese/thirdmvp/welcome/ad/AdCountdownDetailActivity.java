/*
 * Shows the ad's web page in a WebView and returns to MainActivity when the toolbar back icon or
 * the back key is pressed. initView loads the URL stored in AdPreferences, initToolbar shows the
 * back icon with the stored title, and onDestroy detaches and destroys the WebView.
 */
package com.evrovan.oschinese.thirdmvp.welcome.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.wificallingmidlibrary.util.AdPreferences;

public class AdCountdownDetailActivity extends MBaseActivity {


    private WebView webView;

    private void jumpToMain() {
        // Extras received by this page are forwarded with KEY_COME_FROM set to this class's simple
        // name, so MainActivity can tell where it came from.
        Bundle bundle1 = getIntentExtras();
        bundle1.putString(IntentKeys.KEY_COME_FROM, AdCountdownDetailActivity.class.getSimpleName());
        navigateAndFinish(MainActivity.class, bundle1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_adcountdowndetail;
    }

    @Override
    protected MvpPresenter createPresenter() {
        return null;
    }


    @Override
    protected void initView() {
        webView = findViewById(R.id.addetail_wb);
        String aduRL = AdPreferences.getWebUrl(this);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on so that pages relying on scripts and
        // localStorage can render.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Returning true after loading the URL here keeps every link navigation inside this
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//强制在当前 WebView 中加载 url
                return true;
            }
        });
        Log.i(logTag, "initView weburl: " + aduRL);
        webView.loadUrl(aduRL);
    }


    @Override
    protected void initBase() {
        super.initBase();


    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        leftBackIcon.setVisibility(View.VISIBLE);
        // The title comes from the same AdPreferences store as the page URL.
        titleView.setText(AdPreferences.getTitle(this));
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_back_icon) {
            Log.d(logTag, "left_back_icon onClick: ");
            jumpToMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is removed from its parent and its children are cleared before
            // destroy(). The field is then nulled, so a repeated call skips this block.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            System.out.println("按下了back键   onKeyDown()");
            // Back always leads to MainActivity, not to the previous page, with the same extras
            // the back icon uses.
            jumpToMain();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
