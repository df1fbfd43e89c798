/*
 * Opens the sharing SDK's OnekeyShare for a titled link with text and a network image, fixed to
 * one target: WechatMoments in shareToWechatMoments and Wechat in shareToWechat. Apart from that,
 * the two methods differ only in their log text. The callbacks only log the outcome, and nothing
 * is returned to the caller. Every setter runs before show(), which starts the share.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evrovan.jlog.JLog;

import java.util.HashMap;

public class ShareUtil {

    /**
     * 分享到微信朋友圈
     *
     * @param icon 最好传图标地址
     */
    public static void shareToWechatMoments(Context context,String shareTitle, String shareDesc, String url, String icon) {
        // Each call builds its own OnekeyShare and configures it fully before show().
        cn.sharesdk.onekeyshare.OnekeyShare share = new cn.sharesdk.onekeyshare.OnekeyShare();
        share.disableSSOWhenAuthorize();
        //微信分享操作回调
        share.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                JLog.d("WexinShareUtil", "wechat_onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                JLog.d("WexinShareUtil", "wechat_onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                JLog.d("WexinShareUtil", "wechat_onCancel");
            }
        });

        //分享标题
        share.setTitle(shareTitle);
        //分享描述
        share.setText(shareDesc);
        //网络图标链接
        share.setImageUrl(icon);
        //URL  “文章详情”
        share.setUrl(url);
        // The platform set here decides where show() sends the share, so changing it retargets
        // this method. The icon above goes in as an image URL, so a remote address is expected.
        share.setPlatform(WechatMoments.NAME);

        share.show(context);
    }

    /**
     * @param wechat 微信分享图标(用于分享到微信)
     */
    public static void shareToWechat(Context context,String shareTitle, String shareDesc, String url, String wechat) {
        cn.sharesdk.onekeyshare.OnekeyShare share = new cn.sharesdk.onekeyshare.OnekeyShare();
        share.disableSSOWhenAuthorize();
        //分享标题
        share.setTitle(shareTitle);
        //分享描述
        share.setText(shareDesc);
        //网络图标
        share.setImageUrl(wechat);
        //URL  “文章详情”
        share.setUrl(url);

        // The callback is registered after the content setters; any order works as long as it
        // comes before show().
        share.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                JLog.d("WexinShareUtil", "start_wechat_onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                JLog.d("WexinShareUtil", "start_wechat_onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                JLog.d("WexinShareUtil", "start_wechat_onCancel");
            }
        });

        share.setPlatform(Wechat.NAME);

        // Called last, so the title, text, image, URL and platform are already in place.
        share.show(context);


    }
}
