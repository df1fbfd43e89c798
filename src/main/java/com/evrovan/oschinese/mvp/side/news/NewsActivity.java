/*
 * Shows the list of ad activities returned by NewsPresenter, with a separate layout for when there
 * are none. onCreate asks for data after super.onCreate. showAds drops entries whose ad id is
 * empty and then either shows the no-activity layout or builds the adapter. Tapping an item opens
 * AdDetailActivity with that ad as a Serializable extra under "data". The load-more listener calls
 * loadData again until a page of fewer than 50 ads sets reachedEnd.
 */
package com.evrovan.oschinese.mvp.side.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.AdListAdapter;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.side.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.MyDecoration;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends MBaseActivity implements NewsContract.NewsView {

    private NewsPresenter newsPresenter;
    private RecyclerView recyclerView;
    private LinearLayout noActivityLayout;
    private RelativeLayout hasActivityLayout;

    private AdListAdapter adapter;
    /**
     * Cleared and refilled by each showAds call; the same list object is given to the adapter and
     * read by the item click listener.
     */
    private List<Ad_list> ads = new ArrayList();
    /**
     * Set when the filtered list is shorter than 50; nothing in this class sets it back to false.
     */
    private boolean reachedEnd;
    private final String tag = NewsActivity.class.getSimpleName();

    /**
     * Copies the bundle into the intent only when it is non-null, so callers may pass null for a
     * plain launch.
     */
    public static void start(Context context, Bundle bundle){
        Intent intent = new Intent(context, NewsActivity.class);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitivity_news;
    }

    @Override
    protected BasePresenter createPresenter() {
        newsPresenter = new NewsPresenter(this);
        return newsPresenter;
    }

    @Override
    @RequiresApi(api = 16)
    protected void initViews() {

        TitleBarUtil.setTitleBarBackground(this, R.drawable.gradation_title);
        noActivityLayout = (LinearLayout) findViewById(R.id.no_activity_ll);
        hasActivityLayout = (RelativeLayout) findViewById(R.id.has_activity_rl);

        recyclerView = (RecyclerView) findViewById(R.id.news_list);                 //RV初始化
        recyclerView.setLayoutManager(new RvLinearLayoutManager(this));
        // Adds a vertical divider between ad rows.
        recyclerView.addItemDecoration(new MyDecoration(NewsActivity.this, LinearLayout.VERTICAL));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newsPresenter is only set in createPresenter, so it must already be assigned by
        // super.onCreate before this call.
        newsPresenter.loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it closes this screen.
        switch (v.getId()){
            case R.id.left_back_icon:
                finish();
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The title comes from the side ad title string, and the back icon is made visible so
        // onClick can close the screen.
        titleText.setText(getResources().getString(R.string.side_ad_title));
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading){
            // Passes a null message, unlike the bill fragments, which pass a loading text.
            MProgressDialog.show(this, null);
        }else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showAds(List<Ad_list> list) {

        //排除掉list中非正常的数据
        ads.clear();
        // Filters out entries with an empty ad id. For example, 3 entries where one has an empty
        // id leave 2 ads, and if all are empty the no-activity layout is shown.
        for (int i = 0; i < list.size(); i++){
            if (!TextUtils.isEmpty(list.get(i).getAd_id())){
                ads.add(list.get(i));
            }
        }

        if (ads.size() == 0){
            noActivityLayout.setVisibility(View.VISIBLE);
        }else {
            hasActivityLayout.setVisibility(View.VISIBLE);
            showAdList(ads);
        }
    }

    /**
     * The final parameter is the field list passed in from showAds, so click positions index the
     * filtered ads rather than the raw response.
     */
    private void showAdList(final List<Ad_list> ads){

        adapter = new AdListAdapter(this, ads, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);

        // A filtered count below 50, for example 10, disables load-more right away.
        if (ads.size() < 50 || ads.size() == 0){
            reachedEnd = true;
            adapter.disableLoadMore();
        }

        adapter.setOnLoadMoreListener(new AdListAdapter.OnAdLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                if (!reachedEnd){
                    // Calls loadData with no paging argument, the same call used on create.
                    presenter.loadData();
                }else {
                    adapter.setLoadEndView(R.layout.load_end_layout);
                    adapter.showLoadEnd();
                }
            }
        });

        adapter.setOnItemClickListener(new AdListAdapter.OnAdItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {   //跳转到广告详情窗口
                Bundle bundle = new Bundle();
                // The cast throws if an Ad_list does not implement Serializable; the ad is passed
                // under the key "data".
                bundle.putSerializable("data", (Serializable) ads.get(position));
                AdDetailActivity.start(NewsActivity.this, bundle);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *"+ tag +"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *"+ tag +"onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+ tag +"onDestroy");
    }
}
