/*
 * Handles requests the WeChat client delivers through ShareSDK's WechatHandlerActivity. A
 * get-message request brings this app back by starting its own launcher intent. A show-message
 * request pops a toast with the extension info when the payload is an app-extend object.
 */
package com.evrovan.oschinese.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.evrovan.wificallingmidlibrary.util.ToastUtil;

public class WXEntryActivity extends   WechatHandlerActivity{
    public static String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Log.d(TAG, "onclick return three app msg="+msg.description);
            // The launcher intent for this package brings the user back into the app after acting
            // in WeChat.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        Log.d(TAG, "onShowMessageFromWXReq msg="+msg.description);
        // Only WXAppExtendObject payloads are shown; any other media type is just logged.
        if (msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
