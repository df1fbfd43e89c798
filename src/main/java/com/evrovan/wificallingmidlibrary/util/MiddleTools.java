/*
 * Starts the library's shared services in one call: utilities, logging, image loading, startup
 * work, the database and device-info collection.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evrovan.wificallingmidlibrary.dao.DaoManager;

public class MiddleTools {

    /**
     * Order matters: Utils.init comes first because the later steps read Utils.getApp(). The
     * DAO gets the application context.
     */
    public static void init(Context context) {
        Utils.init((android.app.Application) context.getApplicationContext());
        JLogInitializer.initLog();
        ImageLoaderUtils.initImageLoader();

        StartupInitializer.init();
        initDao(context);
        DeviceInfoCollector.initOaidSdk(context);
    }

    private static void initDao(Context context) {
        DaoManager manager = DaoManager.getInstance();
        if (manager == null) {
            Log.i("MiddleTools","manager==null");
        }
        // Configures the instance from DaoManager.getInstance() with the application context
        // before prepare runs. PayDbHelper and RecordDbHelper read the same instance.
        manager.init(context.getApplicationContext());
        manager.prepare();
    }


}
