/*
 * Call detail list with paged loading. The first page is requested on creation, and later pages
 * are requested when BaseLoadMoreAdapter fires its load-more callback. The presenter answers
 * through showRecords for the first page and appendRecords for later pages. On failure or an empty
 * result it calls showEmpty, showLoadFailed or showErrorMessage, which hide the list behind a
 * status view. The records list and the noMoreData flag are shared by the callback and both result
 * methods. A page with fewer than 50 records ends paging, and after that no more requests are
 * sent.
 */
package com.evrovan.oschinese.mvp.side.callrecords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.BaseLoadMoreAdapter;
import com.evrovan.oschinese.bean.CallRecord;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.NotAndGetfailView;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.List;

public class CallRecordsActivity extends MBaseActivity implements CallRecordsContract.View2 {
    private RecyclerView recyclerView;
    private NotAndGetfailView statusView;
    /**
     * Cursor for the first page; it is only read in this class, so the first request and every
     * retry send "0".
     */
    private String lastCallTime = "0";
    /**
     * Once set to true it is never reset in this class, so paging stays finished for this activity
     * instance.
     */
    private boolean noMoreData = false;
    private List<CallRecord> records;
    private BaseLoadMoreAdapter adapter;
    private CallRecordsPresenter presenter;
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CallRecordsActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("通话详单");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_callrecordsdetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+tag+"onCreat");
        // First-page request with append=false; the presenter field was filled by createPresenter
        // during super.onCreate.
        presenter.loadRecords(lastCallTime, false);
    }

    @Override
    protected void initViews() {
        TitleBarUtil.setTitleBackground(this,R.drawable.gradation_title);
        statusView = (NotAndGetfailView) findViewById(R.id.nagv_state);
        recyclerView = (RecyclerView) findViewById(R.id.rv_detail);
        statusView.setOnClickListener(this);

    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new CallRecordsPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nagv_state:
                JLog.d(tag, "ngetCallRecords-----agv_state");
                // A retry reloads the first page rather than the page that failed.
                presenter.loadRecords(lastCallTime, false);
                break;
            case R.id.left_back_icon:
                finish();
                break;

        }
    }

    @Override
    public void showLoadFailed() {
        // 显示失败页面
        statusView.setVisibility(View.VISIBLE);
        // Clickable here, so tapping the failure image runs the retry in onClick.
        statusView.setClickable(true);
        statusView.setIvDrawble(getResources().getDrawable(R.drawable.get_data_fail));
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            MProgressDialog.show(this, "数据加载中");
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showErrorMessage(String error) {

        statusView.setVisibility(View.VISIBLE);
        statusView.setClickable(true);
        statusView.setIvDrawble(getResources().getDrawable(R.drawable.get_data_fail));
        recyclerView.setVisibility(View.INVISIBLE);


        // A toast appears only for this one error code; any other code just shows the failure
        // view.
        if (!"20000133".equals(error)) {
        } else {
            ToastUtil.show(this, "获取通话详单失败");
        }
    }

    @Override
    public void showEmpty() {
        statusView.setVisibility(View.VISIBLE);
        // Not clickable, so an empty result gives no tap-to-retry.
        statusView.setClickable(false);
        statusView.setIvDrawble(getResources().getDrawable(R.drawable.no_data_pic));
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showRecords(List<CallRecord> data) {
        statusView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        records = data;

        // Each call builds a fresh adapter and listener, replacing any earlier ones, for example
        // after a retry.
        adapter = new BaseLoadMoreAdapter(this, records, true);
        adapter.setLoadingLayout(R.layout.load_loading_layout);
        adapter.setFailedLayout(R.layout.load_failed_layout);
        adapter.setEndLayout(R.layout.load_end_layout);

        // Example: a first page of 30 records gives 30 < 50, so paging ends at once; a full page
        // of 50 leaves load-more active.
        if (data.size() < 50 || data.size() == 0) {
            noMoreData = true;
            adapter.setNoMoreData();
        }

        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isRetry) {
                if (!noMoreData) {
                    // The last record's calllog_time is the cursor for the next page. records is
                    // never empty here, because an empty first page sets noMoreData.
                    presenter.loadRecords(records.get(records.size() - 1).getCalllog_time(), true);
                } else {
                    adapter.setEndLayout(R.layout.load_end_layout);
                    adapter.showEnd();
                }
            }
        });

        recyclerView.setLayoutManager(new RvLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


    }


    @Override
    public void appendRecords(List<CallRecord> data) {
        //加载更多数据成功时
        statusView.setVisibility(View.GONE);
        // A null page is treated as the end of the data, not as an error.
        if (data == null) {
            noMoreData = true;
            adapter.showEnd();
            return;
        }

        //接口到底了，没有更多数据
        if (data.size() == 1 && TextUtils.isEmpty(data.get(0).getCalllog_number())) {
            noMoreData = true;
            adapter.showEnd();
            return;
        }
        records.addAll(data);//加到记录数据集合里
        adapter.addData(data);//加到适配器里
        // Example: 120 records arrive as 50, then 50, then 20; the 20-record page is appended and
        // then ends paging.
        if (data.size() < 50 || data.size() == 0) {
            noMoreData = true;
            adapter.showEnd();
        }

    }


    private final String tag =CallRecordsActivity.class.getSimpleName();


    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag,"- - - - - - - - - - - - - - - - - - - -"+tag+" onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag,"- - - - - - - - - - - - - - - - - - - -"+ tag +" onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+tag+"onDestroy");
    }
}
