/*
 * Wraps Universal Image Loader's shared ImageLoader for the library. initImageLoader configures
 * the loader once from the app context. After that, loadBitmap fetches a Bitmap on an AsyncTask
 * and hands it to a callback, and the two display methods bind a URL straight to an ImageView.
 * Every request uses the same options: memory and disk caching on, EXIF orientation honoured, and
 * a 300 ms fade-in. The loader must be configured by initImageLoader before any load or display
 * call.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;

public class ImageLoaderUtils {

    private static ImageLoadCallback callback;


    /**
     * Loads the image off the main thread and reports the result on the main thread, to the
     * listener of this call.
     */
    public static void loadBitmap(final String url, final ImageLoadCallback listener) {
        callback = listener;

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Log.i("ImageLoaderUtils","url :"+url);
                // loadImageSync blocks this worker thread until the image is decoded or fails. It
                // returns null on failure, and onPostExecute turns that null into a failed result.
                return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url, new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                        .build());
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // This runs on the main thread. A non-null result here is the Bitmap from
                // loadImageSync, so the cast holds, and each loadBitmap call ends in exactly one
                // onResult call.
                if (o !=null){
                    Bitmap bitmap = (Bitmap) o;
                    listener.onResult(true, bitmap);
                }else{
                    listener.onResult(false, null);
                }

            }
        }.execute();
    }

    public static void displayImage(String imgUrl, ImageView imageView, int defaultImg, int errorImg) {
        // A zero errorImg means no error image was given, so the loading placeholder is also used
        // as the failure image. For example, (url, view, R.drawable.avatar, 0) shows avatar both
        // while loading and on failure.
        if (errorImg==0) errorImg=defaultImg;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, imageView, new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageOnFail(errorImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build());
    }

    public static void displayImageWithListener(String imgUrl, ImageView imageView, final int defaultImg, int errorImg, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        // This behaves like displayImage, except that the listener also receives the library's
        // loading started, complete, failed and cancelled events for this request.
        if (errorImg==0) errorImg=defaultImg;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, imageView, new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageOnFail(errorImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build(), listener);
    }

    /**
     * Utils.init must run first, because the builder reads Utils.getApp(). MiddleTools.init
     * keeps this order.
     */
    public static void initImageLoader() {
        // Disk cache files are named by the MD5 of the image URI, and the disk cache is capped at
        // 50 * 1024 * 1024 = 52,428,800 bytes. Only one decoded size per URI is kept in memory.
        // LIFO makes the most recently queued request run first.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(Utils.getApp())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                .writeDebugLogs();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
    }



    /**
     * Receives (true, bitmap) with a non-null bitmap on success, or (false, null) on failure,
     * always on the main thread.
     */
    public interface ImageLoadCallback {


        void onResult(boolean isSuccess, Bitmap bitmap);
    }
}
