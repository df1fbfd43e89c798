/*
 * Adapter that lists SmsMessage2 system messages as expandable, swipeable rows, with an optional
 * trailing load-more row and placeholder rows when the list is empty. The showControls array runs
 * parallel to dataList and holds each row's expanded state. A row click runs toggleControl, which
 * flips that flag, turns an isread value of "1" into "0", tells onItemReadListener and redraws
 * every row. While redrawing, onBindViewHolder animates the arrow of the row held in the static
 * clickedPosition. The scroll listener that asks for more data is attached only in
 * onAttachedToRecyclerView, so setOnLoadMoreListener must be called before the adapter is set on
 * the RecyclerView.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.oschinese.uitl.ArrayUtil;
import com.evrovan.oschinese.uitl.LinkifySpannableUtils;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SysMsgAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ITEM = 100001;   //普通的item
    private static final int VIEW_TYPE_LOAD_MORE = 100002;   //加载更多
    private static final int VIEW_TYPE_EMPTY = 100003;   //空的视图
    private static final int VIEW_TYPE_DEFAULT = 100004;   //没有空的视图
    private static final int VIEW_TYPE_ERROR = 100005;   //数据加载错误的视图

    protected Context context;
    /**
     * The constructor turns a null list into an empty one, while setData and updateData store the
     * caller's list reference as it is.
     */
    private List<SmsMessage2> dataList;
    private OnDeleteClickListener onDeleteClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemReadListener onItemReadListener;
    /**
     * 是否加载更多
     */
    private boolean hasLoadMore;
    /**
     * 正在加载更多
     */
    private boolean loadingMore;
    /**
     * 首次滑动
     */
    private boolean initialScroll = true;

    private boolean swipeEnabled = true;

    /**
     * When the data is empty, this decides between the empty view and the error view.
     */
    private boolean loadFailed;

    /**
     * Used as the itemView of the load-more row and created lazily here or in onCreateViewHolder.
     * It holds at most one child, because addToContainer clears it first.
     */
    private RelativeLayout containerLayout;
    private View loadMoreView;
    private View headerView;
    private View footerView;
    private View emptyView;
    private View errorView;

    /**
     * Holds one flag per message, true meaning expanded. It is rebuilt all collapsed whenever the
     * list size changes, so its indexes stay aligned with dataList.
     */
    private boolean[] showControls;
    /**
     * Static, so it is shared by every instance of this adapter; -1 means no row. Set by row
     * clicks and reset by removeItem and updateData.
     */
    public static int clickedPosition=-1;


    /**
     * The yyyyMMdd pattern turns a date into an integer, so two days can be ordered by comparing
     * plain ints.
     */
    private SimpleDateFormat dayFormat;
    private Long createTime;
    private int today;
    private final String tag = SysMsgAdapter.class.getSimpleName();

    /**
     * Every row starts collapsed, because the new boolean array is all false.
     */
    public SysMsgAdapter(Context context, List<SmsMessage2> data, boolean hasLoadMore) {
        this.context = context;
        if (null == data) data = new ArrayList<>();
        this.dataList = data;
        this.showControls = new boolean[data.size()];
        this.hasLoadMore = hasLoadMore;

        this.createTime = System.currentTimeMillis();
        dayFormat = new SimpleDateFormat("yyyyMMdd");
        // Today's date as a yyyyMMdd integer, refreshed on each bind so the "today" and
        // "yesterday" labels follow the current day.
        today = Integer.parseInt(dayFormat.format(createTime));
    }

    /**
     * Because the container is cleared first, addHeader and setLoadMoreView replace each other,
     * and whichever ran last decides what the load-more row shows. The view is laid out full width
     * and as tall as its content.
     */
    private void addToContainer(View view) {
        if (null == view) return;
        if (null == containerLayout) containerLayout = new RelativeLayout(context);
        // 如果之前加载过，现在需要移除
        clearContainer();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(view, params);
    }

    /**
     * Example: 5 messages with hasLoadMore true give 1, so getItemCount returns 6. An empty list
     * gives 0, so no load-more row shows on its own.
     */
    public int getLoadMoreCount() {
        return hasLoadMore && !dataList.isEmpty() ? 1 : 0;
    }

    public void addHeader() {
        if (headerView != null) {
            addToContainer(headerView);
        }
    }

    /**
     * Positions at or past the end of showControls are ignored. It only ever expands a row and
     * sets isread "1" to "0". Unlike toggleControl, it never collapses a row and never calls
     * onItemReadListener.
     */
    public void markAsRead(int position) {
        if(showControls == null){
            return;
        }
        if(showControls.length<=position){
            return;
        }
        if (showControls[position]) {
            if ("1".equals(((SmsMessage2) dataList.get(position)).getIsread())) {
                ((SmsMessage2) dataList.get(position)).setIsread("0");
            }
        } else {
            showControls[position] = true;
            if ("1".equals(((SmsMessage2) dataList.get(position)).getIsread())) {
                ((SmsMessage2) dataList.get(position)).setIsread("0");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Requires containerLayout to exist already; addToContainer creates it before calling this.
     */
    public void clearContainer() {
        containerLayout.removeAllViews();
    }

    /**
     * Returns null for a non-positive resource id. It inflates without a parent, so the XML root's
     * layout params are not applied and the caller supplies them, as addToContainer does.
     */
    public static View inflateView(Context context, int layoutResId) {
        if (layoutResId>0) {
            LayoutInflater inflater = LayoutInflater.from(context);

            return inflater.inflate(layoutResId,null);
        }
        return null;
    }

    /**
     * Only stores the view; addHeader must run before the header appears in the container.
     */
    public void setHeaderLayout(int headerLayoutResId) {
        setHeaderView(inflateView(context, headerLayoutResId));
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterLayout(int footerLayoutResId) {
        setFooterView(inflateView(context, footerLayoutResId));
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setLoadMoreLayout(int loadMoreLayoutResId) {
        setLoadMoreView(inflateView(context, loadMoreLayoutResId));
    }

    /**
     * Putting the view in the container at once is what lets checkLoadMore see it as the
     * container's first child.
     */
    public void setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
        addToContainer(loadMoreView);
    }
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnItemReadListener(OnItemReadListener onItemReadListener) {
        this.onItemReadListener = onItemReadListener;
    }

    /**
     * The list must not be null, because its size is read. All rows are reset to collapsed.
     */
    public void setData(List<SmsMessage2> data) {
        this.dataList = data;
        this.showControls = new boolean[data.size()];
        notifyDataSetChanged();
    }

    /**
     * When the list is empty and emptyView is set there is a single placeholder row. When the list
     * is empty and no emptyView is set there are 0 rows, since getLoadMoreCount is also 0.
     */
    @Override
    public int getItemCount() {
        if (dataList.isEmpty() && null != emptyView) {
            return 1;
        } else {
            return dataList.size() + getLoadMoreCount();
        }
    }

    /**
     * Positions at or past the end of showControls are ignored. ArrayUtil.removeElement drops the
     * flag at the same index as the removed message, so later messages keep their expanded state.
     * clickedPosition is reset so that no arrow animation replays on the redraw.
     */
    public void removeItem(int position) {
        if(showControls == null){
            return;
        }else if(showControls.length<=position){
            return;
        }else {
            if(dataList.size() != 0){
                showControls = (boolean[]) ArrayUtil.removeElement(showControls, position);
            }else {
                showControls = null;
            }
            dataList.remove(position);
            clickedPosition=-1;
            notifyDataSetChanged();
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * When the size is unchanged, the old expanded flags carry over by index to the new list. Any
     * size change resets them all to collapsed.
     */
    public void updateData(List<SmsMessage2> data) {
        if(this.dataList.size()!=data.size()){
            this.showControls = new boolean[data.size()];
        }
        clickedPosition=-1;
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * With an empty list, the placeholder type depends on which views exist and on loadFailed.
     * Example: emptyView set, loadFailed true and no errorView gives VIEW_TYPE_DEFAULT, which is a
     * bare View.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            if (null != emptyView && !loadFailed) {
                return VIEW_TYPE_EMPTY;
            } else if (null != errorView && loadFailed) {
                return VIEW_TYPE_ERROR;
            }
            return VIEW_TYPE_DEFAULT;
        }
        return isLoadMoreItem(position) ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }

    /**
     * Matches only the last position. Example: 5 messages give a count of 6, so position 5 is the
     * load-more row. getItemViewType checks for an empty list first, so this is not consulted when
     * there are no messages.
     */
    private boolean isLoadMoreItem(int position) {
        return hasLoadMore && position >= getItemCount() - 1;
    }


    /**
     * Called when the adapter is attached, so a listener set later never gets a scroll listener
     * here.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 设置GridLayoutManager的列数
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The load-more row takes gridLayoutManager.getSpanCount() spans; every other row takes
                    // one.
                    return isLoadMoreItem(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

        // 设置加载更多监听器
        attachScrollListener(recyclerView,layoutManager);
    }

    /**
     * Only message rows are bound here; placeholder and load-more rows show their views unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SysMsgViewHolder){
            final SmsMessage2 msg = (SmsMessage2) dataList.get(position);

            if(msg==null){
                return;
            }
            // An isread value of "1" shows the dot; toggleControl and markAsRead clear it by
            // setting "0".
            if("1".equals(msg.getIsread())){
                ((SysMsgViewHolder) holder).pointView.setVisibility(View.VISIBLE);
            }else {
                ((SysMsgViewHolder) holder).pointView.setVisibility(View.INVISIBLE);
            }

            // An arg2 of "2" gets the advice icon; "1" and any other value, null included, get the
            // notification icon.
            if("1".equals(msg.getArg2())){
                ((SysMsgViewHolder) holder).iconView.setImageResource(R.drawable.third_sysmsg_notification);
            }else if("2".equals(msg.getArg2())){
                ((SysMsgViewHolder) holder).iconView.setImageResource(R.drawable.third_sysmsg_advice);
            }else {
                ((SysMsgViewHolder) holder).iconView.setImageResource(R.drawable.third_sysmsg_notification);
            }

            if(msg.getContent()!=null){
                ((SysMsgViewHolder) holder).contentText.setText(msg.getContent());
                ((SysMsgViewHolder) holder).expandedText.setText(msg.getContent());
                ((SysMsgViewHolder) holder).titleText.setText(msg.getTitle());
                // Link styling is applied only to the expanded text; the collapsed preview stays
                // plain.
                LinkifySpannableUtils.getInstance().linkifyText(context, ((SysMsgViewHolder) holder).expandedText, context.getResources().getColor(R.color.sys_title_main), true, true);
            }else {
                ((SysMsgViewHolder) holder).contentText.setText("");
                ((SysMsgViewHolder) holder).expandedText.setText("");
                ((SysMsgViewHolder) holder).titleText.setText(msg.getTitle());
            }

            if(msg.getDate() != null){
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = dateFormat.format(msg.getDate().getTime());
                // A difference below 1 (including future dates) reads as today, and the previous
                // calendar day as yesterday. Both labels keep only the part of the date from the space onward.
                int stampDate = Integer.parseInt(dayFormat.format(msg.getDate().getTime()));
                createTime = System.currentTimeMillis();
                today = Integer.parseInt(dayFormat.format(createTime));
                // Yesterday comes from Calendar rather than today minus 1. On the first day of a
                // month, the integer minus 1 would not be a real date.
                Calendar yesterdayCal = Calendar.getInstance();
                yesterdayCal.setTimeInMillis(createTime);
                yesterdayCal.add(Calendar.DATE, -1);
                int yesterday = Integer.parseInt(dayFormat.format(yesterdayCal.getTime()));
                // Example: a message from two days back fails both tests and keeps the full
                // yyyy-MM-dd HH:mm text.
                if(today-stampDate<1){
                    ((SysMsgViewHolder) holder).dateText.setText("今天 "+ date.substring(date.indexOf(" ")));
                }else if(stampDate>=yesterday){
                    ((SysMsgViewHolder) holder).dateText.setText("昨天 "+ date.substring(date.indexOf(" ")));
                }else {
                    ((SysMsgViewHolder) holder).dateText.setText(date);
                }
            }

            ((SysMsgViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        // The position is read when the click happens, and may be
                        // RecyclerView.NO_POSITION if the holder is no longer bound.
                        onDeleteClickListener.onDeleteClick(holder, holder.getAdapterPosition());
                    }
                }
            });

            // Expanded rows hide the unread dot, the collapsed preview and the divider, and switch
            // the arrow to point up.
            if(showControls[position]){
                ((SysMsgViewHolder) holder).pointView.setVisibility(View.INVISIBLE);
                ((SysMsgViewHolder) holder).contentText.setVisibility(View.GONE);
                ((SysMsgViewHolder) holder).expandedText.setVisibility(View.VISIBLE);
                ((SysMsgViewHolder) holder).itemLayout.setClickable(false);
                ((SysMsgViewHolder) holder).divider.setVisibility(View.GONE);
                ((SysMsgViewHolder) holder).arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_sysmsg_arr_up));
            }else {
                ((SysMsgViewHolder) holder).contentText.setVisibility(View.VISIBLE);
                ((SysMsgViewHolder) holder).expandedText.setVisibility(View.GONE);
                ((SysMsgViewHolder) holder).itemLayout.setClickable(true);
                ((SysMsgViewHolder) holder).divider.setVisibility(View.VISIBLE);
                ((SysMsgViewHolder) holder).arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_sysmsg_arr_down));
            }


            ((SwipeMenuLayout)holder.itemView).setSwipeEnable(swipeEnabled);

            ((SysMsgViewHolder) holder).itemLayout.setTag(position);
            ((SysMsgViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos= (int) v.getTag();

                    clickedPosition=position;

                    String isRead=((SmsMessage2) dataList.get(pos)).getIsread();
                    toggleControl(pos,isRead);
                }
            });
            ((SysMsgViewHolder) holder).showAllLayout.setTag(position);
            ((SysMsgViewHolder) holder).showAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos= (int) v.getTag();
                    clickedPosition=position;
                    String isRead=((SmsMessage2) dataList.get(pos)).getIsread();
                    toggleControl(pos,isRead);
                }
            });


            // Every toggle calls notifyDataSetChanged, so the clicked row is rebound and its arrow
            // animates toward the new state; other rows do not animate.
            if(clickedPosition ==position){
                if(showControls[position]){
                    Animation animEnterShow = loadAnimation(R.anim.third_scale_sysmsg_show);
                    ((SysMsgViewHolder) holder).arrowView.startAnimation(animEnterShow);
                }else{
                    Animation animEnterShow = loadAnimation(R.anim.third_scale_sysmsg_hide);
                    ((SysMsgViewHolder) holder).arrowView.startAnimation(animEnterShow);
                }
            }

            JLog.i(tag,"position]"+position+" showControl[position]:"+showControls[position]+" currentPosition:"+ clickedPosition);

        }
    }


    /**
     * Collapsing never changes the read state. Expanding an unread message marks it read and
     * reports its position once; a later expand finds "0" and reports nothing.
     */
    private void toggleControl(int position,String isRead){
        if(showControls[position]){
            showControls[position]=false;
        }else {
            showControls[position]=true;
            if("1".equals(isRead)){
                ((SmsMessage2) dataList.get(position)).setIsread("0");
                if(onItemReadListener!=null){
                    onItemReadListener.onItemRead(position);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * fillAfter keeps the arrow in the animation's final pose after it ends.
     */
    private Animation loadAnimation(int animId){
        Animation animation= AnimationUtils.loadAnimation(context, animId);
        animation.setFillAfter(true);
        return animation;
    }


    /**
     * Every load-more holder wraps the same containerLayout instance. Empty and error holders wrap
     * the stored views directly. Any unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                holder = new SysMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.third_sysmsg_expand_rv_item, parent, false));
                break;
            case VIEW_TYPE_EMPTY:
                holder = EmptyViewHolder.create(emptyView);
                break;
            case VIEW_TYPE_DEFAULT:
                holder = EmptyViewHolder.create(new View(context));
                break;
            case VIEW_TYPE_ERROR:
                holder = EmptyViewHolder.create(errorView);
                break;
            case VIEW_TYPE_LOAD_MORE:
                if (null==containerLayout) {
                    this.containerLayout = new RelativeLayout(context);
                }
                holder = EmptyViewHolder.create(containerLayout);
                break;
        }
        return holder;
    }

    /**
     * The item layout's root must be a SwipeMenuLayout, because onBindViewHolder casts itemView to
     * one.
     */
    private static class SysMsgViewHolder extends RecyclerView.ViewHolder{
        TextView contentText;
        TextView dateText;
        TextView titleText;
        ImageView pointView;
        ImageView iconView;
        ImageView arrowView;
        RelativeLayout showAllLayout;
        SwipeMenuLayout swipeLayout;
        RelativeLayout itemLayout;
        Button deleteButton;
        TextView expandedText;
        View divider;


        public SysMsgViewHolder(View view) {
            super(view);
            bindViews(view);

        }

        private void bindViews(View view) {

            contentText = (TextView) view.findViewById(R.id.tv_sys_message);
            titleText=(TextView)view.findViewById(R.id.tv_sys_title);
            dateText = (TextView) view.findViewById(R.id.tv_message_date);
            pointView = (ImageView) view.findViewById(R.id.iv_item_point);
            arrowView=(ImageView)view.findViewById(R.id.iv_show_all);
            showAllLayout=(RelativeLayout)view.findViewById(R.id.iv_show_all_rl);
            divider=(View)view.findViewById(R.id.sysmsg_item_line);
            iconView = (ImageView) view.findViewById(R.id.iv_item_main);
            swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.sml_sysmsg_item);
            itemLayout = (RelativeLayout) view.findViewById(R.id.sysmsg_item_root);
            deleteButton = (Button) view.findViewById(R.id.btnDelete);
            expandedText= (TextView) view.findViewById(R.id.tv_sys_message_open);
        }
    }


    /**
     * Wraps a fixed view and is never bound with data.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public static EmptyViewHolder create(View itemView) {
            return new EmptyViewHolder(itemView);
        }

        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // StaggeredGridLayout 底部 item 独占一行
        int position = holder.getLayoutPosition();
        // In a StaggeredGridLayoutManager, the load-more row takes the full width.
        if (isLoadMoreItem(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (null != lp && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * 设置RecyclerView滚动监听器
     */
    private void attachScrollListener(final RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        if (hasLoadMore && null != onLoadMoreListener) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !initialScroll) {
                        // Example: with 21 rows, a last visible index of 20 plus 1 equals the
                        // count, so loading is checked.
                        int lastVisiblePosition = findLastVisiblePosition(layoutManager) + 1;
                        if (lastVisiblePosition == getItemCount()) checkLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Loading may fire on several scroll events until the first scroll that leaves
                    // the end unseen.
                    if (initialScroll) {
                        if (findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                            checkLoadMore();
                        } else {
                            initialScroll = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the first branch covers grids too. Any
     * other manager yields -1, which plus 1 matches the row count only when there are 0 rows.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            position = findMax(lastPositions);
        }
        return position;
    }

    /**
     * The array must hold at least one entry; there is one per span, and the largest is the
     * furthest row shown.
     */
    public static int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void checkLoadMore() {
        if (!loadingMore) {
            // Loading is asked for only while the container's first child is the load-more view,
            // not when a header has replaced it.
            if (null != containerLayout && containerLayout.getChildAt(0)==loadMoreView) {
                if (null != onLoadMoreListener) onLoadMoreListener.onLoadMore(false);
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 加载更多监听器
     */
    public interface OnLoadMoreListener {
        void onLoadMore(boolean isReload);
    }

    public interface OnDeleteClickListener {
        /**
         * Gets the holder and the position it held when the delete button was clicked.
         */
        void onDeleteClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemReadListener {
        /**
         * Called after the message's isread has already been set to "0".
         */
        void onItemRead(int position);
    }
}
