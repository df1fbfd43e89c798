/*
 * Holds the server base address, the app key and the endpoint paths, and computes the time-based
 * request signature. getHost reads the host string resource once and caches it in the static HOST,
 * so every later call returns that same value. A full endpoint address is that host followed by
 * one of the path constants. sign turns a millisecond time into seconds before hashing it with
 * APP_SECRET, so any two times within the same second give the same signature.
 */
package com.evrovan.wificallingmidlibrary.b;

import android.content.Context;

import com.evrovan.wificallingmidlibrary.R;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;

/**
 * 服务器接口地址与鉴权参数。接口地址为 HOST + 常量值，HOST 取自设置 wfc_host。
 */
public class RequestType {

    /** 服务器地址，由 getHost 从字符串资源 wfc_host 读入 */
    public static String HOST;
    public static final String APP_KEY = "wfc_android";
    private static final String APP_SECRET = "wfc_android_secret";
    /** 语音编码：100 AMR，101 G711，其他取引擎默认 */
    public static int audioCodec = 0;
    private static int environment = 1;

    /**
     * No path begins with a slash, so HOST + path forms a proper address only when HOST itself
     * ends in a slash.
     */
    public static final String BIND_NUMBER = "api/BIND_NUMBER";
    public static final String PUSH_INIT = "api/PUSH_INIT";
    public static final String AD_COUNTDOWN = "api/AD_COUNTDOWN";
    public static final String BASE = "api/BASE";
    public static final String PEER_NUMBER_MARK = "api/PEER_NUMBER_MARK";
    public static final String POPUP_MSG = "api/POPUP_MSG";
    public static final String BASE_REFRESH = "api/BASE_REFRESH";
    public static final String SHARE = "api/SHARE";
    public static final String WX_ART = "api/WX_ART";
    public static final String AD_INFO = "api/AD_INFO";
    public static final String NORMAL = "api/NORMAL";
    public static final String REGISTER = "api/REGISTER";
    public static final String PASSWORD_REVERT = "api/PASSWORD_REVERT";
    public static final String NORMAL_INFO = "api/NORMAL_INFO";
    public static final String USER_INFO = "api/USER_INFO";
    public static final String VERSION = "api/VERSION";
    public static final String ALI_FAILURE = "api/ALI_FAILURE";
    public static final String USER_EXCHANGE = "api/USER_EXCHANGE";
    public static final String USER_SOUND_OUT = "api/USER_SOUND_OUT";
    public static final String MARITIME_PACKAGE = "api/MARITIME_PACKAGE";
    public static final String ALL_PACKAGE_INFO = "api/ALL_PACKAGE_INFO";
    public static final String MARITIME_PACKAGE_INFO = "api/MARITIME_PACKAGE_INFO";
    public static final String CALL_RECORDS_DETAIL = "api/CALL_RECORDS_DETAIL";
    public static final String MISS_RECORD_LIST = "api/MISS_RECORD_LIST";
    public static final String MISSED_MSG = "api/MISSED_MSG";
    public static final String MOSMS = "api/MOSMS";
    public static final String SYSMSG_LIST = "api/SYSMSG_LIST";
    public static final String UPDATE_LOCATION = "api/UPDATE_LOCATION";
    public static final String PRE_PAY = "api/PRE_PAY";
    public static final String PAYMENT_QUERY = "api/PAYMENT_QUERY";
    public static final String threeLogin = "api/threeLogin";
    public static final String passwordCheck = "api/passwordCheck";
    /** 日志上传 */
    public static final String LOG_UPLOAD = "api/LOG_UPLOAD";

    /**
     * 服务器地址，未读入时取设置 wfc_host
     */
    public static String getHost(Context context) {
        // HOST is public and static, so a value assigned before the first call takes priority over
        // the resource. Once HOST is set, the context argument is ignored.
        if (HOST == null) {
            HOST = context.getString(R.string.wfc_host);
        }
        return HOST;
    }

    /**
     * 鉴权签名：md5(秒级时间戳 + appsecret) 的后16位
     * @param timestamp 毫秒时间
     */
    public static String sign(Long timestamp) {
        // Integer division drops the milliseconds: 12345678 ms becomes 12345, so the hashed text
        // is "12345" followed by APP_SECRET. substring(16) keeps the characters from index 16
        // onward, which for a 32-character hex digest are the last 16. A null timestamp throws
        // when it is unboxed.
        return Md5Utils.md5((timestamp / 1000) + APP_SECRET).substring(16);
    }

    /**
     * 设置运行环境，只有一个环境（1：正式），其地址即设置 wfc_host
     */
    public static void setEnvironment(int env) {
        environment = env;
    }
}
