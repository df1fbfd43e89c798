/*
 * Lists emergency contacts between one fixed header row and one fixed footer row. getItemViewType
 * maps position 0 to the header (type 0), the last position to the footer (type 2) and everything
 * between to a contact row (type 1), and onCreateViewHolder inflates the matching layout. Contact
 * rows show the number and description and report taps on their icon as an index into the contact
 * list.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.wificallingmidlibrary.bean.White_list;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急联系人列表的适配器
 */

public class EmergencyCallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor argument, which is used directly and not copied; a null list
     * makes getItemCount throw.
     */
    private List<White_list> items = new ArrayList<>();
    private OnEmcallClickListener listener = null;
    protected String logTag = EmergencyCallAdapter.class.getSimpleName();

    /**
     * Both counts stay at 1; adapter positions are shifted by headerCount to reach the list.
     */
    private int footerCount = 1;
    private int headerCount = 1;
    private Context context;

    public EmergencyCallAdapter(List<White_list> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public interface OnEmcallClickListener {
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        // With 3 contacts the count is 5: position 0 is the header, 1 to 3 the contacts, 4 the
        // footer.
        return items.size() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerCount != 0 && headerCount > position) {
            return 0;
        }
        // The footer test runs after the header test, so with an empty list position 0 is the
        // header and position 1 the footer.
        if (footerCount != 0 && position >= (getItemCount() - 1)) {
            return 2;
        }
        return 1;
    }

    public class EmcallHeaderViewHolder extends RecyclerView.ViewHolder {

        public EmcallHeaderViewHolder(View view) {
            super(view);

        }
    }

    public class EmcallFooterViewHolder extends RecyclerView.ViewHolder {

        public EmcallFooterViewHolder(View view) {
            super(view);
        }

    }

    static class EmcallItemViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;
        private TextView nameText;
        private ImageView iconView;

        public EmcallItemViewHolder(View view) {
            super(view);
            numberText = (TextView) view.findViewById(R.id.emcall_item_number);
            nameText = (TextView) view.findViewById(R.id.emcall_item_name);
            iconView = (ImageView) view.findViewById(R.id.emcall_item_icon);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        JLog.i(logTag, "position:" + position);
        // Header and footer rows show their inflated layouts without bound data.
        if (holder instanceof EmcallHeaderViewHolder){

        }else if (holder instanceof EmcallItemViewHolder) {
            JLog.i(logTag, "position:" + position);
            EmcallItemViewHolder viewHolder = (EmcallItemViewHolder) holder;
            // Subtracting headerCount turns the adapter position into a list index, e.g. position
            // 1 reads contact 0.
            viewHolder.numberText.setText(items.get(position - headerCount).getPhonenumber());
            viewHolder.nameText.setText(items.get(position - headerCount).getNumberinfo());
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the list index, not the adapter position.
                        listener.onItemClick(position - headerCount);
                    }
                }
            });
        } else if (holder instanceof EmcallFooterViewHolder){

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.third_emcall_header, parent, false);
            return new EmcallHeaderViewHolder(headerView);
        } else if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.third_emcall_item, parent, false);
            return new EmcallItemViewHolder(itemView);
        } else if (type == 2) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.third_emcall_footer, parent, false);
            return new EmcallFooterViewHolder(footerView);
        } else {
            // getItemViewType produces only types 0 to 2, so this branch is not reached from it.
            return null;
        }
    }

    public void setOnEmcallClickListener(OnEmcallClickListener listener) {
        this.listener = listener;
    }
}
