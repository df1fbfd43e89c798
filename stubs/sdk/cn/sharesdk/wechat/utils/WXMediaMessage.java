// Stand-in for ShareSDK's WeChat message (MobSDK, not served).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public String title;
    public String description;
    public Object mediaObject;
}
