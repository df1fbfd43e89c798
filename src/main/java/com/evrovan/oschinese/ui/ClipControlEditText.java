/*
 * An EditText that shrinks its text size until the text fits its width or wraps within its height,
 * and that tells registered EditTextClipListener objects about cut, copy and paste. Every
 * constructor calls initialise, which copies the view's paint into testPaint and sets the size
 * range; onSizeChanged and onTextChanged then run refitText with the current width. Clipboard
 * actions are reported from onTextContextMenuItem before the normal handling runs.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.evrovan.jlog.JLog;

import java.util.ArrayList;

/**
 * 功能：按宽度自动缩小字号，并在剪切、复制、粘贴时通知监听器的 EditText
 */
public class ClipControlEditText extends AppCompatEditText {

    private ArrayList<EditTextClipListener> listeners = new ArrayList<EditTextClipListener>();

    public ClipControlEditText(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    public ClipControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public ClipControlEditText(Context context) {
        super(context);
        initialise();
    }
    private void initialise() {
        testPaint = new Paint();
        // testPaint is a separate copy, so trial sizes can be measured without changing the view's
        // own paint.
        testPaint.set(ClipControlEditText.this.getPaint());
        maxTextSize = this.getTextSize();
        JLog.i("ClipControlEditText","maxTextSize:"+maxTextSize);
        // getTextSize returns pixels. Any value of at least 8 is replaced by the default of 33, so
        // only a size below 8 is kept as read.
        if (maxTextSize >= DEFAULT_MIN_TEXT_SIZE) {
            maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        }

        minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }

    // Minimum text size for this text view
    private static float DEFAULT_MIN_TEXT_SIZE = 8; // 记得每次修改
    // default text size
    private static float DEFAULT_MAX_TEXT_SIZE = 33; // 记得每次修改
    private float minTextSize, maxTextSize;
    private Paint testPaint;

    // refit text
    private void refitText(String text, int textWidth) {
        // A width of 0, as before layout, skips fitting entirely; onSizeChanged refits once the
        // real width is known.
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();
            float trySize = maxTextSize;

            // Sizes stay in sp and are turned into pixels with scaledDensity only for measuring.
            // This matches setTextSize(float) below, which takes sp.
            float scaledSizeInPixels = trySize
                    * this.getContext().getResources().getDisplayMetrics().scaledDensity;
            testPaint.setTextSize(scaledSizeInPixels);

            while ((trySize > minTextSize)
                    && (testPaint.measureText(text) > availableWidth)) {
                // The size drops in steps of 2 sp, while the wrap check below still measures with
                // the paint at the previous size.
                trySize -= 2;

                // 判断控件高度能否容纳多行显示
                Paint.FontMetrics fontMetrics = testPaint.getFontMetrics();
                double fontHeight = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
                float lineWith = testPaint.measureText(text);

                float textLine = availableWidth; // 每一行长度
                float line = (float) (this.getHeight()/fontHeight);//总行数
                float width = lineWith/textLine; //總寬度值

                // Stops once at least 1.75 lines fit the height and that line count covers the
                // text-to-width ratio. Height 120 with font height 40 gives 3 lines, and text of
                // 500px in 200px gives 2.5, so 3 is enough and the loop ends.
                if (line >= 1.75 && line >= width) {
                    break;
                }

                // Clamps to minTextSize, so an odd sequence that steps from 9 to 7 ends at 8.
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                scaledSizeInPixels = trySize
                        * this.getContext().getResources().getDisplayMetrics().scaledDensity;
                testPaint.setTextSize(scaledSizeInPixels);
            }
            this.setTextSize(trySize);
        }
    }

    public void addListener(EditTextClipListener l){
        try{
            listeners.add(l);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes refit; a change in height alone leaves the size as it is.
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Uses the current width, which is 0 until the view is laid out.
        refitText(text.toString(), this.getWidth());
    }

    // 剪切、复制、粘贴时通知监听器
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Listeners are told before super performs the action, so they run before the text or the
        // clipboard changes.
        switch (id) {
            case android.R.id.cut:
                onTextCut();
                break;
            case android.R.id.copy:
                onTextCopy();
                break;
            case android.R.id.paste:
                onTextPaste();
                break;
            default:
                break;
        }
        return super.onTextContextMenuItem(id);
    }
    public void onTextCopy(){
        if(listeners != null){
            for(EditTextClipListener l : listeners)
                l.onCopy();
        }
    }

    public void onTextCut(){
        if(listeners != null){
            for(EditTextClipListener l : listeners)
                l.onCut();
        }
    }

    public void onTextPaste(){
        if(listeners != null){
            for(EditTextClipListener l : listeners)
                l.onPaste();
        }
    }
}
