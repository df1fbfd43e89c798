/*
 * Feeds call-history records into a RecyclerView, drawing one row per record plus a trailing
 * load-more row, or a single placeholder row when there are no records. The load-more row is one
 * shared RelativeLayout that holds either the header view, set by setHeaderView, or the footer
 * view, swapped in by addFooter. A scroll listener registered on attach asks the
 * OnLoadMoreListener for another page only while the header view is showing and no request is
 * pending. The caller then adds the page with appendItems and clears the pending flag with
 * setLoading(false). Grid and staggered-grid layouts stretch the load-more row across the full
 * width.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.CallRecord;
import com.evrovan.oschinese.uitl.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录的adapter。
 * 支持header以及加载更多view
 */

public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; only
     * TYPE_ITEM rows get record data bound.
     */
    private static final int TYPE_ITEM = 100001;
    private static final int TYPE_FOOTER = 100002;
    private static final int TYPE_EMPTY = 100003;
    private static final int TYPE_ONE_EMPTY = 100004;
    private static final int TYPE_ERROR = 100005;
    protected Context context;
    /**
     * The caller's list is kept as is, so appendItems adds into that same list; a null argument is
     * replaced by a new empty list.
     */
    private List<CallRecord> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    /**
     * Single container reused as the view of every footer holder, created lazily by
     * addContainerView or onCreateViewHolder and holding at most one child at a time.
     */
    private RelativeLayout loadMoreContainer;
    /**
     * Set true when a load-more request is sent and kept true until the caller calls
     * setLoading(false), which blocks repeat requests in between.
     */
    private boolean loading;
    private View footerView;
    private View emptyView;
    private boolean noMore;
    private View errorView;
    private View headerView;
    private View topView;

    /**
     * True until the first scroll callback that finds the list not at its end; while true,
     * onScrolled alone can trigger a load, and after that only an idle scroll state can.
     */
    private boolean firstScroll = true;

    /**
     * 构造
     *
     * @param ctx               上下文
     * @param coll              数据集合
     * @param loadMoreEnable    加载更多功能
     */
    public CallLogAdapter(Context ctx, List<CallRecord> coll, boolean loadMoreEnable) {
        context = ctx;
        items = (coll == null) ? new ArrayList<>() : coll;
        loadMoreEnabled = loadMoreEnable;
    }

    /**
     * Empties the container before adding, so the header and footer views replace each other
     * rather than stacking; a null view leaves the container and its current child unchanged.
     */
    private void addContainerView(View view) {
        if (view == null) {
            return;
        }
        if (loadMoreContainer == null) {
            loadMoreContainer = new RelativeLayout(context);
        }
        clearContainer();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadMoreContainer.addView(view, layoutParams);
    }

    /**
     * GridLayoutManager is a LinearLayoutManager subclass, so grids take the first branch; any
     * other manager yields -1, which matches the end-of-list test only when the adapter has no
     * rows.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {

            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return findMaxPosition(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        }
        return -1;
    }

    /**
     * Returns the largest entry, e.g. span positions [3, 7, 5] give 7; an empty array throws at
     * positions[0].
     */
    public static int findMaxPosition(int[] positions) {
        int maxPosition = positions[0];
        for (int i : positions) {
            if (i > maxPosition) {
                maxPosition = i;
            }
        }
        return maxPosition;
    }

    /**
     * Returns null for a non-positive resource id; inflating with a null parent means layout
     * params declared on the layout's root are not applied.
     */
    public static View inflateView(Context context, int layoutId) {
        if (layoutId <= 0) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        return view;
    }

    /**
     * 判断当前位置是否尾部加载列表
     */
    private boolean isLoadMorePosition(int position) {
        // With 10 records and load-more enabled, getItemCount is 11 and only position 10
        // qualifies; the >= also makes any later position count.
        return loadMoreEnabled && (position >= getItemCount() - 1);
    }

    /**
     * 边界检测，产生载入更多事件
     */
    private void checkLoadMore() {
        // 正在载入更多中
        if (loading) {
            return;
        }
        // A request is sent only while the container's first child is the header view, so swapping
        // in the footer view with addFooter stops further requests. The container must already
        // exist here, as it does once a header view is set or a footer holder is created.
        if ((loadMoreContainer.getChildAt(0) == headerView)) {
            if (loadMoreListener != null) {
                // Marked before the callback so later scroll events are ignored until the caller
                // calls setLoading(false).
                loading = true;
                loadMoreListener.onLoadMore(false);
            }
        }
    }

    /**
     * The caller clears this once the requested page, or its failure, has come back.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 监听滑动，实现自动载入更多操作
     */
    private void addLoadMoreListener(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // 加载更多功能不可用 || 载入更多监听为空
        if (!loadMoreEnabled || loadMoreListener == null) {
            // Checked once at attach time, so setOnLoadMoreListener must be called before the
            // adapter is set on the RecyclerView for automatic loading to happen.
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After the first scroll, a load is considered only when scrolling stops with the
                // last row visible, e.g. last visible position 10 with 11 rows gives 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !firstScroll && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {

                    checkLoadMore();

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView2, int dx, int dy) {
                super.onScrolled(recyclerView2, dx, dy);
                // RecyclerView also reports onScrolled after a layout pass, so a first page that
                // already shows its last row can request the next page without any user scroll.
                if (firstScroll && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                    checkLoadMore();
                } else if (firstScroll) {
                    firstScroll = false;
                }
            }
        });
    }

    /**
     * 是否包含 上拉加载
     */
    public int getFooterCount() {
        // Zero when the list is empty, so an empty list never shows the load-more row.
        return loadMoreEnabled && !items.isEmpty() ? 1 : 0;
    }

    /**
     * 添加加载更多布局到容器
     */
    public void addFooter() {
        if (footerView != null) {
            // Replaces whatever the container shows, normally the header view; nothing happens
            // until setFooterView has supplied a view.
            addContainerView(footerView);
        }
    }

    /**
     * 清空加载更多容器
     */
    public void clearContainer() {
        // Throws if the container was never created; it exists once a header view is set or a
        // footer holder has been created.
        loadMoreContainer.removeAllViews();
    }

    /**
     * 设置加载更多布局
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setTopView(int resId) {
        setTopView(inflateView(context, resId));
    }

    public void setTopView(View topView) {
        this.topView = topView;

    }

    /**
     * 设置加载更多布局
     */
    public void setFooterView(int resId) {
        setFooterView(inflateView(context, resId));
    }

    public void appendItems(List<CallRecord> items) {
        // The inserted range starts at the old size: with 10 existing records and 5 new ones,
        // positions 10 to 14 are announced and the load-more row moves to 15.
        int count = items.size();
        Log.e("TAG", "size----->" + count);
        this.items.addAll(items);
        this.notifyItemRangeInserted(this.items.size() - count, count);
    }

    private static class CallFooterViewHolder extends RecyclerView.ViewHolder {

        private CallFooterViewHolder(View itemView) {
            super(itemView);
        }

        public static CallFooterViewHolder create(View itemView) {
            return new CallFooterViewHolder(itemView);
        }
    }

    /**
     * 设置顶部布局view
     *
     * @param resId 顶部布局view
     */
    public void setHeaderView(int resId) {
        setHeaderView(inflateView(context, resId));
    }

    /**
     * 设置顶部布局view
     *
     * @param headerView 顶部布局view
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Puts the header view straight into the load-more container, replacing any footer view
        // shown there, which lets checkLoadMore send requests again.
        addContainerView(headerView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        // An empty list shows one placeholder row only if an empty view exists; otherwise it
        // contributes zero rows, because getFooterCount is also zero.
        if (items.isEmpty() && emptyView != null) {
            return 1;
        }
        return items.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Empty-list cases pick the placeholder: the empty view unless noMore is set, the error
        // view when noMore is set and one exists, and a blank view otherwise.
        if (items.isEmpty()) {
            //填充空白布局
            if (emptyView != null && !noMore) {
                return TYPE_EMPTY;
            } else if (noMore && errorView != null) {
                return TYPE_ERROR;
            } else {
                return TYPE_ONE_EMPTY;
            }
        }
        if (isLoadMorePosition(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Gives the load-more row every span of the grid so it fills a full row; record rows
            // take one span each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    if (isLoadMorePosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
        addLoadMoreListener(recyclerView, layoutManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only record rows bind data; footer, empty and error holders show their views as they
        // are.
        if (holder instanceof CallRecordViewHolder) {
            CallRecord record = items.get(position);
            if (record == null) {
                return;
            }
            CallRecordViewHolder recordViewHolder = (CallRecordViewHolder) holder;
            recordViewHolder.timeText.setText(DateUtils.convertToLocalDateTime(record.getCalllog_time()));
            recordViewHolder.numberText.setText(record.getCalllog_number());
            if ("1".equals(record.getCalllog_callingtype())) {//主被叫,1主叫，2被叫
                recordViewHolder.typeIcon.setImageResource(R.drawable.third_calling_out);
            }
            if ("2".equals(record.getCalllog_callingtype())) {//主被叫,1主叫，2被叫
                recordViewHolder.typeIcon.setImageResource(R.drawable.third_calling_in);
            }
            // Only the charged branch sets the text colour; the other branch changes the text
            // alone.
            if ("1".equals(record.getCalllog_costtype())) {//通话结果，1计费，其他不计费
                recordViewHolder.durationText.setText(DateUtils.formatDurationMinutes(record.getCalllog_callingduration()));//通话时长
                recordViewHolder.durationText.setTextColor(context.getResources().getColor(R.color.sysmsg_title_tv));
            } else {
                recordViewHolder.durationText.setText("免费");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new CallRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.third_callrecords_item, parent, false));
                break;
            case TYPE_FOOTER:
                // Every footer holder wraps this same container view, created here if no header or
                // footer view was ever added.
                if (loadMoreContainer == null) {
                    loadMoreContainer = new RelativeLayout(context);
                }
                holder = CallFooterViewHolder.create(loadMoreContainer);
                break;
            case TYPE_EMPTY:
                // Empty and error holders wrap the stored emptyView and errorView, while the blank
                // case gets a fresh empty View; unknown types return a null holder.
                holder = CallFooterViewHolder.create(emptyView);
                break;
            case TYPE_ONE_EMPTY:
                holder = CallFooterViewHolder.create(new View(context));
                break;
            case TYPE_ERROR:
                holder = CallFooterViewHolder.create(errorView);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * 添加加载更多监听
     */
    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    /**
     * load more listener
     */
    public interface OnLoadMoreListener {
        /**
         * on load more
         */
        void onLoadMore(boolean isReload);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 当加载更多可见时；设置为填充整行
        if (isLoadMorePosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                params.setFullSpan(true);
            }
        }
    }

    private static class CallRecordViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView numberText;
        TextView durationText;
        ImageView typeIcon;

        public CallRecordViewHolder(View v) {
            super(v);
            //view 绑定
            bindViews(v);
        }

        private void bindViews(View view) {
            //record_item_data
            timeText = view.findViewById(R.id.record_item_data);
            //record_item_number
            numberText = view.findViewById(R.id.record_item_number);
            //tv_time_price
            durationText = view.findViewById(R.id.tv_time_price);
            //record_calltype 主被叫
            typeIcon = view.findViewById(R.id.record_calltype);
        }
    }
}
