/*
 * Binds a list of call-record groups to swipeable rows, one row per inner list, and shows each
 * group's last record as the latest call. setData supplies the groups and rebinds every row.
 * setMode switches rows between a plain list and a check-box layout, but the mode is only read
 * while binding, so it shows up on rows bound afterwards. Row taps and delete-button taps go to
 * listeners set by the caller, while the detail icon opens RecordsDetailActivity itself. A per-row
 * attach listener, kept in the item view's tag, reapplies the current mode's layout whenever a row
 * is attached to the window.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail.RecordsDetailActivity;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    /**
     * Receives taps on a row's content area, with the position the row was bound at.
     */
    public interface RecordItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives taps on a row's delete button, with the row's holder and the position it was bound
     * at.
     */
    public interface RecordDeleteListener {
        void onDeleteClick(View view, RecordViewHolder viewHolder, int position);
    }

    private Context context;
    private String tag = "RecordAdapter";
    /**
     * Each inner list is one row. Its last element supplies the shown name, number, type and date,
     * and its first element supplies the number for the detail screen.
     */
    private List<List<CallRecord>> records;
    /**
     * latestNumber and latestName are scratch values that every bind overwrites with the shown
     * group's last record.
     */
    private String latestNumber;
    private String latestName;
    private RecordItemClickListener itemClickListener;
    private RecordDeleteListener deleteListener;
    /**
     * showAnimation and rightAnimation are single instances shared by every row in mode 1.
     * Fill-after keeps each view at the animation's end state once it finishes.
     */
    private Animation showAnimation;
    private Animation rightAnimation;
    // 1 shows the check boxes, 2 hides them again, any other value is the plain list
    private int mode = 0;
    /**
     * Applied to each bound row's SwipeMenuLayout at the end of binding.
     */
    private boolean swipeEnabled = true;

    /**
     * Constructor
     */
    public RecordAdapter(Context context) {
        this.context = context;
        // The shared animations are loaded once here, so context must already be able to load
        // resources at construction.
        initAnimations();
    }

    /**
     * init animations
     */
    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.third_scale_record_show);
        showAnimation.setFillAfter(true);
        rightAnimation = AnimationUtils.loadAnimation(context, R.anim.third_scale_record_to_right);
        rightAnimation.setFillAfter(true);
    }

    /**
     * get current mode
     */
    public int getMode() {
        return mode;
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        if (records.size() > position) {
            if (records.get(position) != null && records.get(position).size() != 0 && records.get(position).get(records.get(position).size() - 1) != null) {
                if (records.get(position).size() != 0) {
                    Log.i(tag, "latestRecord number" + records.get(position).get(records.get(position).size() - 1).getNumber());
                    // Name and number come from the group's last record, so a group of three calls
                    // shows the third one.
                    latestName = records.get(position).get(records.get(position).size() - 1).getName();
                    latestNumber = records.get(position).get(records.get(position).size() - 1).getNumber();

                    // A non-empty name fills the head view with its last character, e.g. a name
                    // ending in "n" shows "n", and the mark view is hidden.
                    if (latestName != null && !latestName.equals("")){
                        holder.nameView.setText(latestName);
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.headView.setText(latestName.substring(latestName.length() - 1, latestName.length()));
                        holder.headView.setBackground(context.getResources().getDrawable(R.drawable.third_records_item_head_reck));
                        holder.markTypeView.setVisibility(View.GONE);
                    }else{
                        holder.nameView.setText("");
                        holder.nameView.setVisibility(View.GONE);
                        holder.headView.setText("");
                        holder.headView.setBackground(context.getResources().getDrawable(R.drawable.third_recordspage_head_icon));
                        if (TextUtils.isEmpty(records.get(position).get(records.get(position).size() - 1).getMsg())){
                            holder.markTypeView.setVisibility(View.GONE);
                        }else{
                            holder.markTypeView.setVisibility(View.VISIBLE);
                            holder.markTypeView.setText(records.get(position).get(records.get(position).size() - 1).getMsg());
                        }
                    }
                    // Groups with more than one call append the count, so number 12345 with 3
                    // calls reads "12345 (3)".
                    if (records.get(position).size() > 1) {
                        holder.numberView.setText(latestNumber + " (" + records.get(position).size() + ")");
                    } else {
                        holder.numberView.setText(latestNumber);
                    }
                    // A null type leaves icon, number colour and date text as they were from the
                    // row this holder showed before.
                    if (records.get(position).get(records.get(position).size() - 1).getType() != null) {
                        // One leading zero is dropped from the formatted duration, e.g. "05:30"
                        // becomes "5:30". Only the first character is ever removed.
                        String durationStr = CallRecordHelper.formatDuration(records.get(position).get(records.get(position).size() - 1).getDuration());
                        if(durationStr.substring(0, 1).equals("0")){
                            durationStr = durationStr.substring(1, durationStr.length());
                        }
                        // Type 1 alone uses the record_not_call colour and shows the date without
                        // a duration. Types 2 and 3 append the duration after two spaces, and
                        // types 4 and 5 show the date only. Any other value changes none of these
                        // three views.
                        switch (records.get(position).get(records.get(position).size() - 1).getType()) {
                            case 1:
                                holder.callTypeIcon.setImageResource(R.drawable.rd_call_in);
                                holder.numberView.setTextColor(context.getResources().getColor(R.color.record_not_call));
                                holder.dateView.setText(CallRecordHelper.formatRecordDate(records.get(position).get(records.get(position).size() - 1).getDate()));
                                break;
                            case 2:
                                holder.callTypeIcon.setImageResource(R.drawable.rd_calling_in);
                                holder.numberView.setTextColor(context.getResources().getColor(R.color.dialfg_edittext));
                                holder.dateView.setText(CallRecordHelper.formatRecordDate(records.get(position).get(records.get(position).size() - 1).getDate()) + "  " + durationStr);
                                break;
                            case 3:
                                holder.callTypeIcon.setImageResource(R.drawable.rd_call_out);
                                holder.numberView.setTextColor(context.getResources().getColor(R.color.dialfg_edittext));
                                holder.dateView.setText(CallRecordHelper.formatRecordDate(records.get(position).get(records.get(position).size() - 1).getDate()) + "  " + durationStr);
                                break;
                            case 4:
                                holder.callTypeIcon.setImageResource(R.drawable.rd_calling_jujie);
                                holder.numberView.setTextColor(context.getResources().getColor(R.color.dialfg_edittext));
                                holder.dateView.setText(CallRecordHelper.formatRecordDate(records.get(position).get(records.get(position).size() - 1).getDate()));
                                break;
                            case 5:
                                holder.callTypeIcon.setImageResource(R.drawable.rd_calling_not_connection);
                                holder.numberView.setTextColor(context.getResources().getColor(R.color.dialfg_edittext));
                                holder.dateView.setText(CallRecordHelper.formatRecordDate(records.get(position).get(records.get(position).size() - 1).getDate()));
                                break;
                        }
                    }
                    // The three click listeners capture the position passed to this bind, so they
                    // report that index until the row is bound again.
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v, position);
                            }
                        }
                    });
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deleteListener != null) {
                                deleteListener.onDeleteClick(v, holder, position);
                            }
                        }
                    });
                    // The detail screen gets the number of the group's first record, while the row
                    // text shows the last record's number.
                    holder.detailIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("number", records.get(position).get(0).getNumber());
                            bundle.putString("titlename", "通话详情");
                            RecordsDetailActivity.start(context, bundle);
                        }
                    });
                    // In mode 1 the check column appears at once. The attach listener repeats that
                    // state and plays the shared slide animations each time the row is attached.
                    if (mode == 1) {
                        holder.checkLayout.setVisibility(View.VISIBLE);
                        // setOnClickListener above makes contentLayout clickable again, so this
                        // call must come after it to keep the content from taking taps while the
                        // check boxes show.
                        holder.contentLayout.setClickable(false);
                        holder.detailIcon.setVisibility(View.GONE);
                        // The tag holds the listener added on this view's previous bind. Removing
                        // it first keeps a recycled view from running listeners left by older
                        // binds and modes.
                        if (holder.itemView.getTag() != null) {
                            holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
                        }
                        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                holder.checkLayout.setVisibility(View.VISIBLE);
                                holder.contentLayout.setClickable(false);
                                holder.detailIcon.setVisibility(View.GONE);
                                holder.checkLayout.startAnimation(showAnimation);
                                holder.contentLayout.startAnimation(rightAnimation);
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        };
                        holder.itemView.addOnAttachStateChangeListener(listener);
                        // Storing the listener in the tag lets the next bind find it and remove
                        // it.
                        holder.itemView.setTag(listener);
                    } else if (mode == 2) {
                        holder.contentLayout.setClickable(true);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.third_scale_record_hide);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The check column is set to GONE only once the hide animation
                                // ends, so it stays visible while it shrinks.
                                holder.checkLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        Animation rightToEndAnimation = AnimationUtils.loadAnimation(context, R.anim.third_scale_record_to_left);
                        rightToEndAnimation.setFillAfter(true);
                        holder.detailIcon.setVisibility(View.VISIBLE);
                        holder.checkLayout.startAnimation(animation);
                        holder.contentLayout.startAnimation(rightToEndAnimation);
                        if (holder.itemView.getTag() != null) {
                            holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
                        }
                        // Rows attached later skip the animation and go straight to the plain
                        // layout.
                        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                holder.checkLayout.setVisibility(View.GONE);
                                holder.detailIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        };
                        holder.itemView.addOnAttachStateChangeListener(listener);
                        holder.itemView.setTag(listener);
                    } else {
                        if (holder.itemView.getTag() != null) {
                            holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
                        }
                        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                holder.contentLayout.setClickable(true);
                                holder.checkLayout.setVisibility(View.GONE);
                                holder.detailIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        };
                        holder.itemView.addOnAttachStateChangeListener(listener);
                        holder.itemView.setTag(listener);
                    }
                }

                ((SwipeMenuLayout) holder.itemView).setSwipeEnable(swipeEnabled);
            }
        } else {
            // An out-of-range position is only logged, and the holder keeps what it showed before.
            Log.w(tag, "java.lang.IndexOutOfBoundsException: Invalid index " + position + ", size is " + records.size());
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // The view is inflated without being attached, because RecyclerView adds it to the parent
        // itself.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.third_listitem_record_item, parent, false);
        final RecordViewHolder holder = new RecordViewHolder(inflate);

        return holder;
    }

    /**
     * The list is cast to ArrayList, so callers must pass one. The adapter keeps the caller's
     * list, and every row is rebound.
     */
    public void setData(List<List<CallRecord>> newdata) {
        records = (ArrayList<List<CallRecord>>) newdata;
        notifyDataSetChanged();
    }


    public void setItemClickListener(RecordItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDeleteListener(RecordDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Does not notify the adapter. Callers must trigger a rebind, e.g. notifyDataSetChanged,
     * before visible rows take the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        if (records == null || records.isEmpty()) {
            return 0;
        } else {
            return records.size();
        }
    }

    public void release() {

    }

    /**
     * Looks up each row's views once at creation so that every later bind reuses them.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView callTypeIcon;
        private ImageView detailIcon;
        private TextView numberView;
        private TextView nameView;
        private TextView markTypeView;
        private TextView dateView;
        private TextView headView;
        private Button deleteButton;
        private LinearLayout contentLayout;
        private CheckBox checkBox;
        private LinearLayout checkLayout;

        public RecordViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            callTypeIcon = (ImageView) itemView.findViewById(R.id.record_calltype);
            detailIcon = (ImageView) itemView.findViewById(R.id.record_item_detail);
            headView = (TextView) itemView.findViewById(R.id.record_item_head_tv);
            numberView = (TextView) itemView.findViewById(R.id.record_item_number);
            nameView = (TextView) itemView.findViewById(R.id.record_item_name);
            dateView = (TextView) itemView.findViewById(R.id.record_item_data);
            markTypeView = (TextView) itemView.findViewById(R.id.peernumber_markype_tv);
            deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.check_ll);
            checkBox = (CheckBox) itemView.findViewById(R.id.sms_checkbox);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.record_item_content_ly);
        }
    }
}
