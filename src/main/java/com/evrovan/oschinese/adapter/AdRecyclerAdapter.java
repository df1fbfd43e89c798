/*
 * Feeds a RecyclerView with ad rows. When load-more is enabled and data exists, it adds one
 * trailing row that hosts a RelativeLayout container showing a single view at a time: the header,
 * or the loading/end footer. With an empty list the single row is the empty view, or, once
 * loadMoreEnd is set, the failed view or a blank view. A scroll listener added on attach calls the
 * load-more listener when the last row becomes visible, but only while the header is in the
 * container.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;

import java.util.ArrayList;
import java.util.List;

public class AdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean loadMoreEnabled;

    /**
     * Created lazily by addToContainer or onCreateViewHolder; it is the itemView of the load-more
     * row and holds at most one child.
     */
    private RelativeLayout layoutContainer;
    private List<Ad_list> data;
    /**
     * Holds the view from setLoadingView or setEndViewRes, whichever ran last; addLoadingView
     * shows it.
     */
    private View footerView;
    private View headerView;
    private View loadingView;
    private View emptyView;
    private View failedView;

    /**
     * With empty data, selects the failed or blank row instead of the empty view.
     */
    private boolean loadMoreEnd;
    private boolean loadMoreDone;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A null list becomes an empty one, so data is never null afterwards. TAG is already set here
     * because instance field initialisers run before the constructor body.
     */
    public AdRecyclerAdapter(Context context, List<Ad_list> data, boolean loadMoreEnabled) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
        Log.i(TAG, "list length : " + this.data.size());
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Removes any previous header or footer first. It gives the view full-width, wrap-height
     * params, since inflateView inflates without a parent. A null view leaves the container
     * untouched.
     */
    private void addToContainer(View view) {
        if (view == null) return;
        if (layoutContainer == null) layoutContainer = new RelativeLayout(context);
        clearContainer();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutContainer.addView(view, params);
    }

    /**
     * GridLayoutManager is a LinearLayoutManager subclass and takes the first branch. Any other
     * manager yields NO_POSITION (-1), so the "+1 equals count" check matches only when the count
     * is 0.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof StaggeredGridLayoutManager)
            return findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        return RecyclerView.NO_POSITION;
    }

    /**
     * Expects a non-empty array; the staggered manager supplies one entry per span, e.g. {7, 9}
     * gives 9.
     */
    public static int findMax(int[] data) {
        int max = data[0];
        for (int value : data) if (value > max) max = value;
        return max;
    }

    public static View inflateView(Context context, int viewRes) {
        // A resource ID of 0 or below yields null, which the setters store and addToContainer
        // ignores.
        if (viewRes <= 0) return null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(viewRes, null);
    }

    private boolean isLoadMorePosition(int position) {
        // Example: 5 ads with load-more on give a count of 6, so position 5 is the load-more row.
        // With empty data and an empty view the count is 1, and position 0 also qualifies.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }

    /**
     * Stays true until the first onScrolled call in which the last row is not visible. While it is
     * true, load-more is checked on every scroll callback rather than only when scrolling stops.
     */
    private boolean isFirstScroll = true;

    private void triggerLoadMore() {
        if (loadMoreDone) return;
        // Fires only while the header is the container's child. Once addLoadingView or
        // setEndViewRes puts the footer there, further scrolls to the end do not repeat the
        // request until setHeaderView restores the header.
        if (layoutContainer.getChildAt(0) == headerView) {
            if (loadMoreListener != null) loadMoreListener.onLoadMore(false);
        }
    }

    private void addLoadMoreListener(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        // Checked once at attach time, so setOnLoadMoreListener must be called before the adapter
        // is attached, or no scroll listener is added.
        if (loadMoreEnabled && loadMoreListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                    if (!isFirstScroll) {
                        if (findLastVisiblePosition(layoutManager) + 1 == getItemCount()) triggerLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (isFirstScroll) {
                        // RecyclerView also calls onScrolled after layout changes, so a list short
                        // enough to show its last row requests load-more without any user scroll.
                        if (findLastVisiblePosition(layoutManager) + 1 == getItemCount()) triggerLoadMore();
                        else isFirstScroll = false;
                    }
                }
            });
        }
    }

    public int getLoadMoreCount() {
        return (loadMoreEnabled && !data.isEmpty()) ? 1 : 0;
    }

    public void addLoadingView() {
        if (footerView != null) addToContainer(footerView);
    }

    public void clearContainer() {
        layoutContainer.removeAllViews();
    }

    public void setLoadingViewRes(int loadingViewRes) {
        setLoadingView(inflateView(context, loadingViewRes));
    }

    public void setLoadingView(View loadingView) {
        this.footerView = loadingView;
    }

    public void setEmptyViewRes(int emptyViewRes) {
        setEmptyView(inflateView(context, emptyViewRes));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setFailedViewRes(int failedViewRes) {
        // Stored directly and shown only through the Failed type, which needs empty data, an empty
        // view and loadMoreEnd.
        this.failedView = inflateView(context, failedViewRes);
    }

    /**
     * The end view becomes the footer view and is shown in the container at once.
     */
    public void setEndViewRes(int endViewRes) {
        View endView = inflateView(context, endViewRes);
        setLoadingView(endView);
        addToContainer(endView);
    }

    public void setHeaderViewRes(int headerViewRes) {
        setHeaderView(inflateView(context, headerViewRes));
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        addToContainer(headerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (data.isEmpty() && emptyView != null) return 1;
        return data.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (data.isEmpty()) {
            // Trace for empty data: the count is 1 only when an empty view exists. This returns
            // Empty unless loadMoreEnd is set; then it returns Failed if a failed view exists,
            // else Simple.
            if (emptyView != null && !loadMoreEnd) return ViewType.Empty;
            else {
                if (loadMoreEnd && failedView != null) return ViewType.Failed;
                else return ViewType.Simple;
            }
        }
        if (isLoadMorePosition(position)) return ViewType.Load;
        else return ViewType.Item;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager is read once here, so it must be set before the adapter. Otherwise no
        // span lookup is installed and the scroll listener always sees NO_POSITION.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // the load-more item spans the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isLoadMorePosition(position)) return gridLayoutManager.getSpanCount();
                    else return 1;
                }
            });
        }
        addLoadMoreListener(recyclerView, layoutManager);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView coverImage;

        public AdViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            rootLayout = view.findViewById(R.id.ad_root);
            coverImage = view.findViewById(R.id.ad_iv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AdViewHolder) {
            // Only Item rows reach this point, and they sit at positions below data.size(), so the
            // index is in range.
            Ad_list video = data.get(position);
            if (video == null) return;
            Log.i(TAG, "活动条目内容 : {" + video.toString() + "}");
            final AdViewHolder adHolder = (AdViewHolder) viewHolder;

            adHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time and has no null check, so
                    // setOnItemClickListener must be called before rows can be clicked.
                    itemClickListener.onItemClick(adHolder.rootLayout, position);
                }
            });
            GlideImageLoader2.loadImage(context, data.get(position).getAd_pic(), adHolder.coverImage);


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ViewType.Item:
                viewHolder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_list_item, parent, false));
                break;
            case ViewType.Load:
                // All load-more rows share this single container view, which works because the
                // adapter exposes at most one such row.
                if (layoutContainer == null) layoutContainer = new RelativeLayout(context);
                viewHolder = HeaderViewHolder.create(layoutContainer);
                break;
            case ViewType.Empty:
                // Empty and Failed are returned only when their view is non-null, so these holders
                // never wrap null.
                viewHolder = HeaderViewHolder.create(emptyView);
                break;
            case ViewType.Simple:
                viewHolder = HeaderViewHolder.create(new View(context));
                break;
            case ViewType.Failed:
                viewHolder = HeaderViewHolder.create(failedView);
                break;
        }
        return viewHolder;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(boolean isReload);
    }

    private OnLoadMoreListener loadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered layouts have no span lookup, so the load-more row is widened here through
        // full-span params; params from other managers are left alone.
        if (isLoadMorePosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) return;
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            lp.setFullSpan(true);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderViewHolder(View itemView) {
            super(itemView);
        }

        public static HeaderViewHolder create(View view) {
            return new HeaderViewHolder(view);
        }
    }

    /**
     * Any new type needs its own case in onCreateViewHolder, which otherwise returns a null
     * holder.
     */
    private static class ViewType {
        private static final int Item = 100001;
        private static final int Load = 100002;
        private static final int Empty = 100003;
        private static final int Simple = 100004;
        private static final int Failed = 100005;
    }

    protected Context context;

    private final String TAG = AdRecyclerAdapter.class.getSimpleName();
}
