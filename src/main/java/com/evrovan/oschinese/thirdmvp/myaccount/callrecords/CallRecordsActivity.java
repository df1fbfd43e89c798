/*
 * Shows the account's call records as a paged list. onCreate asks CallRecordsPresenter for the
 * first page, and the reply comes back through showCallRecords. Each load-more from the adapter
 * asks for the next page, starting at the last row's call time, and that reply comes back through
 * appendCallRecords. The list handed to the adapter is the same one the load-more listener reads,
 * so rows the adapter appends move the paging cursor. noMoreData stops further requests once a
 * page holds fewer than 50 rows, the size the presenter requests, or the server repeats the
 * previous page. showNoData, showEmptyList and showError all swap noDataLayout in for the list.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.callrecords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.CallLogAdapter;
import com.evrovan.oschinese.bean.CallRecord;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.List;

public class CallRecordsActivity extends MBaseActivity implements CallRecordsView {
    private CallRecordsPresenter presenter;

    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private CallLogAdapter adapter;
    private List<CallRecord> callLogs;
    /**
     * Call-time cursor for the first page; "0" is sent both on create and on the retry tap, and
     * nothing here reassigns it.
     */
    private String lastCallTime = "0";
    /**
     * Once true, it stays true for the life of the list. A fresh showCallRecords resets the
     * adapter and sets it back to false unless that first page is short.
     */
    private boolean noMoreData = false;
    private final String logTag = CallRecordsActivity.class.getSimpleName();

    /**
     * Copies any extras in bundle onto the intent; a null bundle starts the screen with none.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CallRecordsActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_callrecordsdetail;
    }


    @Override
    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCallRecords(List<CallRecord> callLogs) {

        // Null or empty results hide the list with GONE, while showNoData and showEmptyList use
        // INVISIBLE.
        if (callLogs == null || callLogs.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }


        // A fresh adapter replaces any earlier one, so a first-page reload drops every row
        // appended before it.
        this.callLogs = callLogs;
        adapter = new CallLogAdapter(CallRecordsActivity.this, callLogs, true);
        adapter.setHeaderView(R.layout.load_loading_layout);
        adapter.setTopView(R.layout.load_failed_layout);
        adapter.setFooterView(R.layout.load_end_layout);
        noMoreData = false;
        // Pages are 50 rows, matching the presenter's pageSize. A first page of 37 rows means
        // nothing follows, so load-more only shows the end footer.
        if (callLogs.size() < 50 || callLogs.size() == 0) {
            //一开始就返回 不满一页
            noMoreData = true;
            adapter.clearContainer();
        }

        adapter.setOnLoadMoreListener(new CallLogAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReloading) {
                // callLogs here is the list the adapter appends to. After a 50-row page, the next
                // request uses the time of row 50, and after another 50 rows, the time of row 100.
                // Passing true routes the reply to appendCallRecords.
                if (!noMoreData) {
                    // 以最后一条记录的时间继续翻页
                    presenter.loadCallRecords(callLogs.get(callLogs.size() - 1).getCalllog_time(), true);
                } else {
                    adapter.setFooterView(R.layout.load_end_layout);
                    adapter.addFooter();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendCallRecords(List<CallRecord> callLogs) {
        // A null page ends paging: no more requests are made and the end footer is added.
        if (callLogs == null) {
            noMoreData = true;
            adapter.addFooter();
            return;
        }
        // The marker row is never appended, and TextUtils.isEmpty treats both a null and an empty
        // number as the marker.
        if (callLogs.size() == 1 && TextUtils.isEmpty(callLogs.get(0).getCalllog_number())) {
            //this page compare to the lastPage is the same
            noMoreData = true;
            adapter.addFooter();

        } else {
            // The adapter appends to this.callLogs (the list it was given), which moves the
            // load-more cursor to this page's last row.
            adapter.appendItems(callLogs);
            //if the row is small than page
            if (callLogs.size() < 50 || callLogs.size() == 0) {
                // A 50-row page keeps paging open. A 12-row page is appended, and then the end
                // footer closes the list.
                noMoreData = true;
                adapter.addFooter();
            }
        }
    }

    @Override
    public void showLoading(boolean active) {
        if (active) {
            MProgressDialog.show(this, "数据加载中");
        } else {
            MProgressDialog.cancle();
            // adapter stays null until the first showCallRecords, for example when the very first
            // request fails, hence the check.
            if (adapter != null) {
                adapter.setLoading(false);
            }
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        recyclerView = findViewById(R.id.rv_detail);
        noDataLayout = findViewById(R.id.callrecords_no_data_rl);
    }


    @Override
    public void showEmptyList() {
        noDataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Kept in a field as well as returned, because onCreate, onClick and the load-more
        // listener call presenter directly.
        presenter=new CallRecordsPresenter(this);
        return presenter;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                this.finish();
                break;

            // Tapping this view retries from the first page with lastCallTime "0", so the list is
            // replaced rather than extended.
            case R.id.nagv_state:
                JLog.d(logTag, "ngetCallRecords-----agv_state");
                presenter.loadCallRecords(lastCallTime,false);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(logTag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + logTag + "onCreat");

        // presenter must already be set by createPresenter when this runs, or this call throws
        // NullPointerException. The reply arrives later through the view callbacks.
        presenter.loadCallRecords(lastCallTime,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(logTag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + logTag + "onDestroy");
    }


    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(logTag, "- - - - - - - - - - - - - - - - - - - -" + logTag + " onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(logTag, "- - - - - - - - - - - - - - - - - - - -" + logTag + " onResume");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("消费记录");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorCode) {
        noDataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        // Only this code gets a toast; every error, this one included, shows the no-data layout
        // and hides the list.
        if ("20000133".equals(errorCode)) {
            ToastUtil.show(this, "获取通话详单失败");
        }
    }
}
