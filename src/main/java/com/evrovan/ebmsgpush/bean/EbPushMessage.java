/*
 * Holds the fields of a push message, filled through setters; only extra has a getter here, and
 * the other fields are write-only.
 */
package com.evrovan.ebmsgpush.bean;

import java.util.HashMap;

/**
 * 各厂商推送消息统一后的消息体，没有的字段保持默认值；extra 为推送携带的自定义键值。
 */
public class EbPushMessage {
    private String messageId;
    private String diviceType;
    /**
     * The int fields stay 0 and the booleans false when a channel does not supply them.
     */
    private int notifyId;
    private int messageType;
    private String content;
    private String alias;
    private String topic;
    private String userAccount;
    private int passThrough;
    private int notifyType;
    private boolean notified;
    private String description;
    private String title;
    private String category;
    private boolean arrived;
    /**
     * Starts as an empty map, so getExtra returns non-null unless setExtra has been given null;
     * getExtra returns this same map, so callers can add keys directly.
     */
    private HashMap<String, String> extra = new HashMap<>();

    public HashMap<String, String> getExtra() {
        return extra;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setDiviceType(String diviceType) {
        this.diviceType = diviceType;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setArrived(boolean arrived) {
        this.arrived = arrived;
    }

    /**
     * Stores the given map reference itself, so later changes made through the caller's reference
     * show up here.
     */
    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }
}
