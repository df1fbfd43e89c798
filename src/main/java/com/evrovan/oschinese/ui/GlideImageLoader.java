/*
 * Banner adapter whose items are image URL strings. It starts with an empty list, and for each
 * bound page it passes the URL, the item view's context and the holder's image view to
 * GlideImageLoader2.
 */
package com.evrovan.oschinese.ui;

import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

/**
 * 首页 Banner 的图片适配器：每页一张图片地址，交给 GlideImageLoader2 加载。
 */
public class GlideImageLoader extends BannerImageAdapter<String> {

    public GlideImageLoader() {
        super(new ArrayList<String>());
    }

    @Override
    public void onBindView(BannerImageHolder holder, String url, int position, int size) {
        GlideImageLoader2.loadImage(holder.itemView.getContext(), url, holder.imageView);
    }
}
