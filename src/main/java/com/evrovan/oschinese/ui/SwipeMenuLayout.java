/*
 * Row container that lays its children side by side. The content fills the row and the menus sit
 * past its right edge, and they are shown by scrolling the view itself between 0 and the total
 * menu width. The touch methods take over a horizontal drag, follow the finger within that range,
 * and on release animate fully open or closed. A static field names the open row. A touch down on
 * another row closes it, and both closing and detaching clear it.
 */
package com.evrovan.oschinese.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 列表行的侧滑菜单：第一个子 View 是内容，其后的子 View 是排在右侧的菜单（如删除按钮）。
 * 左滑超过菜单一半宽度时展开，否则收回；同一时刻只有一行展开，由 getViewCache 取得。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Static, so it spans every list using this class, not just one.
     */
    private static SwipeMenuLayout viewCache;

    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * Sum of the measured menu widths, recomputed on each measure. It is the largest allowed
     * scroll offset.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 当前展开的那一行，没有时为 null。
     */
    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // A menu with a positive layout width gets exactly that width. Otherwise it is
            // measured unbounded at its own size. Each menu is forced to the content's height.
            int menuWidthSpec = menu.getLayoutParams().width > 0
                    ? MeasureSpec.makeMeasureSpec(menu.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        // Only the content sets the row's size, so the menus lie outside the measured bounds until
        // scrolled in.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: with a 1080 px row and menus 200 and 150 wide, the menus start at 1080 and
            // 1280 and menuWidth is 350.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Another open row is closed as soon as this one is touched, before any drag.
                if (viewCache != null && viewCache != this) {
                    viewCache.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag counts as a swipe only when it is past touch slop and more horizontal
                // than vertical, so vertical list scrolls still reach the parent.
                if (swipeEnable && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    // Keeps the parent list from stealing the gesture while the row is being
                    // swiped.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Claiming the down keeps the later move and up events coming to this view even
                // when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnable) {
                    // Moving the finger left raises the offset by the same distance. The clamp
                    // keeps it between closed and fully open.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with menuWidth 350, a release past 175 opens fully and anything less
                // closes.
                if (getScrollX() > menuWidth / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void smoothExpand() {
        // Marked as the open row before animating, so touching another row mid-animation still
        // closes this one.
        viewCache = this;
        animateTo(menuWidth);
    }

    public void smoothClose() {
        // Clears the field only when this row owns it, so closing one row does not forget a
        // different open row.
        if (viewCache == this) {
            viewCache = null;
        }
        animateTo(0);
    }

    /**
     * 无动画立即收回。
     */
    public void quickClose() {
        if (viewCache == this) {
            viewCache = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    private void animateTo(int x) {
        // Cancelling first makes each new animation start from the current offset rather than
        // compete with a running one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the static field from pointing at a row that has left the window.
        if (viewCache == this) {
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
