package common.view.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard shows or hides: the activity's visible frame shrinking by more than a
 * quarter of the window height is taken for the keyboard.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyboardListener keyboardListener;
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - frame.bottom;
        boolean show = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (show != showing) {
            showing = show;
            if (keyboardListener != null) keyboardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }
}
