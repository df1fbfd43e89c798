package com.evrovan.oschinese.uitl;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 带 "eb" 接口的网页只在首个页面的主机内跳转：指向其他主机的链接或重定向交给系统浏览器打开，
 * 外部网页拿不到该接口
 */
public class BridgeWebViewClient extends WebViewClient {

    private final String host;

    public BridgeWebViewClient(String startUrl) {
        host = startUrl == null ? null : Uri.parse(startUrl).getHost();
    }

    /**
     * false: the page is on the first page's host and loads in this view; true: it was handed to
     * the browser (or nothing could open it) and does not load here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.equals(host, Uri.parse(url).getHost())) {
            return false;
        }
        LinkifySpannableUtils.openUrl(view.getContext(), url);
        return true;
    }
}
