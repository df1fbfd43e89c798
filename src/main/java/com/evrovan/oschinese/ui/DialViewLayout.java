/*
 * Idle keypad view built around one piece of state, the text in the input view. Key taps append a
 * character, and delete removes the last one. The call, hide, emergency and save buttons pass the
 * current text or event to the page's callback. onClick reads the text once, at the start, and
 * then either edits it or hands it on.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;

/**
 * 通话记录页的拨号盘：按键输入号码，删除（长按清空），呼叫、收起、紧急呼叫、保存号码回调给页面。
 */
public class DialViewLayout extends LinearLayout implements View.OnClickListener {

    /** 按键 id，下标即按键在 KEYS 中的位置，也是通话中 DTMF 的 playId（* 为 10，# 为 11） */
    static final int[] KEY_IDS = {R.id.dial_key_0, R.id.dial_key_1, R.id.dial_key_2, R.id.dial_key_3,
            R.id.dial_key_4, R.id.dial_key_5, R.id.dial_key_6, R.id.dial_key_7, R.id.dial_key_8,
            R.id.dial_key_9, R.id.dial_key_star, R.id.dial_key_pound};
    /**
     * Must hold one character per KEY_IDS entry, in the same order, because onClick and
     * CallingDialViewLayout both use charAt(i) with the matching id index.
     */
    static final String KEYS = "0123456789*#";

    public interface DialViewCallback {
        void Call(String number);

        void onDismissEvent(View view);

        void onEmergencyEvent();

        void onSaveEvent(String number);
    }

    private final TextView inputView;
    private DialViewCallback callback;

    public DialViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_dial, this, true);
        inputView = (TextView) findViewById(R.id.dial_view_input);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.dial_view_delete).setOnClickListener(this);
        // Returning true consumes the long press, so a clearing long press does not also fire the
        // single-character delete in onClick.
        findViewById(R.id.dial_view_delete).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearText();
                return true;
            }
        });
        findViewById(R.id.dial_view_call).setOnClickListener(this);
        findViewById(R.id.dial_view_hide).setOnClickListener(this);
        findViewById(R.id.dial_view_emergency).setOnClickListener(this);
        findViewById(R.id.dial_view_save).setOnClickListener(this);
    }

    public void setOnItemClick(Context context, DialViewCallback callback) {
        this.callback = callback;
    }

    public void clearText() {
        inputView.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read before any branch, so the delete, call and save branches all see the text as it was
        // before this tap.
        String number = inputView.getText().toString();
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (id == KEY_IDS[i]) {
                inputView.append(String.valueOf(KEYS.charAt(i)));
                return;
            }
        }
        // Delete is handled ahead of the callback check, so editing works even with no callback
        // set. On empty text it does nothing.
        if (id == R.id.dial_view_delete) {
            if (number.length() > 0) {
                inputView.setText(number.substring(0, number.length() - 1));
            }
        } else if (callback == null) {
            return;
        } else if (id == R.id.dial_view_call) {
            // An empty number never reaches Call, while save below is given the text even when it
            // is empty.
            if (!TextUtils.isEmpty(number)) {
                callback.Call(number);
            }
        } else if (id == R.id.dial_view_hide) {
            callback.onDismissEvent(v);
        } else if (id == R.id.dial_view_emergency) {
            callback.onEmergencyEvent();
        } else if (id == R.id.dial_view_save) {
            callback.onSaveEvent(number);
        }
    }
}
