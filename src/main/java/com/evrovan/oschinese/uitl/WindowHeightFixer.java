/*
 * Keeps a view's layout height equal to the bottom edge of the window's visible display frame, so
 * the view shrinks when part of the window is covered. assist attaches a global layout listener
 * that rechecks on every layout pass. The listener keeps the instance alive, and a null view
 * attaches nothing.
 */
package com.evrovan.oschinese.uitl;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class WindowHeightFixer {
    private View contentView;
    private ViewGroup.LayoutParams contentLayoutParams;
    private int previousHeight;

    private WindowHeightFixer(View contentView){

        if(contentView == null){
            return;
        }

        this.contentView = contentView;

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeContent();
                    }
                }
        );


        contentLayoutParams = contentView.getLayoutParams();

    }


    public static void assist(View contentView){
        new WindowHeightFixer(contentView);
    }

    private int computeUsableHeight(){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        // Uses the bottom edge rather than the frame height, so the space above the frame also
        // counts.
        return r.bottom;
    }

    private void possiblyResizeContent(){
        int usableHeight = computeUsableHeight();
        // previousHeight starts at 0, so the first non-zero height is always applied; an unchanged
        // height skips requestLayout, which avoids an endless relayout loop.
        if(usableHeight != previousHeight){
            contentLayoutParams.height = usableHeight;
            contentView.requestLayout();
            previousHeight = usableHeight;
        }
    }
}
