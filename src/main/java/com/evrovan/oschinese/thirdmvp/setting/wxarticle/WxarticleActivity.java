/*
 * Shows a list of articles fetched by WxarticlePresenter and opens one in WxDetailActivity when it
 * is tapped. In onCreate the activity registers itself in AppManager through a weak reference and
 * asks the presenter to load. The presenter answers through showProgress and showArticles, which
 * switch between the list and an empty-state layout. A tapped item is handed to the detail screen
 * as a Serializable under the key "data", the same key WxDetailPresenter reads back.
 */
package com.evrovan.oschinese.thirdmvp.setting.wxarticle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.WxArticleAdapter;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.setting.wxdetail.WxDetailActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.WxArticle;

import java.lang.ref.WeakReference;
import java.util.List;

public class WxarticleActivity extends MBaseActivity implements WxarticleView,View.OnClickListener {


    private RecyclerView recyclerView;
    private WxArticleAdapter adapter;

    /**
     * Holds the last non-empty list passed to showArticles; a null or empty result leaves it
     * unchanged.
     */
    private List<WxArticle> articles;
    private ScrollView scrollView;
    /**
     * Created in onCreate and pushed onto AppManager; the same reference is handed back to
     * AppManager when the back icon is clicked.
     */
    private WeakReference<Activity> activityRef;
    private RelativeLayout noDataLayout;

    private String logTag = WxarticleActivity.class.getSimpleName();

    private WxarticlePresenter presenter;



    /**
     * 启动Activity
     *
     * @param context
     * @param bundle
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WxarticleActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


    @Override
    public void showArticles(List<WxArticle> list) {
        // A null list and an empty list are treated alike: the scroll view is hidden and the
        // no-data layout shown, while the adapter keeps whatever it held before.
        if (list == null || list.size() == 0) {
            scrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            articles = list;

            adapter.replaceArticles(articles);
        }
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
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));

        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        noDataLayout = (RelativeLayout) findViewById(R.id.wxlist_no_data_rl);
        scrollView = (ScrollView) findViewById(R.id.sv_rv);
        adapter = new WxArticleAdapter(this);
        // Vertical scrolling is turned off on the list, so the enclosing ScrollView does all the
        // scrolling and the two views do not compete for the same gestures.
        recyclerView.setLayoutManager(new LinearLayoutManager(this){
                                          @Override
                                          public boolean  canScrollVertically() {
                                              return false;
                                          }
                                      }
        );


        recyclerView.setAdapter(adapter);
        adapter.setMyRvOnClikListener(new WxArticleAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(int i) {

                // Positions for which the adapter returns null are ignored, so a tap opens the
                // detail screen only for a real article.
                if (adapter.getArticle(i) != null) {
                    JLog.i(logTag, "MyRvOnClikListener");

                    Bundle b1 = new Bundle();
                    b1.putSerializable("data", adapter.getArticle(i));
                    WxDetailActivity.start(WxarticleActivity.this, b1);

                }

            }
        });

    }

    @Override
    protected MvpPresenter createPresenter() {
        presenter = new WxarticlePresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                AppManager.finishActivityRef(activityRef);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Activity>(this);
        AppManager.pushActivity(activityRef);

        // The presenter field is assigned only inside createPresenter, so that method must have
        // run before this call.
        presenter.loadArticles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_wxarticle_layout;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("业务资讯");
        leftBackIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.INVISIBLE);
    }
}
