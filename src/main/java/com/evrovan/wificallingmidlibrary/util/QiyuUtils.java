/*
 * Connects the app to the Unicorn customer-service SDK. init registers the app key from resources
 * together with the options from buildOptions. openCustomerService attaches the current user's
 * details and opens the chat screen, replacing the user info on each call. getUnreadCount reads
 * the pending message count, and logout ends the SDK session.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.R;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

/**
 * 七鱼客服工具类。
 */
public class QiyuUtils {

    private final static String TAG = "o";

    /**
     * 返回七鱼未读消息数，出错时返回0。
     */
    public static int getUnreadCount(Context context) {

        try {
            int qiyu_count = Unicorn.getUnreadCount();
            Log.i(TAG, "qiyu_count :" + qiyu_count);
            return qiyu_count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The app key is read from the QIYU_Appkey string resource each time init runs.
     */
    public static void init(Context context) {
        // 初始化
        Unicorn.init(context, context.getResources().getString(R.string.QIYU_Appkey), buildOptions(), new UnicornImageLoader() {
            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                return null;
            }

            @Override
            public void loadImage(String uri, int width, int height, ImageLoaderListener listener) {

            }
        });
    }

    //用户退出登录的时候调用
    public static void logout() {
        JLog.i(TAG, "excute QiYu_logout()");
        Unicorn.logout();
        Unicorn.addUnreadCountChangeListener(new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int count) {
            }
        }, false);
    }

    /**
     * Only the notification config is set. Its notificationEntrance names ServiceMessageActivity
     * as the screen tied to the SDK's status-bar notifications, and all other options keep their
     * defaults.
     */
    private static YSFOptions buildOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = ServiceMessageActivity.class;
        return options;
    }

    public static void openCustomerService(Context context, String mdn, String email, String realCompanyName, String country, String balance) {

        YSFUserInfo userInfo = new YSFUserInfo();
        // The callers give mdn as "<number>@" + the COMPANY_DOMAIN string, so the same number always
        // maps to the same customer.
        userInfo.userId = mdn;//唯一ID
        String baseInfo1 = "[\n" +
                "    {\"key\":\"mobile_phone\", \"value\":\"" + mdn + "\"},\n" +
                "    {\"key\":\"email\", \"value\":\" " + email + "; " + country + "; " + realCompanyName + "; " + balance + "\"},\n" +

                "]";
        userInfo.data = baseInfo1;
        Unicorn.setUserInfo(userInfo);
        // The consult source fixes the origin URL, title and description for the session; none of
        // them depend on the caller.
        ConsultSource source = new ConsultSource("www.service.example", "问题反馈", "custom information string， appname:com.example.oschinese");
        // When the service is unavailable the user info is still set, but no screen opens and the
        // caller gets no signal.
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(context,/*上下文*/
                    "客服",/*聊天窗口的标题*/
                    source /*咨询的发起来源，包括发起咨询的url，title，描述信息等*/
            );
        }
    }
}
