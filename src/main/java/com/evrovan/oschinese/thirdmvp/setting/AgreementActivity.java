/*
 * Shows one web page in a WebView. The page address comes from the "url" extra and the toolbar
 * title from "title"; start copies a bundle holding those extras into the launch intent. Links
 * open inside the same WebView, and the view is torn down in onDestroy.
 */
package com.evrovan.oschinese.thirdmvp.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;

/**
 * 协议网页：显示传入的url("url")，标题为传入的title("title")。
 * 服务协议、隐私政策等页面由登录、注册、设置、关于界面打开。
 */
public class AgreementActivity extends MBaseActivity {

    private WebView webView;

    public static void start(Context context, Bundle data) {
        Intent intent = new Intent(context, AgreementActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // 与广告详情页同为标题栏加一个WebView的布局
        return R.layout.third_mvp_activity_adcountdowndetail;
    }

    @Override
    protected MvpPresenter createPresenter() {
        // No presenter: the page takes no data beyond its extras.
        return null;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.addetail_wb);
        WebSettings settings = webView.getSettings();
        // Pages that rely on script or DOM storage need these two settings.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在当前 WebView 中加载 url
                // Returning true marks the load as handled, so no outside browser is started.
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        Log.i(logTag, "initView url: " + url);
        // Without a url the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        leftBackIcon.setVisibility(View.VISIBLE);
        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View view) {
        // The back icon is the only click handled here, and it closes the page.
        if (view.getId() == R.id.left_back_icon) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is removed from its parent before destroy, and the field is cleared so
            // it cannot be destroyed twice.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
