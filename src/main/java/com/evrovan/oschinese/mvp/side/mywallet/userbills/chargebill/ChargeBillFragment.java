/*
 * Shows the user's payment bills as a paged list fed by ChargeBillPresenter. Every onResume resets
 * the presenter and asks for the first page from queryTime. The results come back through the view
 * callbacks: showBills builds a fresh adapter, appendBills adds later pages, and showEmpty or
 * showError swap the list for the state view. A page of fewer than 50 bills, or an empty marker,
 * ends paging. Each load-more request passes the last loaded bill's payorder time as its start
 * point.
 */
package com.evrovan.oschinese.mvp.side.mywallet.userbills.chargebill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.BaseLoadMoreAdapter;
import com.evrovan.oschinese.adapter.ChargeBillAdapter;
import com.evrovan.oschinese.bean.ChargeBill;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.NotAndGetfailView;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;

import java.util.List;

/**
 * 付款账单的fragment
 */

public class ChargeBillFragment extends BaseFragment implements ChargeBillContract.ChargeBillView{

    private RecyclerView recyclerView;
    private NotAndGetfailView stateView;
    /**
     * The list given to showBills; appendBills grows this same list, and the load-more listener
     * reads its last element to get the next query time.
     */
    private List<ChargeBill> bills;
    /**
     * Only ever passed to first-page requests (resume and retry) and never advanced, so those
     * always start from "0".
     */
    private String queryTime = "0";     //查询起始时间
    /**
     * Becomes true on a short page or an empty marker; while it is true, load-more shows the end
     * footer instead of making a request.
     */
    private boolean reachedEnd;
    private ChargeBillAdapter adapter;
    private ChargeBillPresenter chargeBillPresenter;
    private String tag = ChargeBillFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_chargebill;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in its own field because reset and loadBills are called on it directly, while the
        // base class only receives it as a BasePresenter.
        chargeBillPresenter = new ChargeBillPresenter(getContext());
        return chargeBillPresenter;
    }

    //控件在onViewCreated中初始化
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+ tag +" onViewCreated");
        recyclerView = (RecyclerView) view.findViewById(R.id.chargebill_detail);
        recyclerView.setLayoutManager(new RvLinearLayoutManager(getContext()));

        stateView = (NotAndGetfailView) view.findViewById(R.id.nagv_state);
        //在点击的时候，强制刷新一次数据
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same reset-then-load pair as onResume, so a retry after an error
                // repeats the initial first-page request.
                chargeBillPresenter.reset();
                chargeBillPresenter.loadBills(queryTime, false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the change; loading is driven by onResume, not by this hint.
        super.setUserVisibleHint(isVisibleToUser);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag +" onHiddenChanged" + isVisibleToUser);
        if (isVisibleToUser){
            Log.i(tag, "已切换到"+ tag +"界面");
        }else {
            Log.i(tag, tag + "界面切换到后台");
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show){
            MProgressDialog.show(getContext(), "数据加载中");
        }else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showBills(List<ChargeBill> bills) {
        stateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        this.bills = bills;

        for (int i = 0; i < this.bills.size(); i++){
            Log.i(tag, this.bills.get(i).toString());
        }
        // A new adapter is built for each first-page result, so pages appended earlier go away
        // with the old adapter.
        adapter = new ChargeBillAdapter(getContext(), this.bills, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);

        // Reset so that a fresh first page turns paging back on. For example, 50 bills keep
        // load-more active, while 12 bills set reachedEnd and disable load-more at once.
        reachedEnd = false;
        if (bills.size() < 50 || bills.size() == 0){
            reachedEnd = true;
            adapter.disableLoadMore();
        }

        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                if (!reachedEnd){
                    // Asks for the next page from the last bill's payorder time, for example the
                    // 50th bill's time after one full page; true marks this as a load-more
                    // request.
                    chargeBillPresenter.loadBills(ChargeBillFragment.this.bills.get(ChargeBillFragment.this.bills.size()-1).getPayorder_time(), true);
                }else {
                    adapter.setLoadEndView(R.layout.load_end_layout);
                    adapter.showLoadEnd();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendBills(List<ChargeBill> list) {
        stateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A null page means nothing more is available, so the end footer is shown and nothing is
        // appended.
        if (list == null){
            reachedEnd = true;
            adapter.showLoadEnd();
        }else if (list.size()==1 && TextUtils.isEmpty(list.get(0).getPayorder_id())){
            reachedEnd = true;
            adapter.showLoadEnd();
        }else {
            // Added to both the fragment's list and the adapter, so the next load-more reads its
            // time from the last row actually loaded.
            bills.addAll(list);
            adapter.appendData(list);
            // A partial page, for example 30 of 50, is treated as the last one.
            if (list.size() < 50 || list.size() == 0){
                reachedEnd = true;
                adapter.showLoadEnd();
            }
        }
    }

    @Override
    public void showEmpty() {

        // INVISIBLE rather than GONE, so the list keeps its layout space while the state view
        // covers it.
        recyclerView.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);

        // Turned off for no-data, so tapping the picture does nothing; showError turns it on so a
        // tap retries.
        stateView.setClickable(false);
        stateView.setIvDrawble(getActivity().getResources().getDrawable(R.drawable.no_data_pic));
    }

    @Override
    public void showError(String error) {

        recyclerView.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setClickable(true);
        stateView.setIvDrawble(getActivity().getResources().getDrawable(R.drawable.get_data_fail));
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -"+ tag +" onResume");
        // Runs on every resume, so coming back to this fragment always reloads the first page and
        // rebuilds the adapter through showBills.
        chargeBillPresenter.reset();
        chargeBillPresenter.loadBills(queryTime, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -"+ tag +" onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+ tag +" onDestroy");
    }
}
