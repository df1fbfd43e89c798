// Stand-in for ShareSDK's WeChat app-extend payload (MobSDK, not served).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
