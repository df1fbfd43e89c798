/*
 * Builds a non-cancelable agreement dialog whose body is fixed service-agreement and
 * privacy-policy text, and whose title and two button labels come from the caller. The constructor
 * inflates the layout, passes the body to LinkSpanHelper with a highlight color, and sizes the
 * window centered with 52dp side padding. Either button first dismisses the dialog and then
 * reports the choice through DialogCallback, so the caller decides what agreeing or declining
 * does.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.LinkSpanHelper;

/**
 * 功能：自定义dialog
 */
public class AgreementSmDialog extends AppCompatDialog implements View.OnClickListener {

    private Context mContext;
    private String title;
    private String leftbtn;
    private String rightbtn;

    private TextView Title;
    private TextView LeftBtn;
    private TextView RightBtn;
    private TextView etInputNumbers;
    private DialogCallback mDialogCallback;
    private String TAG = AgreementSmDialog.class.getName();

    /**
     * Receives the button choice after the dialog has already been dismissed.
     */
    public interface DialogCallback {
        void onleftEvent();

        void onrightEvent();
    }

    public AgreementSmDialog(Context context, String title, String leftbtn, String rightbtn, DialogCallback dialogCallback) {
        super(context, R.style.CustomDialog2);
        this.mContext = context;
        this.title = title;
        this.leftbtn = leftbtn;
        this.rightbtn = rightbtn;
        this.mDialogCallback = dialogCallback;
        // The whole view is built in the constructor, so the title and labels are fixed at
        // creation; nothing here updates them later.
        setMsgDialog();
        Log.i(TAG, "setMsgDialog");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 52dp at density 2.625 is 136.5, plus 0.5 gives 137.
        return (int) (dpValue * scale + 0.5f);
    }

    private String getIputStrings(TextView value) {
        // Returns null for a missing view; otherwise returns the text with leading and trailing
        // whitespace removed.
        if (value == null) {
            return null;
        }
        return value.getText().toString().trim();
    }

    private void setMsgDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.add_numbers_dialog, null);
        Title = view.findViewById(R.id.tv_title);
        LeftBtn = view.findViewById(R.id.dialog_left_btn);
        RightBtn = view.findViewById(R.id.dialog_right_btn);
        etInputNumbers = view.findViewById(R.id.et_input_numbers);
        etInputNumbers.setText("请您务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。" +
                " \n请您阅读<a>《服务协议》</a>和<b>《隐私政策》</b>了解详细信息。如果您同意，请点击“同意”开始接受我们的服务。");

        // The <a> and <b> markers in the text above are left for LinkSpanHelper, which also
        // receives the dialog_agree color and the true flag.
        LinkSpanHelper.getInstance().linkifyTextView(mContext,etInputNumbers,mContext.getResources().getColor(R.color.dialog_agree),true);

        Title.setText(title);
        LeftBtn.setText(leftbtn);
        RightBtn.setText(rightbtn);

        LeftBtn.setOnClickListener(this);
        RightBtn.setOnClickListener(this);

        // Neither the back key nor an outside touch closes the dialog, so only the two buttons
        // can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        window.setGravity(Gravity.CENTER);
        // Padding the decor view by 52dp on each side, together with a WRAP_CONTENT size, keeps
        // the content away from the screen edges.
        window.getDecorView().setPadding(dip2px(mContext, 52), 0, dip2px(mContext, 52), 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        super.setContentView(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_left_btn:
                // Dismissing first means the callback runs with the dialog already closed. When
                // the callback is null, the button only closes the dialog.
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

        }
    }
}
