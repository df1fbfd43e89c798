/*
 * Keeps at most one loading dialog in a static field. show replaces any open dialog with a new
 * non-cancelable one that loops a Lottie asset, with an optional message. cancle closes that
 * dialog and forgets it.
 */
package com.evrovan.oschinese.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;

/**
 * 全局唯一的加载框，转圈处播放 assets 里的 Lottie 动画：show 显示，cancle 关闭。
 */
public class thirdMProgressDialog {
    private static AppCompatDialog dialog;

    public static void show(Context context, String msg, String lottieAsset) {
        // Closing the previous dialog first means two shows never stack, and the early return
        // below also leaves no dialog open.
        cancle();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new AppCompatDialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_third_mprogress, null);
        TextView msgView = (TextView) view.findViewById(R.id.third_mprogress_msg);
        msgView.setText(msg);
        // An empty or null msg hides the text view, so only the animation shows.
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        LottieAnimationView lottieView = (LottieAnimationView) view.findViewById(R.id.third_mprogress_lot);
        lottieView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // A load failure is only logged; the dialog still shows without the animation.
                JLog.e("thirdMProgressDialog", "lottie failed:" + result);
            }
        });
        lottieView.setAnimation(lottieAsset);
        // INFINITE keeps the animation looping until the dialog is cancelled.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void cancle() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so the next show or cancle sees no dialog and the static field no longer
            // references the dialog and its context.
            dialog = null;
        }
    }
}
