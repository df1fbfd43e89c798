/*
 * Loads images into ImageViews, or into Glide's cache ahead of time. Every load uses one shared
 * placeholder and error drawable, and caches the original downloaded data on disk. loadImage picks
 * an animated GIF request based on the URL suffix. loadAnyImage passes any model Glide accepts.
 * preloadImage fetches without a view, so a later load of the same URL can be served from the
 * cache.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;

public class GlideImageLoader2 {


    /**
     * A null context is logged and the method returns without touching the view. Only URLs ending
     * in ".gif" or ".GIF" go through asGif; any other URL is decoded as a plain drawable.
     */
    public static void loadImage(final Context mContext, final String url, final ImageView iv) {
        if (mContext == null) {
            JLog.e("GlideUtils", "mContext is null");
            return;
        }
        if (url != null && (url.endsWith(".gif") || url.endsWith(".GIF"))) {
            RequestBuilder<?> requestBuilder = Glide.with(mContext).asGif().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.third_wxarticle_item_defaut).error(R.drawable.third_wxarticle_item_defaut);
            requestBuilder.into(iv);
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.third_wxarticle_item_defaut).error(R.drawable.third_wxarticle_item_defaut);
            requestBuilder.into(iv);
        }

    }

    /**
     * Uses the same options as loadImage but skips the GIF check, so obj can be any model type
     * Glide.load accepts.
     */
    public static void loadAnyImage(final Context mContext, final Object obj, final ImageView iv) {
        if (mContext == null) {
            JLog.e("GlideUtils", "mContext is null");
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(obj)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.third_wxarticle_item_defaut).error(R.drawable.third_wxarticle_item_defaut);
        requestBuilder.into(iv);

    }

    /**
     * mContext must not be null, because it goes straight into Glide.with.
     */
    public static void preloadImage(final Context mContext, final String url) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide carries on with its normal handling
                    // and the listener only logs.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.i("GlideUtils", "onLoadFailed");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.i("GlideUtils", "onResourceReady");
                        return false;
                    }
                });
        requestBuilder.preload();

    }


}
