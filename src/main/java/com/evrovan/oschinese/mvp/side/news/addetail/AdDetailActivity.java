/*
 * Shows one ad's details in one of two layouts: a WebView page when the ad carries a URL, or a
 * plain title, text and image layout otherwise. The base class hooks set up the views and the
 * presenter. onCreate then hands the launch extras to the presenter, which answers through the
 * view contract callbacks showLoading and showAdDetail. The back key steps through the WebView's
 * history before leaving the screen.
 */
package com.evrovan.oschinese.mvp.side.news.addetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.Order_list;

/**
 * 广告详情
 */

public class AdDetailActivity extends MBaseActivity implements AdDetailContract.AdDetailView{

    /**
     * Assigned in createPresenter. onCreate uses it right after super.onCreate, so it must be set
     * by then.
     */
    private AdDetailPresenter presenter;
    private TextView titleView;//标题
    private TextView contentView;//内容
    private ImageView imageView;//图片
    private LinearLayout noWebviewLayout;
    private LinearLayout hasWebviewLayout;
    private WebView webView;

    private Order_list orderList;


    /**
     * Launches this screen. A null bundle just means no extras for the presenter to read later.
     */
    public static void start(Context context, Bundle bundle){
        Intent intent = new Intent(context, AdDetailActivity.class);
        if(bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mvp_acitivity_addetail;
    }

    @Override
    protected void initViews() {
        TitleBarUtil.setBackground(this, R.drawable.gradation_title);
        titleView = (TextView) findViewById(R.id.adde_title_tv);
        contentView = (TextView) findViewById(R.id.adde_content_tv);
        imageView = (ImageView) findViewById(R.id.adde_image_iv);
        noWebviewLayout = (LinearLayout) findViewById(R.id.no_webview_ll);
        hasWebviewLayout = (LinearLayout) findViewById(R.id.has_webview_ll);
        webView = (WebView) findViewById(R.id.adde_webview);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAG","order_list------>"+"测试"+orderList);
                if(orderList != null)
                    contentView.setText(orderList.getPackage_name());
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on createPresenter and initViews having already run inside super.onCreate;
        // otherwise this call and the later view callbacks would reach null fields.
        presenter.loadAdDetail(getIntentExtras());
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        leftBackIcon.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.ad_detail_title));
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new AdDetailPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.left_back_icon:
                finish();
                break;
        }
    }

    @Override
    public void showLoading(boolean isLoad) {
        if(isLoad)
            MProgressDialog.show(this,null);
        else
            MProgressDialog.cancle();
    }

    /**
     * Chooses the layout by the ad URL: a null or empty URL selects the plain layout, and anything
     * else selects the web layout. beanAd itself must not be null.
     */
    @Override
    public void showAdDetail(Ad_list beanAd) {
        if(!TextUtils.isEmpty(beanAd.getAd_url())){
            //有webview
            noWebviewLayout.setVisibility(View.GONE);
            hasWebviewLayout.setVisibility(View.VISIBLE);
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to another app, which builds the history that onKeyDown steps back through.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(beanAd.getAd_url());
            JLog.i(simpleName,"加载WebView");
        }else {
            //无webview
            hasWebviewLayout.setVisibility(View.GONE);
            noWebviewLayout.setVisibility(View.VISIBLE);
            JLog.i(simpleName,"加载普通布局");
            titleView.setText(beanAd.getAd_title());
            contentView.setText(beanAd.getAd_details());
            imageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Back first goes to the previous WebView page. Only when there is no history, as in the plain
     * layout where nothing was loaded, does the default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
