/*
 * Binds each MessageGroupItem to a row showing the peer name or number, the text, a time string
 * and an unread count. Selection lives in each item's checked flag, so it survives rebinding and
 * is read back by getSelectedList. In checkMode 1 a row tap toggles that flag and reports the new
 * count; otherwise the tap goes to the selection listener as an item click, and delete taps go to
 * the child listener. setCheckMode and setSwipeEnabled do not refresh rows, so callers must notify
 * the adapter for them to take effect.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.MessageGroupItem;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信会话列表：每行一个联系人的最新短信，左滑出删除；多选模式（checkMode 1）下点行勾选。
 */
public class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.SmsViewHolder> {

    public interface OnChildClickListener {
        void onItemChildClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnSelectionListener {
        void onItemClick(View view, int position);

        void onSelectedCountChanged(int count);
    }

    private final Context context;
    private ArrayList<MessageGroupItem> items = new ArrayList<>();
    /** 1 显示复选框，2 退出多选，其余为普通列表 */
    private int checkMode = 0;
    private boolean swipeEnabled = true;
    private OnChildClickListener childClickListener;
    private OnSelectionListener selectionListener;

    public SmsAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<MessageGroupItem> data) {
        // null becomes an empty list; a given list is used directly without copying, so later
        // edits to it need a notify call.
        items = data == null ? new ArrayList<MessageGroupItem>() : data;
        notifyDataSetChanged();
    }

    public MessageGroupItem getItem(int position) {
        // Out-of-range positions, including -1 from a detached holder, return null instead of
        // throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 勾选中的会话的短信。
     */
    public List<SmsMessage> getSelectedList() {
        // Walks the list in order and collects each checked item's message, so the result follows
        // list order and its size is the selected count.
        List<SmsMessage> selected = new ArrayList<>();
        for (MessageGroupItem item : items) {
            if (item.checked) {
                selected.add(item.getMessage());
            }
        }
        return selected;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public int getCheckMode() {
        return checkMode;
    }

    /**
     * 取消全部勾选。
     */
    public void cancelDelete() {
        // Clears the flags but does not refresh rows, so boxes on screen stay ticked until the
        // adapter is notified.
        for (MessageGroupItem item : items) {
            item.setChecked(false);
        }
        // The listener is told 0 directly, without recounting.
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(0);
        }
    }

    public void setChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setSelectionListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public SmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmsViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_sms_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SmsViewHolder holder, int position) {
        final MessageGroupItem item = items.get(position);
        SmsMessage message = item.getMessage();
        String name = message.getMsg_peername();
        // An empty or null peer name falls back to the peer number.
        holder.nameView.setText(TextUtils.isEmpty(name) ? message.getMsg_peernumber() : name);
        holder.msgView.setText(message.getMsg_content());
        // The text comes from the group item's toString; the message time only decides whether
        // anything is shown.
        holder.timeView.setText(message.getMsg_time() == null ? "" : item.toString());
        // A null value counts as 0, which hides the badge; any positive value is shown as the
        // number.
        int unread = message.getMsg_isread() == null ? 0 : message.getMsg_isread();
        holder.unreadView.setText(String.valueOf(unread));
        holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Only mode 1 shows the box; 0, 2 and any other value hide it.
        holder.checkBox.setVisibility(checkMode == 1 ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.checked);
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(swipeEnabled);
        // New listeners are set on every bind and capture this item, so a tap acts on the item
        // bound most recently.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 while the holder is being removed or after the
                // data changed, and the tap is ignored then.
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                if (checkMode == 1) {
                    // Flips the flag and the box directly, without notifyItemChanged, so the row
                    // is not rebound.
                    item.setChecked(!item.checked);
                    holder.checkBox.setChecked(item.checked);
                    if (selectionListener != null) {
                        // The count is recomputed over the whole list on each toggle.
                        selectionListener.onSelectedCountChanged(getSelectedList().size());
                    }
                } else if (selectionListener != null) {
                    // Passes the current adapter position, which can differ from the bound
                    // position after inserts or removals.
                    selectionListener.onItemClick(v, pos);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again for the call, and the holder goes along with it.
                if (childClickListener != null && holder.getAdapterPosition() >= 0) {
                    childClickListener.onItemChildClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
    }

    public static class SmsViewHolder extends RecyclerView.ViewHolder {
        final View contentView;
        final CheckBox checkBox;
        final TextView nameView;
        final TextView msgView;
        final TextView timeView;
        final TextView unreadView;
        final View deleteButton;

        /**
         * Views are looked up once per holder; binding casts the item view to SwipeMenuLayout, so
         * the layout's root must be one.
         */
        SmsViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.sms_item_content);
            checkBox = (CheckBox) itemView.findViewById(R.id.sms_item_check);
            nameView = (TextView) itemView.findViewById(R.id.sms_item_name);
            msgView = (TextView) itemView.findViewById(R.id.sms_item_msg);
            timeView = (TextView) itemView.findViewById(R.id.sms_item_time);
            unreadView = (TextView) itemView.findViewById(R.id.sms_item_unread);
            deleteButton = itemView.findViewById(R.id.sms_item_delete);
        }
    }
}
