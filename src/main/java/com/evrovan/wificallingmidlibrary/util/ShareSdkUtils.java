/*
 * Keeps the given context and copies the bundled asset ic_share.png to the path from
 * StorageHelper.getShareIconPath. init must run first, since saveSharePic reads the stored
 * context.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ShareSdkUtils {

    private static Context appContext;
    private static String TAG = "r";

    public static void init(Context context) {

        Log.d(TAG,"shareSDK init");
        appContext = context;

        saveSharePic();
    }

    private static void saveSharePic(){

        try {
            InputStream inputStream = appContext.getAssets().open("ic_share.png");
            FileUtil.writeStreamToFile(appContext, StorageHelper.getShareIconPath(appContext),inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG,"shareSDK saveSharePicToSdcard");
    }
}
