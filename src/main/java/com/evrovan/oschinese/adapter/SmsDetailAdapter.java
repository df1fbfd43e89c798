/*
 * Shows an SMS conversation as chat bubbles. Messages with Msg_isme 0 use the right-hand layout
 * with send status, and all others use the left-hand layout. Each bind recomputes today and
 * yesterday, so a time label reads today, yesterday or a full date against the current day. Only
 * right-hand rows pass taps, through the adapter's own onClick, to the listener set with
 * setOnItemClickListener.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.LinkifySpannableUtils;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        if (clickListener != null){
            clickListener.onItemClick(v);
        }
    }

    public interface SmsItemClickListener{
        void onItemClick(View view);
    }


    /**
     * constant
     */
    final int VIEW_TYPE_RIGHT = 0;
    /**
     * The two view types that getItemViewType returns and onCreateViewHolder inflates.
     */
    final int VIEW_TYPE_LEFT = 1;

    private Context context;
    /**
     * Starts as an empty list so getItemCount works before setMessages. setMessages then keeps the
     * caller's list instead.
     */
    private List<SmsMessage> messages = new CopyOnWriteArrayList<>();
    private String tag = "SMSDetailAdapter";
    /**
     * now and today are refreshed on each bind, so the today and yesterday labels compare against
     * the current day.
     */
    private Long now;
    private int today;
    /**
     * Turns days into yyyyMMdd numbers, which compare in calendar order: a later day gives a
     * larger number.
     */
    private SimpleDateFormat dayFormat;
    private SmsItemClickListener clickListener = null;

    /**
     * Constructor
     */
    public SmsDetailAdapter(Context context) {
        this.context = context;
        // Set here so that now and today hold values before the first bind.
        now = System.currentTimeMillis();
        dayFormat = new SimpleDateFormat("yyyyMMdd");
        today = Integer.parseInt(dayFormat.format(now));
    }

    public Object getItem(int position) {
        // Returns null on an empty list instead of indexing into it.
        if (messages == null || messages.size() == 0) {
            return null;
        } else {
            return messages.get(position);
        }
    }

    public void setMessages(List<SmsMessage> list) {
        // list must be non-null, because its size is logged before it is stored.
        Log.i(tag, "list.size();" + ":" + list.size());
        messages = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    // Msg_isme 0 uses the right-hand layout, anything else the left-hand one
    @Override
    public int getItemViewType(int position) {
        int viewtype = messages.get(position).getMsg_isme() == 0 ? VIEW_TYPE_RIGHT : VIEW_TYPE_LEFT;
        return viewtype;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The full time text in yyyy.MM.dd HH:mm form is shown as is for older messages. For today
        // and yesterday it is cut down to its time part.
        String msgTime = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(messages.get(position).getMsg_time());
        now = System.currentTimeMillis();
        today = Integer.parseInt(dayFormat.format(now));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Yesterday comes from the calendar rather than from today minus one, so at the start of a
        // month or year it is still the real previous day.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int yesterday = Integer.parseInt(dayFormat.format(calendar.getTime()));
        getItemViewType(position);
        // Only right-hand rows show send status. Type 1 shows the fail icon, 2 a spinning progress
        // bar and 3 neither. Other types leave both views as they were.
        if (holder instanceof ChatRightViewHolder) {
            switch (messages.get(position).getMsg_type()) {
                case 1://发送失败
                    ((ChatRightViewHolder) holder).sendProgress.setVisibility(View.GONE);
                    ((ChatRightViewHolder) holder).failIcon.setVisibility(View.VISIBLE);
                    break;
                case 2://发送中
                    ((ChatRightViewHolder) holder).sendProgress.setIndeterminate(true);
                    ((ChatRightViewHolder) holder).sendProgress.setVisibility(View.VISIBLE);
                    ((ChatRightViewHolder) holder).failIcon.setVisibility(View.GONE);
                    break;
                case 3://已发送
                    ((ChatRightViewHolder) holder).sendProgress.setVisibility(View.GONE);
                    ((ChatRightViewHolder) holder).failIcon.setVisibility(View.GONE);
                    break;
            }

            ((ChatRightViewHolder) holder).messageText.setText(messages.get(position).getMsg_content());
            LinkifySpannableUtils.getInstance().linkifyText(context, ((ChatRightViewHolder) holder).messageText, context.getResources().getColor(R.color.sms_content_num_tv), false, true);
            // Msg_arg1 equal to "1" hides the time label. A null or any other value shows it.
            if (messages.get(position).getMsg_arg1() != null && messages.get(position).getMsg_arg1().equals("1")) {
                ((ChatRightViewHolder) holder).timeText.setVisibility(View.GONE);
            } else {
                Log.i(tag, "ViewHolderMetime:" + msgTime + messages.get(position).getMsg_content());
                ((ChatRightViewHolder) holder).timeText.setVisibility(View.VISIBLE);
                // The message's day as a yyyyMMdd number, compared with today and yesterday below.
                int locday = Integer.parseInt(dayFormat.format(messages.get(position).getMsg_time()));
                // A difference below 1 means the same day, and a later day also gives a negative
                // difference and so the today label. Matching yesterday means the previous calendar
                // day. The kept space gives two spaces, as in
                // "今天  09:05".
                if ((today - locday) < 1) {
                    ((ChatRightViewHolder) holder).timeText.setText("今天" + " " + msgTime.substring(msgTime.indexOf(" ")));
                } else if (locday == yesterday) {
                    ((ChatRightViewHolder) holder).timeText.setText("昨天" + " " + msgTime.substring(msgTime.indexOf(" ")));
                } else {
                    ((ChatRightViewHolder) holder).timeText.setText(msgTime);
                }
            }
        } else if (holder instanceof ChatLeftViewHolder) {
            ((ChatLeftViewHolder) holder).messageText.setText(messages.get(position).getMsg_content());
            // Left-hand rows have no send status, only text and time.
            LinkifySpannableUtils.getInstance().linkifyText(context, ((ChatLeftViewHolder) holder).messageText, context.getResources().getColor(R.color.sms_content_num_tv), false, true);
            if (messages.get(position).getMsg_arg1() != null && messages.get(position).getMsg_arg1().equals("1")) {
                ((ChatLeftViewHolder) holder).timeText.setVisibility(View.GONE);
            } else {
                Log.i(tag, "ViewHolderFritime:" + msgTime + messages.get(position).getMsg_content());
                ((ChatLeftViewHolder) holder).timeText.setVisibility(View.VISIBLE);
                int locday = Integer.parseInt(dayFormat.format(messages.get(position).getMsg_time()));
                // Same rules as the right-hand branch: a day not before today reads as today, and
                // the previous calendar day reads as yesterday.
                if ((today - locday) < 1) {
                    ((ChatLeftViewHolder) holder).timeText.setText("今天" + " " + msgTime.substring(msgTime.indexOf(" ")));
                } else if (locday == yesterday) {
                    ((ChatLeftViewHolder) holder).timeText.setText("昨天" + " " + msgTime.substring(msgTime.indexOf(" ")));
                } else {
                    ((ChatLeftViewHolder) holder).timeText.setText(msgTime);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // The default branch is not reached, because getItemViewType only returns the two defined
        // types.
        switch (viewType) {
            case VIEW_TYPE_RIGHT:
                view = LayoutInflater.from(context).inflate(R.layout.third_smsdetail_item_chat_right, viewGroup, false);
                holder = new ChatRightViewHolder(view);
                // Only right-hand views get the adapter as click listener.
                view.setOnClickListener(this);
                break;
            case VIEW_TYPE_LEFT:
                view = LayoutInflater.from(context).inflate(R.layout.third_smsdetail_item_chat_left, viewGroup, false);
                holder = new ChatLeftViewHolder(view);
                break;

            default:
                holder = null;
                break;
        }

        return holder;
    }

    public void setOnItemClickListener(SmsItemClickListener listener){
        clickListener = listener;
    }

    class ChatRightViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText;
        private ImageView failIcon;
        private TextView timeText;
        private ProgressBar sendProgress;

        public ChatRightViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.tv_my_time);
            failIcon = (ImageView) view.findViewById(R.id.chat_item_fail);
            messageText = (TextView) view.findViewById(R.id.my_msg);
            sendProgress = (ProgressBar) view.findViewById(R.id.chat_item_progress);
        }
    }

    class ChatLeftViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText;
        private TextView timeText;

        public ChatLeftViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.fri_msg);
            timeText = (TextView) view.findViewById(R.id.tv_fri_time);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
