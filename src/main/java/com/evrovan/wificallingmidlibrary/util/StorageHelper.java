/*
 * Builds the app's paths for files, cache, logs and crash reports. It uses external app folders
 * when external storage is mounted with more than 5 MB free, and the internal cache otherwise. Log
 * paths hang off the cache directory. zipLogs and packLogs write archives into the parent of that
 * directory, as returned by getBootPath.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evrovan.jlog.JLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {

    private static String TAG = "e";
    private static String SEPARATOR = "/";

    /**
     * SD卡中可用空间是否大于指定值
     *
     * @param spareSize 单位M
     * @return true则可用
     */
    public static boolean hasEnoughSpace(int spareSize) {
        //获取SD卡状态
        boolean hasSpaceForSdCard;
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            String pathDir = Environment.getExternalStorageDirectory().getPath();
            StatFs sf = new StatFs(pathDir);
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Example: 2000 free blocks of 4096 bytes give 8,192,000 bytes, which integer division
            // turns into 7 MB; the check below is strict, so exactly the requested size counts as
            // too little.
            long availableSpare = availCount * blockSize / 1024 / 1024;
            Log.i("剩余空间", "availableSpare = " + availableSpare);
            if (availableSpare > spareSize) {
                hasSpaceForSdCard = true;
            } else {
                hasSpaceForSdCard = false;
            }
        } else {
            hasSpaceForSdCard = false;
        }
        return hasSpaceForSdCard;
    }

    /**
     * 删除
     */
    public static void deleteFile(String path) {
        com.blankj.utilcode.util.FileUtils.delete(path);
    }

    /**
     * 根目录文件夹
     */
    public static String getSdFilesDir(Context context) {
        return getFilesDir(context) + SEPARATOR;
    }

    /**
     * 获取缓存目录
     */
    public static String getSdCacheDir(Context context) {
        return getCacheDir(context) + SEPARATOR;
    }

    public static String getBootPath(Context context) {
        JLog.i(TAG, "getBootPathPath" + getCacheDir(context).substring(0, getCacheDir(context).indexOf("cache")));
        // Cuts the cache path just before its first "cache"; for example,
        // "/x/Android/data/app/cache" becomes "/x/Android/data/app/".
        return getCacheDir(context).substring(0, getCacheDir(context).indexOf("cache"));
    }

    /**
     * 获取错误日志存储地址
     */
    public static String getCrashDir(Context context) {
        // The cache directory already ends with a separator, so this path contains a doubled
        // slash, which file APIs treat as a single one.
        return getSdCacheDir(context) + File.separator + "profiles_ebjarself" + File.separator + "crash" + File.separator;
    }

    /**
     * 获取mtc存储地址
     */
    public static String getMtcDir(Context context) {
        String mtcPath = getSdCacheDir(context);
        // Math.max turns a missing "/Android" (indexOf -1) into 0, so the whole path is logged
        // instead of the substring throwing.
        JLog.i(TAG, "getMtcFilePath" + mtcPath.substring(Math.max(0, mtcPath.indexOf("/Android"))) + "mtc");
        return mtcPath + "mtc";
    }

    public static String getFilesDir(Context context) {
        //是否有足够空间
        if (hasEnoughSpace(5)) {
            String path = context.getExternalFilesDir(null).getAbsolutePath();
            JLog.i(TAG, "getSdFilesPath：" + path);
            return path;
        } else {
            String path = context.getCacheDir().getAbsolutePath();
            JLog.i(TAG, "!checkSDCard(5)getSdFilesPath：" + path);
            return path;
        }
    }

    public static String getCacheDir(Context context) {
        //是否有足够空间
        if (hasEnoughSpace(5)) {
            return context.getExternalCacheDir().getAbsolutePath();
        } else {
            return context.getCacheDir().getAbsolutePath();
        }

    }

    /**
     * 获取鉴权日志文件地址
     */
    public static String getSelfAuthFile(Context context, String currentTime) {
        String mtcPath = getSdCacheDir(context);
        JLog.i(TAG, "getSelfAuthFilePath" + mtcPath.substring(Math.max(0, mtcPath.indexOf("/Android"))) + "profiles_ebauthself" + currentTime);
        // For a time string "t1" this gives "<cache>/profiles_ebauthself/t1.log".
        return mtcPath + "profiles_ebauthself/" + currentTime + ".log";
    }

    public static String getSelfDir(Context context) {
        String mtcPath = getSdCacheDir(context);
        JLog.i(TAG, "getSelfFilePath" + mtcPath.substring(Math.max(0, mtcPath.indexOf("/Android"))) + "profiles_self");
        return mtcPath + "profiles_self";
    }

    public static String getSelfJarFile(Context context, String currentTime) {
        String mtcPath = getSdCacheDir(context);
        JLog.i(TAG, "getSelfJarFilePath" + mtcPath.substring(Math.max(0, mtcPath.indexOf("/Android"))) + "profiles_ebjarself" + currentTime);
        return mtcPath + "profiles_ebjarself/" + currentTime + ".log";
    }

    public static String getShareIconPath(Context context) {
        return getSdFilesDir(context) + "/share/shareIc/ic_share.png";
    }

    /**
     * 创建sd卡文件夹
     */
    public static void createDirs() {
        // Nothing is created unless external storage has more than 5 MB free.
        if (!hasEnoughSpace(5)) {
            return;
        }
        File dirPicture = new File(getSdCacheDir(com.blankj.utilcode.util.Utils.getApp()));
        if (!dirPicture.exists()) {
            dirPicture.mkdirs();
        }
        File picFile = new File(getSelfDir(com.blankj.utilcode.util.Utils.getApp()));
        if (!picFile.exists()) {
            JLog.i(TAG, "!picFile.exists()!");
            picFile.mkdirs();
        }
    }

    public static void zipLogs(String broadId, Context context, long currentSysTime) {
        String logName = "_android_" + broadId + ".zip";
        // The archive name is the formatted time followed by "_android_<broadId>.zip", and the
        // colons from the pattern become part of the file name.
        String date = com.blankj.utilcode.util.TimeUtils.millis2String(currentSysTime, "yyyy-MM-dd_HH:mm:ss");
        //压缩文件夹
        String sourcePath = getSdCacheDir(context);
        //压缩包名字  压缩包存储地址
        String destPath = getBootPath(context) + date + logName;
        // The cache folder is zipped into its parent directory, so the archive is never written
        // inside the folder being compressed.
        try {
            //压缩
            com.blankj.utilcode.util.ZipUtils.zipFile(sourcePath, destPath, date + logName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Zips the auth log, a copy of the jar log, and the mtc and crash folders when they hold files
     * into one archive in the boot path. The jar log is zipped from a "-jar" copy, which is
     * deleted after success and also after an IOException.
     */
    public static void packLogs(Context context, String logName, String currentTime) {
        try {
            List<File> files = new ArrayList<>();
            // The auth log is added without an existence check, unlike the jar copy and the two
            // folders.
            files.add(com.blankj.utilcode.util.FileUtils.getFileByPath(StorageHelper.getSelfAuthFile(context, currentTime)));
            boolean logCopy = com.blankj.utilcode.util.FileUtils.copy(StorageHelper.getSelfJarFile(context, currentTime), StorageHelper.getSelfJarFile(context, currentTime + "-jar"));
            if (logCopy) {
                files.add(com.blankj.utilcode.util.FileUtils.getFileByPath(StorageHelper.getSelfJarFile(context, currentTime + "-jar")));
            }
            File fileSip = com.blankj.utilcode.util.FileUtils.getFileByPath(StorageHelper.getMtcDir(context));
            if (fileSip.exists() && fileSip.isDirectory()) {
                File[] files1 = fileSip.listFiles();
                if (files1 != null && files1.length > 0) {
                    files.add(fileSip);
                }
            }
            File fileCrash = com.blankj.utilcode.util.FileUtils.getFileByPath(StorageHelper.getCrashDir(context));
            if (fileCrash.exists() && fileCrash.isDirectory()) {
                File[] files2 = fileCrash.listFiles();
                if (files2 != null && files2.length > 0) {
                    files.add(fileCrash);
                }
            }
            //压缩包名字  压缩包存储地址
            com.blankj.utilcode.util.ZipUtils.zipFiles(files, new File(StorageHelper.getBootPath(context) + logName), logName);
            com.blankj.utilcode.util.FileUtils.delete(StorageHelper.getSelfJarFile(context, currentTime + "-jar"));
        } catch (IOException e) {
            e.printStackTrace();
            com.blankj.utilcode.util.FileUtils.delete(StorageHelper.getSelfJarFile(context, currentTime + "-jar"));
        }
    }
}
