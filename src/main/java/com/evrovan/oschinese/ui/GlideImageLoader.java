package com.evrovan.oschinese.ui;

import android.content.Context;
import android.widget.ImageView;

import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页 Banner 的图片加载器，交给 GlideImageLoader2 加载。
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideImageLoader2.loadAnyImage(context, path, imageView);
    }
}
