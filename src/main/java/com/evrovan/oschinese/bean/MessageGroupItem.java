/*
 * Turns lists of SmsMessage into display lists: mergeByPeerNumber keeps the newest message per
 * peer number with summed read counts, and groupByDate wraps messages in items ordered by day,
 * newest day first. Each item holds its message, a type code and a checked flag that setChecked
 * changes. The two static methods share no state and can be called in either order.
 */
package com.evrovan.oschinese.bean;

import android.util.Log;

import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MessageGroupItem {
    /**
     * Final and fixed at construction; groupByDate gives every item the value 0.
     */
    public final int type;
    public SmsMessage message;
    public boolean checked;

    public MessageGroupItem(int type, SmsMessage message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Works on the results of clone() rather than on the list's elements, and writes the summed
     * read counts only to those results. A null peer number is an ordinary HashMap key, so all
     * messages without one merge into a single entry.
     */
    public static List<SmsMessage> mergeByPeerNumber(List<SmsMessage> list) {
        List<SmsMessage> result = new ArrayList<>();
        Map<String, SmsMessage> map = new HashMap<String, SmsMessage>();
        for (int i = 0; i < list.size(); i++) {
            SmsMessage smsMessage = (SmsMessage) list.get(i).clone();
            String peerNumber = smsMessage.getMsg_peernumber();
            if (map.containsKey(peerNumber)) {
                long date = map.get(peerNumber).getMsg_time();
                // Read counts add up over every message of the peer, and the newest message is kept.
                // An older or equal-time message is dropped after its count is added. For example,
                // kept isread 2 plus another message with 1 gives 3.
                if (date < smsMessage.getMsg_time()) {
                    int unRead = map.get(peerNumber).getMsg_isread();
                    map.put(peerNumber, smsMessage);
                    map.get(peerNumber).setMsg_isread(unRead + smsMessage.getMsg_isread());
                } else {
                    SmsMessage kept = map.get(peerNumber);
                    kept.setMsg_isread(kept.getMsg_isread() + smsMessage.getMsg_isread());
                }
            } else {
                map.put(peerNumber, smsMessage);
            }
        }
        // Entries come out of the HashMap in no set order; the sort below decides the final order.
        for (Map.Entry<String, SmsMessage> entry : map.entrySet()) {
            result.add(entry.getValue());
        }
        // Orders newest first: times 200 and 100 give 200 then 100, and a null message or null
        // time sorts ahead of all others.
        Collections.sort(result, new Comparator<SmsMessage>() {
            @Override
            public int compare(SmsMessage lhs, SmsMessage rhs) {
                Long t1 = timeOf(lhs);
                Long t2 = timeOf(rhs);
                if (t1 == null && t2 == null) return 0;
                if (t1 == null) return -1;
                if (t2 == null) return 1;
                return t2.compareTo(t1);
            }
            private Long timeOf(SmsMessage item) {
                if (item == null || item.getMsg_time() == null) return null;
                return item.getMsg_time();
            }

        });
        return result;
    }

    public static ArrayList<MessageGroupItem> groupByDate(List<SmsMessage> messageList) {
        ArrayList<MessageGroupItem> msgList = new ArrayList<>();
        DateUtils dateUtils = new DateUtils();

        // Keys compare by message time only, newest first, so two different key objects with the
        // same time count as one key; this is how map.get finds an existing day's list.
        Map<SmsMessage, List<SmsMessage>> map = new TreeMap<SmsMessage, List<SmsMessage>>(new Comparator<SmsMessage>() {
            @Override
            public int compare(SmsMessage lhs, SmsMessage rhs) {
                return rhs.getMsg_time().compareTo(lhs.getMsg_time());
            }
        });

        // A new key object is made only when a message's date string k differs from the current
        // key's time formatted as yyyy-MM-dd; the first message reuses this initial object.
        SmsMessage keyItem = new SmsMessage();
        for (int i = 0; i < messageList.size(); i++) {
            try {
                String k = DateUtils.getDateOnly(DateUtils.formatDate(messageList.get(i).getMsg_time(), "yyyy-MM-dd HH:mm:ss"));
                String h;
                if (keyItem.getMsg_time() != null) {
                    h = DateUtils.formatDate(keyItem.getMsg_time(), "yyyy-MM-dd");
                } else {
                    h = "";
                }
                if (h != null && !"".equals(h)) {
                    Log.i("key", k);
                    Log.i("detail", DateUtils.formatDate(keyItem.getMsg_time(), "yyyy-MM-dd HH:mm:ss"));
                    if (!k.equals(h)) {
                        keyItem = new SmsMessage();
                    }
                }
                // The key's time becomes k parsed back with yyyy-MM-dd, so every message with the
                // same k maps to the same key time.
                keyItem.setMsg_time(DateUtils.parseDateToLong(k, "yyyy-MM-dd"));
                List<SmsMessage> list = map.get(keyItem);
                if (null == list) {
                    list = new ArrayList<>();
                }
                // Within one day, messages keep the order they had in the input list.
                list.add(messageList.get(i));
                map.put(keyItem, list);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        Iterator iterator = map.entrySet().iterator();
        map.size();
        // Flattens the day lists in TreeMap order, newest day first, into type-0 items.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            SmsMessage key = (SmsMessage) entry.getKey();
            List<SmsMessage> val = (List<SmsMessage>) entry.getValue();
            for (SmsMessage entity : val) {
                msgList.add(new MessageGroupItem(0, entity));
            }
        }

        return msgList;
    }

    public SmsMessage getMessage() {
        return message;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // SimpleDateFormat.format accepts the message time as a number of milliseconds and prints
        // it with four spaces between the date and the time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd    HH:mm");
        return simpleDateFormat.format(message.getMsg_time());
    }
}
