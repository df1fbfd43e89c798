/*
 * Turns an error code into a user message and appends the code. The message is shown in a
 * one-button dialog whose confirm button can start a given Intent, or as a Toast when no dialog
 * can be shown.
 */
package com.evrovan.oschinese.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.wificallingmidlibrary.util.AccountStore;

/**
 * 错误码统一提示：弹出带错误码的提示框，确认后若给了 intent 则跳转（如回到登录页）。
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    /**
     * message 为空时按错误码取文案：4000002 无网络，20000011 需在正确的位置登录，20000100 号码已停机，
     * 20000113 用户尚未开户，其余为服务器错误。
     * 非 Activity 的 context 无法弹框，改用 Toast。
     */
    public static void handleError(final Context context, int code, final Intent intent, String message) {
        JLog.i(TAG, "handleError code:" + code + " message:" + message);
        if (context == null) {
            return;
        }
        String text;
        // A message from the caller replaces the code's default text, but the code is still
        // appended.
        if (!TextUtils.isEmpty(message)) {
            text = message;
        } else if (code == 4000002) {
            text = context.getResources().getString(R.string.nonet);
        } else if (code == 20000011) {
            text = context.getResources().getString(R.string.login_failed_for_need_the_right_place);
        } else if (code == 20000100) {
            // The halted-number text is a format filled with the stored account.
            text = context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context));
        } else if (code == 20000113) {
            text = context.getResources().getString(R.string.user_not_opened);
        } else {
            text = context.getResources().getString(R.string.SERVERERRORSTR);
        }
        // Example: code 4000002 with no message gives the no-network text followed by "(4000002)".
        text = text + "(" + code + ")";
        // A dialog needs a live Activity window. Any other context, or a finishing Activity, gets
        // a Toast instead, and the intent is not started.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        new thirdMOneBtnDialog(context, context.getResources().getString(R.string.third_dialog_title), text,
                context.getResources().getString(R.string.confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                // Without an intent, confirm only closes the dialog.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }).show();
    }
}
