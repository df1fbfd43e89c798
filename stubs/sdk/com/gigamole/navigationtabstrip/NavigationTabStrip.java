// Stand-in for NavigationTabStrip (com.gigamole.navigationtabstrip, not served): a row of tabs bound to a
// ViewPager. Tab titles are the pager adapter's page titles; a tap selects the page; the selected tab is
// underlined and follows the pager.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page changes from the bound pager move the underline and are passed on to the one listener given
 * to setOnPageChangeListener, whether that listener was set before or after setViewPager.
 */
public class NavigationTabStrip extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selected;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes go only to View here, so the library's own styling attributes for titles,
     * colors and sizes have no effect in this stub.
     */
    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewPager(ViewPager pager, int index) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                invalidate();
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
        selected = index;
        pager.setCurrentItem(index);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float w = (float) getWidth() / n;
        for (int i = 0; i < n; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            paint.setColor(i == selected ? Color.rgb(33, 150, 243) : Color.GRAY);
            canvas.drawText(title == null ? String.valueOf(i + 1) : title.toString(), w * i + w / 2,
                    getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRect(w * selected, getHeight() - 4, w * (selected + 1), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0 || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            viewPager.setCurrentItem(Math.max(0, Math.min(n - 1, (int) (event.getX() / ((float) getWidth() / n)))));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
