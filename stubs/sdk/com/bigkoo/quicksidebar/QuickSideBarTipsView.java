// Stand-in for QuickSideBar's tips bubble (com.bigkoo.quicksidebar, not served): shows the touched letter in a
// round bubble at the touched height.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QuickSideBarTipsView extends FrameLayout {
    private final TextView tips;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes reach only the superclass: bubble size, colours and text size are fixed here,
     * whereas the library takes them from XML attributes.
     */
    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        tips = new TextView(context);
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(24);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(Color.rgb(33, 150, 243));
        tips.setBackground(bubble);
        addView(tips, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void setText(String text, int position, float y) {
        tips.setText(text);
        tips.setTranslationY(Math.max(0, y - tips.getLayoutParams().height / 2f));
    }
}
