// Stand-in for ShareSDK's WeChat entry screen (MobSDK, not served). WeChat starts it with a message; here an
// intent's extras "description" and "ext_info" are handed on: as a request to show when ext_info is given,
// else as a request to get content; then it finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("description")) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.description = getIntent().getStringExtra("description");
            if (getIntent().hasExtra("ext_info")) {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.extInfo = getIntent().getStringExtra("ext_info");
                msg.mediaObject = obj;
                onShowMessageFromWXReq(msg);
            } else {
                onGetMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
