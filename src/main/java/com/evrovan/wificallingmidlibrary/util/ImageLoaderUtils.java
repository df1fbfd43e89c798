package com.evrovan.wificallingmidlibrary.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.utils.Utils;

public class ImageLoaderUtils {

    private static ImageLoadCallback callback;


    /**
     * Loads the image off the main thread and reports the result on the main thread. The listener
     * is kept in a static field that every call overwrites.
     */
    public static void loadBitmap(final String url, final ImageLoadCallback listener) {
        callback = listener;

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Log.i("ImageLoaderUtils","url :"+url);
                return c.i.a.b.d_2.g().k(url, new c.i.a.b.c_2.b_2()
                        .u(true)
                        .v(true)
                        .x(true)
                        .y(new c.i.a.b.l.b_2(300))
                        .t());
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null result is reported as a failure with a null bitmap. Any other result is
                // cast to Bitmap.
                if (o !=null){
                    Bitmap bitmap = (Bitmap) o;
                    callback.onResult(true, bitmap);
                }else{
                    callback.onResult(false, null);
                }

            }
        }.execute();
        c.i.a.b.d_2.g().k(url, new c.i.a.b.c_2.b_2()
                .u(true)
                .v(true)
                .x(true)
                .y(new c.i.a.b.l.b_2(300))
                .t());
    }

    public static void displayImage(String imgUrl, ImageView imageView, int defaultImg, int errorImg) {
        // An errorImg of 0 falls back to defaultImg, so the same resource shows while loading and
        // after a failure.
        if (errorImg==0) errorImg=defaultImg;
        c.i.a.b.d_2.g().c(imgUrl, imageView, new c.i.a.b.c_2.b_2()
                .A(defaultImg)
                .B(errorImg)
                .u(true)
                .v(true)
                .x(true)
                .y(new c.i.a.b.l.b_2(300))
                .t());
    }

    public static void displayImageWithListener(String imgUrl, ImageView imageView, final int defaultImg, int errorImg, c.i.a.b.o.a_2 listener) {
        // An errorImg of 0 falls back to defaultImg. The listener is handed to the loader
        // unchanged.
        if (errorImg==0) errorImg=defaultImg;
        c.i.a.b.d_2.g().d(imgUrl, imageView, new c.i.a.b.c_2.b_2()
                .A(defaultImg)
                .B(errorImg)
                .u(true)
                .v(true)
                .x(true)
                .y(new c.i.a.b.l.b_2(300))
                .t(), listener);
    }

    /**
     * Utils.init must run first, because the builder reads Utils.getContext(). MiddleTools.init
     * keeps this order.
     */
    public static void initImageLoader() {
        c.i.a.b.e_2.b_2 builder = new c.i.a.b.e_2.b_2(Utils.getContext())
                .z(3)
                .u()
                .v(new c.i.a.a.a.c.c_2())
                .w(50 * 1024 * 1024)
                .y(c.i.a.b.j.g_2.LIFO)
                .A();

        c.i.a.b.d_2.g().h(builder.t());
    }



    public interface ImageLoadCallback {


        void onResult(boolean isSuccess, Bitmap bitmap);
    }
}
