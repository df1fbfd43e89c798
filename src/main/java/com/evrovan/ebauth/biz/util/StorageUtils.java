/*
 * Both methods build the same path from the context, and prepare must run before files are written
 * there.
 */
package com.evrovan.ebauth.biz.util;

import android.content.Context;

import java.io.File;

/**
 * 鉴权日志的存放位置：缓存目录下的 profiles_ebauthself，打包上传日志时从这里取。
 */
public class StorageUtils {

    /**
     * 创建日志目录
     */
    public static void prepare(Context context) {
        // The mkdirs result is ignored: false comes back both when the directory already exists
        // and when it cannot be made.
        new File(getLogDir(context)).mkdirs();
    }

    /**
     * 日志目录：有外部缓存目录时用它，否则用内部缓存目录
     */
    public static String getLogDir(Context context) {
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return cacheDir.getAbsolutePath() + File.separator + "profiles_ebauthself";
    }
}
