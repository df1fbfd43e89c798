/*
 * Flow layout that places children left to right and starts a new row when the next child would
 * pass the inner width, with GAP pixels between children and between rows. setLables builds one
 * plain TextView per SmsMessage. Each label's click listener reads the callback field at click
 * time, so the callback may be set before or after the labels. onMeasure and onLayout repeat the
 * same wrapping pass over measured sizes, so they must change together.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.util.List;

/**
 * 自动换行的标签栏：每条短信一个标签（有名字显示名字，否则显示号码），点标签回调该短信。
 */
public class LineBreakLayout extends ViewGroup {
    private static final int GAP = 16;

    public interface OnClickCallback {
        void onClickEvent(SmsMessage messageInfo);
    }

    private OnClickCallback mOnClickCallback;

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnClickCallback(OnClickCallback callback) {
        this.mOnClickCallback = callback;
    }

    /**
     * add 为 false 时先清空原有标签。
     */
    public void setLables(List<SmsMessage> list, boolean add) {
        // With add true the new labels go after the existing ones. A null list then leaves the
        // view unchanged, while add false with a null list still clears it.
        if (!add) {
            removeAllViews();
        }
        if (list == null) {
            return;
        }
        for (final SmsMessage message : list) {
            TextView label = new TextView(getContext());
            String name = message.getMsg_peername();
            // The number is shown when the name is null or empty.
            label.setText(TextUtils.isEmpty(name) ? message.getMsg_peernumber() : name);
            // Padding and colours are raw pixel and ARGB values and are not scaled for screen
            // density.
            label.setPadding(24, 10, 24, 10);
            label.setBackgroundColor(0xFFEEEEEE);
            label.setTextColor(0xFF333333);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickCallback != null) {
                        mOnClickCallback.onClickEvent(message);
                    }
                }
            });
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The x > 0 test puts a child wider than maxWidth on its own row instead of leaving an
            // empty row before it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + GAP;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + GAP;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the top of the last row plus that row's tallest child. Example: rows 40 and 30
        // tall give 40 + 16 + 30 = 86, plus padding. With no children, only the padding remains.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the size from the spec, and height respects the parent's limit
        // through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the laid-out width, which matches the measured pass only when the parent
        // grants the measured size.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + GAP;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + GAP;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
