/*
 * Centred confirmation dialog with a title, a hint and two buttons. Both buttons call dismiss, and
 * a dismiss listener turns every close into onDissEvent, so the back key and confirm both report
 * it. Confirm reports onEvent as well.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;

/**
 * 清空全部通话记录的确认框：确认回调 onEvent；无论怎样关闭都回调 onDissEvent。
 */
public class MRecordDelDialog extends AppCompatDialog {

    public interface DialogCallback {
        void onEvent();

        void onDissEvent();
    }

    /**
     * callback must not be null, because both buttons and the dismiss listener call it without a
     * check.
     */
    public MRecordDelDialog(Context context, final DialogCallback callback) {
        super(context, R.style.CustomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.third_mtwo_btn_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(context.getResources().getString(R.string.third_dialog_title));
        ((TextView) view.findViewById(R.id.dialog_content)).setText(context.getResources().getString(R.string.mrecord_del_hint));
        TextView cancel = (TextView) view.findViewById(R.id.dialog_left_btn);
        cancel.setText(context.getResources().getString(R.string.clean_records_cancle));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = (TextView) view.findViewById(R.id.dialog_right_btn);
        confirm.setText(context.getResources().getString(R.string.confirm));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports onEvent. The dismiss listener below also reports
                // onDissEvent for this same close.
                dismiss();
                callback.onEvent();
            }
        });
        // Covers every way the dialog closes, including the back key, so onDissEvent can serve
        // callers as the single closed signal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDissEvent();
            }
        });
        getWindow().setGravity(Gravity.CENTER);
        setContentView(view);
    }
}
