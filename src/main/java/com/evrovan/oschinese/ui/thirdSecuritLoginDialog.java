/*
 * Shows a bottom-anchored, full-width notice after a failed login, built once in the constructor
 * by setMsgDialog from the hint text and two flags. With isClick true, the hint appears in the
 * instruction view with a tappable tail that ends in a link icon and calls onClickableSpanEvent,
 * and a confirm button is shown. Otherwise, the hint is plain error text with a close icon.
 * vfcAuth decides whether the switch link is visible and clickable; tapping it calls
 * onSwitchvfcEvent and then closes the dialog. Touching outside the dialog cancels it without any
 * callback.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.evrovan.oschinese.R;

public class thirdSecuritLoginDialog extends AppCompatDialog
        implements View.OnClickListener {
    private String TAG = thirdSecuritLoginDialog.class.getName();
    private String title;

    private Context mContext;
    private TextView tvFailureInstruction;
    private TextView tvSwitchVfc;
    private TextView tvLoginError;
    private ImageView ivClose;
    private Button btnConfirm;
    private String aliFailureHint;
    /**
     * isClick picks the linked-instruction layout over the plain error layout. vfcAuth decides
     * whether the switch link appears. Both are read only inside setMsgDialog.
     */
    private boolean isClick = false;
    private boolean vfcAuth = false;

    /**
     * onClickableSpanEvent fires from the tappable text and leaves the dialog open.
     * onSwitchvfcEvent fires from the switch link, just before the dialog closes.
     */
    public interface DialogCallback {
        void onEvent();
        void onClickableSpanEvent();
        void onSwitchvfcEvent();
    }

    private DialogCallback mDialogCallback;

    /**
     * All arguments are stored before setMsgDialog runs, because that method reads them to choose
     * views and text.
     */
    public thirdSecuritLoginDialog(Context context, String aliFailureHint,boolean vfcAuth,boolean isClick, DialogCallback callback) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.aliFailureHint = aliFailureHint;
        this.mDialogCallback = callback;
        this.isClick = isClick;
        this.vfcAuth = vfcAuth;
        setMsgDialog();
        Log.i(TAG, "setMsgDialog");
    }

    private void setMsgDialog() {

        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.third_securitlogin_dialog, null);

        tvFailureInstruction = mView.findViewById(R.id.tv_login_failure_instruction);
        ivClose = mView.findViewById(R.id.iv_close);
        btnConfirm = mView.findViewById(R.id.btn_confirm);
        tvSwitchVfc = mView.findViewById(R.id.tv_switch_vfc);
        tvLoginError = mView.findViewById(R.id.tv_login_error);

        tvSwitchVfc.setVisibility(View.INVISIBLE);

        ivClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvSwitchVfc.setOnClickListener(this);

        if (isClick) {
            // Two spaces are appended so the icon can cover the last character without hiding hint
            // text. For example, a 20-character hint gives start 22, a click span over 12–22 and
            // an icon over 21–22.
            SpannableStringBuilder mBuilder = new SpannableStringBuilder(aliFailureHint + "  ");

            int start = mBuilder.length();
            // The span calls the callback without a null check and does not dismiss, so a callback
            // is required whenever isClick is true.
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    mDialogCallback.onClickableSpanEvent();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(mContext.getResources().getColor(R.color.failure_text_clink));
                    ds.setUnderlineText(false);
                }
            };

            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_link);
            // A drawable's bounds start at zero size, so they are set to the intrinsic size before
            // it is wrapped in a span.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenterImageSpan imageSpan = new CenterImageSpan(drawable, 2);
            // the tail of the text is clickable, the last character shows the link icon
            mBuilder.setSpan(click, start - 10, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The click span starts ten characters before the end, so the hint must be at least
            // eight characters long to keep that start index from going negative.
            mBuilder.setSpan(imageSpan, start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            tvFailureInstruction.setVisibility(View.VISIBLE);
            tvLoginError.setVisibility(View.GONE);

            tvFailureInstruction.setMovementMethod(LinkMovementMethod.getInstance()); // lets the clickable span receive taps
            tvFailureInstruction.setText(mBuilder);

            btnConfirm.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            tvFailureInstruction.setVisibility(View.GONE);
            tvLoginError.setVisibility(View.VISIBLE);
            tvLoginError.setText(aliFailureHint);
            btnConfirm.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the space the switch link takes up, so the layout below
        // it does not shift when vfcAuth is false.
        if (vfcAuth) {
            tvSwitchVfc.setVisibility(View.VISIBLE);
            tvSwitchVfc.setClickable(true);
        } else {
            tvSwitchVfc.setVisibility(View.INVISIBLE);
            tvSwitchVfc.setClickable(false);
        }



        // An outside tap cancels this dialog, and no callback method runs for it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        DisplayMetrics d = new DisplayMetrics(); // get Screen Width//
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(d); // 获取屏幕宽、高用

        // BOTTOM gravity with MATCH_PARENT width and zero decor padding stretches the dialog
        // across the full screen width at the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        super.setContentView(mView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm and close only dismiss the dialog; they report nothing to the caller.
            case R.id.btn_confirm:
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.dialog_btn:
                dismiss();
                if (mDialogCallback != null) {
                    mDialogCallback.onEvent();
                }
                break;
            // The callback runs before dismiss, so the dialog is still showing while the listener
            // handles the switch.
            case R.id.tv_switch_vfc:
                if (mDialogCallback != null) {
                    mDialogCallback.onSwitchvfcEvent();
                }
                dismiss();
                break;
            default:
                break;
        }

    }

}
