/*
 * Saves an image to a Pic folder in the app's files directory and registers it with the system
 * media store. saveImage always loads the URL through ImageLoaderUtils. saveImageFromUrlOrData
 * picks a path by prefix: http URLs are loaded asynchronously, while data URIs are Base64-decoded
 * on the calling thread. Both paths end in saveBitmap, which writes a JPEG, inserts it into
 * MediaStore and sends a media-scanner broadcast, followed by a short success toast.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.util.ImageLoaderUtils;
import com.evrovan.wificallingmidlibrary.util.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <b>功能描述:</b>
 * <li>保存图片工具类
 */
public class ImageSaver {

    private static String TAG = "a0";

    public static void saveImage(final Context context,String imageUrl) {
        Log.i(TAG, "SavePicResult imageUrl: " + imageUrl);
        // The result arrives in the callback, so saveImage returns before anything is written. The
        // toast reflects only whether loading succeeded, because saveBitmap reports no failure
        // back.
        ImageLoaderUtils.loadBitmap(imageUrl, new ImageLoaderUtils.ImageLoadCallback() {
            @Override
            public void onResult(boolean flag, final Bitmap bitmap) {
                Log.i(TAG, "SavePicResult flag: " + flag);
                if (flag){
                    saveBitmap(context,bitmap);
                    com.blankj.utilcode.util.ToastUtils.showShort("图片保存成功");
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("图片保存失败");
                }

            }
        });
    }

    public static void saveImageFromUrlOrData(final Context context, String imageUrl) {
        Log.i(TAG, "SavePicResult imageUrl: " + imageUrl);
        // Null or empty input goes straight to the failure toast. A non-empty string that starts
        // with neither "http" nor "data:" falls through both branches and shows no toast.
        if (!TextUtils.isEmpty(imageUrl)){
            if (imageUrl.startsWith("http")){
                ImageLoaderUtils.loadBitmap(imageUrl, new ImageLoaderUtils.ImageLoadCallback() {
                    @Override
                    public void onResult(boolean flag, final Bitmap bitmap) {
                        Log.i(TAG, "SavePicResult flag: " + flag);
                        if (flag){
                            saveBitmap(context,bitmap);
                            com.blankj.utilcode.util.ToastUtils.showShort("图片保存成功");
                        }else {
                            com.blankj.utilcode.util.ToastUtils.showShort("图片保存失败");
                        }
                    }
                });
            }else if (imageUrl.startsWith("data:")){
                // Keeps everything after the first comma and drops the media-type header:
                // "data:image/png;base64,AAAA" gives "AAAA". With no comma, indexOf returns -1 and
                // the whole string is kept.
                String base64str = imageUrl.substring(imageUrl.indexOf(",") + 1);
                Log.i(TAG, "base64str :" + base64str);
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(base64str)) {
                   bitmap = BitmapUtil.decodeBase64ToBitmap(base64str);
                }
                Log.i(TAG, "bitmap: " + bitmap);
                // An empty payload leaves bitmap null, so it takes the same failure path as one
                // that cannot be decoded.
                if (bitmap == null) {
                    com.blankj.utilcode.util.ToastUtils.showShort("图片保存失败");
                    return;
                }
                saveBitmap(context,bitmap);
                com.blankj.utilcode.util.ToastUtils.showShort("图片保存成功");
            }
        }else {
            com.blankj.utilcode.util.ToastUtils.showShort("图片保存失败");
        }

    }

    /**
     * 功能： 保存图片
     *
     * @param context 上下文
     * @param bm      图片
     */
    public static void saveBitmap(Context context, Bitmap bm) {
        File myCaptureFile;
        //获取文件存储路径
        File file=new File(StorageHelper.getFilesDir(context),"Pic");
        if (!file.exists()){
            file.mkdir();
        }
        //图片文件名
        String fileName=System.currentTimeMillis()+".jpg";
        myCaptureFile = new File(file, fileName);
        FileOutputStream fos = null;
        // Write errors are only printed, so execution still moves on to the MediaStore insert even
        // if the file is missing or partial.
        try {
            fos = new FileOutputStream(myCaptureFile);
            //Compress图片处理 Bitmap.CompressFormat.JPEG图片格式 100质量
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // insertImage adds the file to the system gallery as its own entry. A
        // FileNotFoundException here is printed, and the broadcast below still goes out.
        try {
            //保存图片到系统媒体库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), myCaptureFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //更新Gallery
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        JLog.i(TAG,"图片保存成功");
    }

}
