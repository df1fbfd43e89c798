/*
 * GridView that measures itself at the full height of its content, so it shows every row.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在可滚动的对话框里展开全部行的 GridView（自身不滚动）。
 */
public class PackageGridView extends GridView {

    public PackageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets GridView grow to all its rows. The shift
        // keeps that size clear of the two mode bits a MeasureSpec stores at the top.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
