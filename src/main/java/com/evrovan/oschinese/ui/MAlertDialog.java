/*
 * Static helpers that build and immediately show an AppCompat alert with a single confirm button,
 * taking their text from string resources.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrovan.oschinese.R;

/**
 * 系统样式的提示框。
 */
public class MAlertDialog {

    /**
     * 友好提示：标题“温馨提示”，一个确定按钮。
     */
    public static void showFriendlyDialog(Context context, String message) {
        // A null button listener means the tap only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.third_dialog_title))
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.confirm), null)
                .show();
    }

    /**
     * 错误提示：确定按钮回调 listener（可为 null）。
     */
    public static void showErrorDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // Unlike the friendly dialog, no title is set, so only the message and the button appear.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.confirm), listener)
                .show();
    }
}
