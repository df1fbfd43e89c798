/*
 * Bottom dialog with two text buttons, both routed to one onClick. That handler first closes the
 * dialog and then, for the save button only, runs the callback.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;

/**
 * 长按网页图片时从底部弹出：“保存图片”回调 onEvent，“取消”只关闭。
 */
public class MCutPopupDialog extends AppCompatDialog implements View.OnClickListener {

    public interface DialogCallback {
        void onEvent();
    }

    private final DialogCallback callback;

    public MCutPopupDialog(Context context, DialogCallback callback) {
        super(context, R.style.MarketPopupDialog);
        this.callback = callback;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mcut_popup, null);
        view.findViewById(R.id.mcut_save_tv).setOnClickListener(this);
        view.findViewById(R.id.mcut_cancel_tv).setOnClickListener(this);
        setContentView(view);
        // Pins the window to the bottom edge at full screen width, with its height taken from the
        // content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed for either button. A null callback makes save behave like
        // cancel.
        dismiss();
        if (v.getId() == R.id.mcut_save_tv && callback != null) {
            callback.onEvent();
        }
    }
}
