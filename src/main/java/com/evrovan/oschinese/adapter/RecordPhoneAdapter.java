/*
 * Lists the phone numbers of a contact, each with a text label chosen from its numeric type.
 * setPhones replaces the list and rebinds every row, and getItemCount treats a null list as empty.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PhoneInfo;

import java.util.List;

public class RecordPhoneAdapter extends RecyclerView.Adapter<RecordPhoneAdapter.RecordPhoneViewHolder> {

    private Context context;
    private String tag = "thirdRecordPhoneAdapter";
    /**
     * Null until setPhones runs.
     */
    private List<PhoneInfo> phones;

    /**
     * Constructor
     */
    public RecordPhoneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecordPhoneViewHolder holder, final int position) {
        if (phones.size() > position) {
            JLog.i(tag, "phonelist.get(position).getPhone() " + phones.get(position).getPhone()+ ", getType is " + phones.get(position).getType());
            holder.phoneText.setText(phones.get(position).getPhone());
            // Types 1 to 4 each get their own label. Any other value gets the same label as type
            // 2.
            switch (phones.get(position).getType()) {
                case 1:
                    holder.typeText.setText("家庭");
                    break;
                case 2:
                    holder.typeText.setText("手机");
                    break;
                case 3:
                    holder.typeText.setText("工作");
                    break;
                case 4:
                    holder.typeText.setText("传真");
                    break;
                default:
                    holder.typeText.setText("手机");
                    break;

            }

        } else {
            // Out-of-range positions are only logged, and the row keeps its old text.
            Log.w(tag, "java.lang.IndexOutOfBoundsException: Invalid index " + position + ", size is " + phones.size());
        }
    }

    @Override
    public RecordPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(context).inflate(R.layout.third_listitem_recordphone_item, parent, false);
        final RecordPhoneViewHolder holder = new RecordPhoneViewHolder(inflate);

        return holder;
    }

    public void setPhones(List<PhoneInfo> phones) {
        this.phones = phones;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (phones == null || phones.isEmpty()) {
            return 0;
        } else {
            return phones.size();
        }
    }

    /**
     * Looks up the two text views once at creation for reuse on every bind.
     */
    public static class RecordPhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView phoneText;
        private TextView typeText;

        public RecordPhoneViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            typeText = (TextView) itemView.findViewById(R.id.recordphone_type);
            phoneText = (TextView) itemView.findViewById(R.id.recordphone_phone);
        }
    }
}
