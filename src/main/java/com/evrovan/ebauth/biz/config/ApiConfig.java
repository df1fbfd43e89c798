/*
 * Holds the SDK's v1 and v2 server base URLs and derives a time-based sign suffix from the stored
 * app secret.
 */
package com.evrovan.ebauth.biz.config;

import android.content.Context;
import android.util.Log;

import com.evrovan.ebauth.biz.crypto.Md5Util;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.jlog.JLog;

public class ApiConfig {
    private static ApiConfig instance;
    /**
     * Static and public, so setters on the singleton and direct writes both change the value every
     * caller sees.
     */
    public static String v2Url="https://203.0.113.10:18443/wfc/sdk/v2/";
    public static String v1Url="https://203.0.113.10:18443/wfc/sdk/v1/";

    private ApiConfig() {
    }
    /**
     * 功能描述: 根据appsecret参数自动生成动态密文sign
     *
     * @param timestamp 毫秒时间戳
     * @return sign的后16位
     */
    public static String buildSignSuffix(Context context, Long timestamp) {
        // Milliseconds are reduced to whole seconds before hashing: 12345 ms gives 12, which is
        // hashed together with the secret. A null timestamp fails when it is unboxed.
        String sign = Md5Util.md5((timestamp / 1000) + InitPrefs.getAppSecret(context));
        JLog.i("截取前sign",sign);
        // Keeps the characters from index 16 on, which are the last 16 of a 32-character digest.
        String substring = sign.substring(16);
        Log.d("截取后16位3sign", substring);
        return substring;
    }
    public static ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    public String getV2Url() {
        return v2Url;
    }

    public void setV2Url(String v2Url) {
        this.v2Url = v2Url;
    }

    public String getV1Url() {
        return v1Url;
    }

    public void setV1Url(String v1Url) {
        this.v1Url = v1Url;
    }
}
