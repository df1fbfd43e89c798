/*
 * Builds a centred two-button message dialog whose title, body and button labels come from the
 * constructor. Every constructor stores its arguments in fields and then calls setMsgDialog, which
 * inflates the layout, fills the views from those fields and sizes the window, so all fields must
 * be assigned before that call. Tapping either button dismisses the dialog and then reports which
 * one was chosen through DialogCallback. Taps outside the dialog do not close it.
 */
package com.evrovan.oschinese.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;

public class thirdMTwoBtnDialog extends AppCompatDialog
        implements View.OnClickListener {
    private String TAG = thirdMTwoBtnDialog.class.getName();
    private Context mContext;
    private String title;
    private String leftbtn;
    private String rightbtn;
    private String content;
    /**
     * Only true changes the content gravity. False keeps whatever gravity the layout gives the
     * body text.
     */
    private boolean isContentLeft = false;
    private TextView Title;
    private TextView Content;
    private TextView LeftBtn;
    private TextView RightBtn;
    /**
     * A zero colour value means no override: setMsgDialog then leaves that button's text colour as
     * the layout defines it.
     */
    private int mleftbtnColorId = 0;
    private int mrightbtnColorId = 0;

    /**
     * Tells the caller which button closed the dialog. Each method runs after dismiss has already
     * been called.
     */
    public interface DialogCallback {
        void onleftEvent();
        void onrightEvent();
    }

    private DialogCallback mDialogCallback;

    public thirdMTwoBtnDialog(Context context, String title, String content,
                         String leftbtn, String rightbtn, DialogCallback callback) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.title = title;
        this.leftbtn = leftbtn;
        this.rightbtn = rightbtn;
        this.content = content;
        this.mDialogCallback = callback;
        setMsgDialog();
        Log.i(TAG, "setMsgDialog");
    }

    /**
     * Same as the first constructor, but it can also left-align the body text.
     */
    public thirdMTwoBtnDialog(Context context, String title, String content,
                         String leftbtn, String rightbtn,boolean isContentLeft, DialogCallback callback) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.title = title;
        this.leftbtn = leftbtn;
        this.rightbtn = rightbtn;
        this.content = content;
        this.isContentLeft = isContentLeft;
        this.mDialogCallback = callback;
        setMsgDialog();
        Log.i(TAG, "setMsgDialog");
    }

    /**
     * This variant overrides the button text colours. Passing 0 for either colour keeps that
     * button's layout colour.
     */
    public thirdMTwoBtnDialog(Context context, String title, String content,
                              String leftbtn, int leftbtnColorId, String rightbtn, int rightbtnColorId ,DialogCallback callback) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.title = title;
        this.leftbtn = leftbtn;
        this.rightbtn = rightbtn;
        this.content = content;
        this.mleftbtnColorId  = leftbtnColorId;
        this.mrightbtnColorId  = rightbtnColorId;
        this.mDialogCallback = callback;
        setMsgDialog();
        Log.i(TAG, "setMsgDialog->color");
    }

    @SuppressLint("ResourceType")
    private void setMsgDialog() {

        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.third_mtwo_btn_dialog, null);

        Title = (TextView) mView.findViewById(R.id.dialog_title);
        Content = (TextView) mView.findViewById(R.id.dialog_content);
        LeftBtn = (TextView) mView.findViewById(R.id.dialog_left_btn);
        RightBtn = (TextView) mView.findViewById(R.id.dialog_right_btn);

        Title.setText(title);
        LeftBtn.setText(leftbtn);
        JLog.i(TAG,"mleftbtnColorId:"+mleftbtnColorId+" mrightbtnColorId:"+mrightbtnColorId);
        // Each colour is applied only when it is nonzero, so the two overrides are independent;
        // for example, (0, value) recolours only the right button.
        if(mleftbtnColorId != 0) {
            LeftBtn.setTextColor(mleftbtnColorId);
        }
        if(mrightbtnColorId != 0) {
            RightBtn.setTextColor(mrightbtnColorId);
        }
        // Setting the gravity before the text is harmless, because gravity and text are
        // independent properties of the TextView.
        if (isContentLeft){
            Content.setGravity(Gravity.LEFT);
        }
        RightBtn.setText(rightbtn);
        Content.setText(content);

        LeftBtn.setOnClickListener(this);
        RightBtn.setOnClickListener(this);

        // Outside taps are ignored. A back press can still cancel the dialog, and in that case
        // neither callback method runs.
        setCanceledOnTouchOutside(false);


        Window window = getWindow();
        DisplayMetrics d = new DisplayMetrics(); // get Screen Width//
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(d); // 获取屏幕宽、高用
        window.setGravity(Gravity.CENTER );
        // The padding is in raw pixels, not dp, so the 70-pixel gap at each side of a wide dialog
        // looks smaller on dense screens.
        window.getDecorView().setPadding(70, 0, 70, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // With WRAP_CONTENT in both directions, the dialog is sized by the inflated layout inside
        // the decor padding.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        super.setContentView(mView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismissing before invoking the callback means the listener runs with this dialog already
        // closed, so it can open another dialog without overlap. With a null callback, a tap only
        // closes the dialog.
        switch (v.getId()) {
            case R.id.dialog_left_btn:
                dismiss();
                if (mDialogCallback != null) {
                    mDialogCallback.onleftEvent();
                }
                break;
            case R.id.dialog_right_btn:
                dismiss();
                if (mDialogCallback != null) {
                    mDialogCallback.onrightEvent();
                }
                break;
            default:
                break;
        }

    }

}
