/*
 * Serves a fixed list of prebuilt ImageViews to a ViewPager, using each view itself as the page
 * key.
 */
package com.evrovan.oschinese.thirdmvp.setting.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    List<ImageView> pages;

    public GuidePagerAdapter(List<ImageView> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added and returned, which is why isViewFromObject compares by
        // identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
