/*
 * Lists ads in a RecyclerView and opens a tapped ad in AdDetailActivity. onCreate registers the
 * activity with AppManager through a weak reference and starts the presenter. The result comes
 * back through showNoData or showAdList. showAdList drops entries without an ad id and builds a
 * new adapter each time it runs. The toolbar back icon and the hardware back key both pass the
 * weak reference back to AppManager as the screen closes.
 */
package com.evrovan.oschinese.thirdmvp.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.AdRecyclerAdapter;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends MBaseActivity implements NewsView {

    private NewsPresenter newsPresenter;
    /**
     * Set when the latest list has fewer than 50 entries; while it is false, reaching the end of
     * the list asks the presenter for data again.
     */
    private boolean noMoreData;
    private RecyclerView recyclerView;
    private List<Ad_list> adList = new ArrayList<>();
    private AdRecyclerAdapter adapter;
    private RelativeLayout noDataLayout;
    private RelativeLayout hasDataLayout;
    /**
     * Held weakly so that AppManager keeping this entry does not keep a finished activity in
     * memory.
     */
    private WeakReference<Activity> activityRef;
    private final String TAG = NewsActivity.class.getSimpleName();

    /**
     * Builds a new adapter over the given list on every result and sets it on the RecyclerView,
     * replacing any earlier adapter.
     */
    private void setupAdapter(final List<Ad_list> ads) {

        adapter = new AdRecyclerAdapter(this, ads, true);
        adapter.setLoadingViewRes(R.layout.load_loading_layout);
        adapter.setFailedViewRes(R.layout.load_failed_layout);
        adapter.setEndViewRes(R.layout.load_end_layout);
        // 如果返回的消息小于一页，清除loading布局
        if (ads.size() < 50 || ads.size() == 0) {
            noMoreData = true;
            adapter.clearContainer();
        }
        // 设置加载更多监听
        adapter.setOnLoadMoreListener(new AdRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // presenter is the base-class field; start() sends the request again, and the
                // answer flows back into showAdList, which clears adList and builds a fresh
                // adapter.
                if (!noMoreData) {
                    presenter.start();
                } else {
                    // With no more data, reaching the end shows the end-of-list footer instead of
                    // sending another request.
                    adapter.setEndViewRes(R.layout.load_end_layout);
                    adapter.addLoadingView();
                }
            }
        });

        adapter.setOnItemClickListener(new AdRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The cast needs Ad_list to implement Serializable, or it throws
                // ClassCastException; the tapped entry is passed under the key "data".
                bundle.putSerializable("data", (Serializable) ads.get(position));
                AdDetailActivity.open(NewsActivity.this, bundle);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showProgress(boolean ifShow) {
        if (ifShow) {
            MProgressDialog.show(NewsActivity.this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(NewsActivity.this, getResources().getColor(R.color.white));
        noDataLayout = (RelativeLayout) findViewById(R.id.news_no_data_rl);
        hasDataLayout = (RelativeLayout) findViewById(R.id.has_activity_rl);
        recyclerView = (RecyclerView) findViewById(R.id.news_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected MvpPresenter createPresenter() {
        newsPresenter = new NewsPresenter(NewsActivity.this);
        return newsPresenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_icon:
                finish();
                // Besides finishing, the weak reference registered in onCreate is handed back to
                // AppManager.
                AppManager.finishActivityRef(activityRef);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdDetailActivity.finishIfNeeded asks AppManager whether this class is still tracked, so
        // registration has to happen here.
        activityRef = new WeakReference<Activity>(this);
        AppManager.pushActivity(activityRef);
        // newsPresenter is only assigned in createPresenter, so super.onCreate must already have
        // called it, or this line throws NullPointerException.
        newsPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.i(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            // Back also releases the AppManager entry; the default handling that follows then
            // closes the activity.
            AppManager.finishActivityRef(activityRef);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.i(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.i(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onResume");

    }

    @Override
    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        hasDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(getResources().getString(R.string.side_ad_title));
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAdList(List<Ad_list> ad_list) {
        adList.clear();
        // Keeps only entries whose ad id is neither null nor empty: 3 entries with one blank id
        // leave 2. ad_list itself must not be null, because size() is called on it.
        for (int i = 0; i < ad_list.size(); i++) {
            if (!TextUtils.isEmpty(ad_list.get(i).getAd_id())) {
                adList.add(ad_list.get(i));
            }
        }
        // When every entry was dropped, the empty layout is shown, and any earlier adapter stays
        // attached to the hidden list.
        if (adList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            setupAdapter(adList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitivity_news;
    }

    /**
     * Starts this screen from the given Context; with a null bundle it starts with no extras.
     */
    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NewsActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
