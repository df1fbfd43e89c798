/*
 * Builds a single-button notice on the two-button layout with the left button hidden. The button
 * dismisses the dialog and then runs the optional callback.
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
 * 单按钮提示框：标题、内容、一个按钮；点按钮先关闭再回调。
 * 用 thirdMTwoBtnDialog 的布局，隐藏左按钮。
 */
public class thirdMOneBtnDialog extends AppCompatDialog {

    public interface DialogCallback {
        void onEvent();
    }

    /**
     * Keeps the content alignment set in the layout.
     */
    public thirdMOneBtnDialog(Context context, String title, String content, String btn, DialogCallback callback) {
        this(context, title, content, btn, false, callback);
    }

    /**
     * isContentLeft 为 true 时内容左对齐，否则保持布局里的对齐方式。
     */
    public thirdMOneBtnDialog(Context context, String title, String content, String btn, boolean isContentLeft,
                              final DialogCallback callback) {
        super(context, R.style.CustomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.third_mtwo_btn_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        contentView.setText(content);
        // Only LEFT is applied; with false the layout's gravity is left unchanged.
        if (isContentLeft) {
            contentView.setGravity(Gravity.LEFT);
        }
        // GONE rather than INVISIBLE, so the hidden button takes no space and the right button is
        // the only one laid out.
        view.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
        TextView button = (TextView) view.findViewById(R.id.dialog_right_btn);
        button.setText(btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null callback is allowed; the button then only closes the dialog.
                if (callback != null) {
                    callback.onEvent();
                }
            }
        });
        // Outside touches are ignored, but the dialog is still cancelable with back, which closes
        // it without calling the callback.
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(view);
    }
}
