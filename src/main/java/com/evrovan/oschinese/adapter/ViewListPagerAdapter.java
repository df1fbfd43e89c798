package com.evrovan.oschinese.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter { // Implement PagerAdapter
    private ArrayList<View> views; // List of page views

    // Constructor
    public ViewListPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    // Destroy item
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(views.get(position)); // Remove view from ViewPager
    }

    // Get count of views
    @Override
    public int getCount() {
        // A null list means no pages.
        return (views != null) ? views.size() : 0; // Return number of views if available
    }

    // Instantiate item at position
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0); // Add view to ViewPager at index 0
        return views.get(position); // Return added view
    }

    // Check if view is from object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object; // Check if the view is from the object
    }
}
