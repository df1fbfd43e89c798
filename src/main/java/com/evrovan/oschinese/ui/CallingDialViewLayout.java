/*
 * In-call keypad view that inflates its layout, wires each key plus the hang-up and hide buttons
 * to itself, and forwards every tap to the callback set with setOnItemClick. It reuses the KEY_IDS
 * and KEYS tables from DialViewLayout, so a key's index is both its playId and the position of its
 * character. It keeps no typed text of its own.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.oschinese.R;

/**
 * 通话中的拨号盘：按键回调 inputEvent(playId, 按键字符)（0-9，* 为 10，# 为 11），另有挂断与收起。
 */
public class CallingDialViewLayout extends LinearLayout implements View.OnClickListener {

    public interface CallingDialViewCallback {
        void Droped();

        void inputEvent(int playId, String keyCode);

        void onDismissEvent(View view);
    }

    private CallingDialViewCallback callback;

    public CallingDialViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_calling_dial, this, true);
        for (int id : DialViewLayout.KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.calling_dial_drop).setOnClickListener(this);
        findViewById(R.id.calling_dial_hide).setOnClickListener(this);
    }

    public void setOnItemClick(Context context, CallingDialViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a callback is set are ignored entirely, hang-up and hide included.
        if (callback == null) {
            return;
        }
        int id = v.getId();
        // The search over the 12 key ids returns at the first match, so the hang-up and hide
        // checks below run only for non-key views.
        for (int i = 0; i < DialViewLayout.KEY_IDS.length; i++) {
            if (id == DialViewLayout.KEY_IDS[i]) {
                callback.inputEvent(i, String.valueOf(DialViewLayout.KEYS.charAt(i)));
                return;
            }
        }
        if (id == R.id.calling_dial_drop) {
            callback.Droped();
        } else if (id == R.id.calling_dial_hide) {
            callback.onDismissEvent(v);
        }
    }
}
