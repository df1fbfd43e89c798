// Stand-in for ShareSDK's one-key share helper (MobSDK, not served). It keeps what is to be shared; show() hands
// it to the chosen platform's client, and no WeChat/QQ client or MobSDK server is here, so the callback gets
// onError on the main thread, as the real helper reports a missing client.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) { params.put("title", title); }
    public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
    public void setText(String text) { params.put("text", text); }
    public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
    public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
    public void setUrl(String url) { params.put("url", url); }
    public void setComment(String comment) { params.put("comment", comment); }
    public void setSite(String site) { params.put("site", site); }
    public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
    public void setPlatform(String platform) { params.put("platform", platform); }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform platform = new Platform((String) params.get("platform"));
        final PlatformActionListener cb = callback;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> cb.onError(platform, Platform.ACTION_SHARE,
                new IllegalStateException(platform.getName() + " client is not installed")));
    }
}
