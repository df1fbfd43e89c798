/*
 * Draws an ImageSpan drawable at the height chosen by its vertical alignment, adding a
 * font-centered mode to the bottom and baseline modes. It also reports line metrics that center
 * the line box on the drawable.
 */
package com.evrovan.oschinese.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 功能：支持与文字中心对齐的 ImageSpan
 */
public class CenterImageSpan extends ImageSpan {

    public static final int ALIGN_FONTCENTER = 2;

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public CenterImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public CenterImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The default, ALIGN_BOTTOM, puts the drawable's bottom on the line bottom; ALIGN_BASELINE
        // lifts it by the font descent.
        int transY = (bottom - b.getBounds().bottom);// 默认 ALIGN_BOTTOM 时的y轴位置
        if (mVerticalAlignment == ALIGN_BASELINE) {//基线对齐
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {//文字中心行对齐
            // Centers the drawable on the midpoint of ascent and descent around baseline y. With y
            // 100, ascent -40, descent 10 and bounds bottom 30: (110 + 60) / 2 - 15 = 70, so the
            // image spans 70 to 100 with its center at 85.
            transY = ((y + fm.descent) + (y + fm.ascent)) / 2 - b.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            //这里确定第一个角标和第二个角标的顶部和底部，并不一定是fm中的top和bottom，可以按照需求来
            //修改。fm的四个值分别是drawable距离baseline的高度。
            int fontHeight = (fmPaint.bottom - fmPaint.top);
            int drHeight = rect.bottom - rect.top;
            // Adds a quarter of the font height on each side of the drawable's middle. Font height
            // 60 and drawable height 40 give top 5 and bottom 35, so ascent becomes -35 and
            // descent 5.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The reported width is the right edge of the bounds, which equals the drawable width when
        // its left bound is 0.
        return rect.right;
    }
}
