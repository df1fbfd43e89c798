/*
 * Creates a rectangular GradientDrawable filled with one solid colour, given as an int.
 */
package com.evrovan.oschinese.uitl;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {
    public static GradientDrawable createColorDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }
}
