/*
 * Shows each call of a single group as a row with a type icon, a type label, a duration and a
 * relative date. setRecords replaces the list and rebinds every row. onBindViewHolder builds each
 * row's text from that row's record alone, so rows do not depend on each other.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.DateUtils;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;

import java.util.List;

public class RecordDetailAdapter extends RecyclerView.Adapter<RecordDetailAdapter.RecordDetailViewHolder> {

    private Context context;
    private String tag = "RecordDetailAdapter";
    /**
     * Null until setRecords runs, and getItemCount treats that as empty.
     */
    private List<CallRecord> records;

    /**
     * Constructor
     */
    public RecordDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecordDetailViewHolder holder, final int position) {
        if (records.size() > position) {
            String duration;
            // A duration of "0" leaves the text empty. Any other value is formatted and loses one
            // leading zero, e.g. "03:12" becomes "3:12".
            if (!"0".equals(records.get(position).getDuration())) {
                String durationStr = CallRecordHelper.formatDuration(records.get(position).getDuration());
                if(durationStr.substring(0, 1).equals("0")){
                    duration = durationStr.substring(1, durationStr.length());
                }else{
                    duration = durationStr;
                }
                holder.durationText.setText(duration);
            }else{
                holder.durationText.setText("");
            }
            // Type 1 replaces a nonzero duration with ring text built from the raw value, e.g.
            // "12" gives "响铃12秒", in its own colour. Types 2 to 5 keep the formatted duration in
            // grey. Other values change neither the icon nor the label.
            switch (records.get(position).getType()) {
                case 1:
                    holder.callTypeIcon.setImageResource(R.drawable.rd_call_in);
                    holder.callTypeText.setText(R.string.call_miss);
                    // Both branches set the same colour. They differ only in whether the text is
                    // replaced.
                    if ("0".equals(records.get(position).getDuration())) {
                        holder.durationText.setTextColor(context.getResources().getColor(R.color.recorddetail_textcolor_item_calltype_in));
                    } else {
                        holder.durationText.setText("响铃" + records.get(position).getDuration() + "秒");
                        holder.durationText.setTextColor(context.getResources().getColor(R.color.recorddetail_textcolor_item_calltype_in));
                    }
                    break;
                case 2:
                    holder.callTypeIcon.setImageResource(R.drawable.rd_calling_in);
                    holder.callTypeText.setText(R.string.callin);
                    holder.durationText.setTextColor(Color.GRAY);
                    break;
                case 3:
                    holder.callTypeIcon.setImageResource(R.drawable.rd_call_out);
                    holder.callTypeText.setText(R.string.callout);
                    holder.durationText.setTextColor(Color.GRAY);
                    break;
                // Types 4 and 5 show the duration in grey, like types 2 and 3.
                case 4:
                    holder.callTypeIcon.setImageResource(R.drawable.rd_calling_jujie);
                    holder.callTypeText.setText(R.string.call_drop);
                    holder.durationText.setTextColor(Color.GRAY);
                    break;
                case 5:
                    holder.callTypeIcon.setImageResource(R.drawable.rd_calling_not_connection);
                    holder.callTypeText.setText(R.string.call_out_miss);
                    holder.durationText.setTextColor(Color.GRAY);
                    break;
            }

            // DateUtils formats the call date relative to the current time.
            String formatRelativeDate = DateUtils.formatRelativeDate(records.get(position).getDate());
            holder.dateText.setText(formatRelativeDate);
        } else {
            // Positions past the list are only logged, and the holder keeps its earlier content.
            Log.w(tag, "java.lang.IndexOutOfBoundsException: Invalid index " + position + ", size is " + records.size());
        }
    }

    @Override
    public RecordDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(context).inflate(R.layout.third_listitem_recorddetail_item, parent, false);
        final RecordDetailViewHolder holder = new RecordDetailViewHolder(inflate);

        return holder;
    }

    public void setRecords(List<CallRecord> records) {
        Log.d(tag, "thread=" + Thread.currentThread());
        // The caller's list is kept as is, and all rows are rebound.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (records == null || records.isEmpty()) {
            return 0;
        } else {
            return records.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class RecordDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView callTypeIcon;
        private TextView dateText;
        private TextView durationText;
        private TextView callTypeText;

        public RecordDetailViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            callTypeIcon = (ImageView) itemView.findViewById(R.id.recorddetail_calltype_iv);
            callTypeText = (TextView) itemView.findViewById(R.id.recorddetail_item_calltype_tv);
            dateText = (TextView) itemView.findViewById(R.id.recorddetail_item_data);
            durationText = (TextView) itemView.findViewById(R.id.recorddetail_item_druation);
        }
    }
}
