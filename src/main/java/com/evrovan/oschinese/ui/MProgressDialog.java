/*
 * Keeps at most one loading dialog in a static field shared by every caller. show always tears
 * down the previous dialog before building a new one, and cancle dismisses it and forgets it.
 */
package com.evrovan.oschinese.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;

/**
 * 全局唯一的加载框：show 显示（再次 show 先关闭旧的），cancle 关闭。
 */
public class MProgressDialog {
    private static AppCompatDialog dialog;

    /**
     * msg 为空时只显示转圈。
     */
    public static void show(Context context, String msg) {
        cancle();
        // A finishing Activity gets no dialog, and after the cancle above the field stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new AppCompatDialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mprogress, null);
        TextView msgView = (TextView) view.findViewById(R.id.mprogress_msg);
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        dialog.setContentView(view);
        // The back key cannot close it. Only cancle does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void cancle() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so a repeated cancle does nothing.
            dialog = null;
        }
    }
}
