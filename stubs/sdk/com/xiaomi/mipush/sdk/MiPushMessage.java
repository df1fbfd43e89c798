// Stand-in for Xiaomi MiPush's message (com.xiaomi.mipush.sdk, not served): the fields the app reads.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    public String messageId;
    public int messageType;
    public String content;
    public String alias;
    public String topic;
    public String userAccount;
    public int passThrough;
    public int notifyType;
    public int notifyId;
    public boolean notified;
    public String description;
    public String title;
    public String category;
    public boolean arrived;
    public HashMap<String, String> extra = new HashMap<>();

    public String getMessageId() { return messageId; }
    public int getMessageType() { return messageType; }
    public String getContent() { return content; }
    public String getAlias() { return alias; }
    public String getTopic() { return topic; }
    public String getUserAccount() { return userAccount; }
    public int getPassThrough() { return passThrough; }
    public int getNotifyType() { return notifyType; }
    public int getNotifyId() { return notifyId; }
    public boolean isNotified() { return notified; }
    public String getDescription() { return description; }
    public String getTitle() { return title; }
    public String getCategory() { return category; }
    public boolean isArrivedMessage() { return arrived; }
    public Map<String, String> getExtra() { return extra; }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + ", extra=" + extra + "}";
    }
}
