/*
 * Shows the user's consumption bills as a paged list fed by ConsumeBillPresenter. onResume and
 * taps on the error state ask for the first page from queryTime, without calling reset. showBills
 * builds the adapter and load-more listener. appendBills adds later pages, each requested with the
 * last bill's bill time. A page under 50 entries, a null page, or a single entry with an empty
 * bill number ends paging; showEmpty and showError replace the list with the state view.
 */
package com.evrovan.oschinese.mvp.side.mywallet.userbills.consumebill;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.BaseLoadMoreAdapter;
import com.evrovan.oschinese.adapter.ConsumeBillAdapter;
import com.evrovan.oschinese.bean.ConsumeBill;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.NotAndGetfailView;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;

import java.util.List;

/**
 * 消费账单
 */

public class ConsumeBillFragment extends BaseFragment implements ConsumeBillContract.ConsumeBillView{

    private RecyclerView recyclerView;
    private NotAndGetfailView stateView;
    private ConsumeBillAdapter adapter;
    /**
     * The list given to showBills; later pages are appended here, and its last entry gives the
     * bill time for the next request.
     */
    private List<ConsumeBill> bills;
    /**
     * True once no further pages should be requested; checked by the load-more listener before
     * each call.
     */
    private boolean reachedEnd;
    /**
     * Fixed start value used for every first-page request; it is never updated from the loaded
     * data.
     */
    private String queryTime = "0";     //查询起始时间
    private ConsumeBillPresenter consumeBillPresenter;
    private String tag = ConsumeBillFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_consumebill;
    }

    @Override
    protected BasePresenter createPresenter() {
        consumeBillPresenter = new ConsumeBillPresenter(getContext());
        return consumeBillPresenter;
    }

    //控件的初始化
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+ tag +" initView");
        recyclerView = (RecyclerView) view.findViewById(R.id.consumebill_detail);
        recyclerView.setLayoutManager(new RvLinearLayoutManager(getContext()));

        stateView = (NotAndGetfailView) view.findViewById(R.id.nagv_state);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the first-page request. The view is only clickable after showError, so
                // this runs as a retry.
                consumeBillPresenter.loadBills(queryTime, false);

            }
        });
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
    public void showBills(List<ConsumeBill> list) {
        stateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        bills = list;
        // Cleared for every fresh first page, so a new result can turn load-more back on.
        reachedEnd = false;
        for (int i = 0; i < bills.size(); i++){
            Log.i(tag, bills.get(i).toString());
        }
        // Each call builds a new adapter on the given list, so rows appended earlier are dropped.
        adapter = new ConsumeBillAdapter(getContext(), bills, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);

        //赋了值之后便可以加载更多了，如果没有获取到值，无需加载
        if (list.size() < 50 || list.size() == 0){
            // For example, a first page of 20 bills disables load-more immediately, and a page of
            // exactly 50 leaves it enabled.
            reachedEnd = true;
            adapter.disableLoadMore();
        }

        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                if (!reachedEnd){
                    //加载更多，只需要最后一条账单的时间
                    consumeBillPresenter.loadBills(bills.get(bills.size()-1).getBill_time(), true);
                }else {
                    //加载完成
                    adapter.setLoadEndView(R.layout.load_end_layout);
                    // Reached when a footer load fires after paging has ended; the end view is set
                    // again before it is shown.
                    adapter.showLoadEnd();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendBills(List<ConsumeBill> list) {
        stateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Each of the three branches hides the state view first, so appended results always show
        // the list.
        if (list == null){
            //已加载结束
            reachedEnd = true;
            adapter.showLoadEnd();
        }else if (list.size()==1&& TextUtils.isEmpty(list.get(0).getBill_number())){
            //什么都没获取到
            reachedEnd = true;
            adapter.showLoadEnd();
        }else {
            // Kept in step with the adapter so bills.get(size-1) stays the last row on screen.
            bills.addAll(list);
            adapter.appendData(list);

            // A short page, for example 7 entries, is appended and then marks the end.
            if (list.size() < 50 || list.size() == 0){
                reachedEnd = true;
                adapter.showLoadEnd();
            }
        }
    }

    @Override
    public void showEmpty() {
        // INVISIBLE keeps the list's layout space while the state view is shown on top.
        recyclerView.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);

        // Not clickable for no-data, unlike showError, so only a failed load can be retried by
        // tapping.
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
        // No reset here, unlike the charge bill screen; each resume simply asks for the first page
        // from queryTime again.
        consumeBillPresenter.loadBills(queryTime, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -"+ tag +" onPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -"+ tag +" onHiddenChanged" + isVisibleToUser);
        if (isVisibleToUser){
            Log.i(tag, "已切换到"+ tag +"界面");
        }else {
            Log.i(tag, tag + "界面切换到后台");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+ tag +" onDestroy");
    }
}
