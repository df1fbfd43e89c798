/*
 * Shows the end-of-call summary dialog. The constructor inflates the layout, binds three text
 * views and two buttons, and fills the texts through RefreshDate, which can be called again later
 * to update them. Back and outside touches do not close the dialog. Only a button closes it: each
 * button dismisses the dialog first and then reports to the single DialogCallback.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;

/**
 * 通话结束弹窗：本次通话时长、本次消耗分钟数、剩余分钟数；“关闭”与“订购套餐”两个按钮。
 */
public class thirdCallDropPopupDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Tells the caller which button closed the dialog; one method is called per click.
     */
    public interface DialogCallback {
        void onColseEvent();

        void onOrderPackageEvent();
    }

    private final DialogCallback callback;
    private final TextView durationText;
    private final TextView usedText;
    private final TextView remainText;

    public thirdCallDropPopupDialog(Context context, String duration, String usedMinutes, String remainMinutes, DialogCallback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_third_call_drop, null);
        durationText = (TextView) view.findViewById(R.id.call_drop_duration);
        usedText = (TextView) view.findViewById(R.id.call_drop_used);
        remainText = (TextView) view.findViewById(R.id.call_drop_remain);
        view.findViewById(R.id.call_drop_close).setOnClickListener(this);
        view.findViewById(R.id.call_drop_order).setOnClickListener(this);
        // Must run after the three text views are assigned, because RefreshDate writes into them.
        RefreshDate(duration, usedMinutes, remainMinutes);
        setCancelable(false);
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 刷新时长（如 00:01:15）、消耗分钟与剩余分钟。
     */
    public void RefreshDate(String duration, String usedMinutes, String remainMinutes) {
        // Each string resource is a format with one argument, so a duration such as "00:01:15" is
        // inserted into the call_drop_duration text unchanged.
        durationText.setText(getContext().getResources().getString(R.string.call_drop_duration, duration));
        usedText.setText(getContext().getResources().getString(R.string.call_drop_used, usedMinutes));
        remainText.setText(getContext().getResources().getString(R.string.call_drop_remain, remainMinutes));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any clicked view other than the order button counts as a close event; the close button
        // is the only other view with this listener.
        if (v.getId() == R.id.call_drop_order) {
            callback.onOrderPackageEvent();
        } else {
            callback.onColseEvent();
        }
    }
}
