/*
 * A dialog pinned to the bottom of the screen at full width, offering a chat share, a moments
 * share and a close control. The constructor stores the title, details, page URL and picture URL,
 * then inflates the layout and sizes the window. The dialog registers itself as the click listener
 * for all three controls. Each share row passes the four stored values to the matching ShareUtil
 * method and then dismisses the dialog, while the close text only dismisses it.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.ShareUtil;

public class thirdWexinSharePopupDialog extends AppCompatDialog implements View.OnClickListener {
 private String TAG=thirdWexinSharePopupDialog.class.getName();
    private final Context mContext;

    private final String sharetitle;
    private final String sharedetails;
    private final String shareh5url;
    private final String sharepicurl;
    private int dip2px(Context context, float dipValue) { // 根据手机的分辨率从 dp 的单位 转成为 px
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * The four share values are only read back in onClick, so they must be set before any row can
     * be tapped.
     */
    public thirdWexinSharePopupDialog(Context context, String title, String details, String url, String currentpicurl) {
        super(context, R.style.MarketPopupDialog);
        mContext = context;
        sharetitle=title;
        sharedetails=details;
        shareh5url=url;
        sharepicurl=currentpicurl;
        setMsgDialog();
    }

    private void setMsgDialog() {
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.third_pop_wxshare_choose, null);
        ImageView weixin_iv = (ImageView) dialog.findViewById(R.id.weixin_iv);
        ImageView pyq_iv = (ImageView) dialog.findViewById(R.id.pyq_iv);
        TextView weixin_close_tv = (TextView) dialog.findViewById(R.id.weixin_close_tv);
        LinearLayout wechat_ll=(LinearLayout) dialog.findViewById(R.id.wechat_ll);
        LinearLayout wechatmoment_ll=(LinearLayout) dialog.findViewById(R.id.wechatmoment_ll);

        // The two share clicks are taken on the whole LinearLayout rows, so tapping anywhere in a
        // row triggers the share, not just its icon.
        weixin_close_tv.setOnClickListener(this);
        wechat_ll.setOnClickListener(this);
        wechatmoment_ll.setOnClickListener(this);

        // Tapping outside the panel cancels the dialog without sharing.
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        d.getMetrics(dm);//获取屏幕分辨率
        // Bottom gravity, zero decor padding and MATCH_PARENT width together make the panel span
        // edge to edge at the screen bottom, with the height following the content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.setContentView(dialog);

    }

    @Override
    public void dismiss() {


        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered above reach this switch, so the default branch is never
        // hit by them.
        switch (v.getId()) {
           case R.id.wechat_ll:
                Log.i(TAG, "weixin_iv");
                ShareUtil.shareToWechat(mContext,this.sharetitle,this.sharedetails,this.shareh5url,this.sharepicurl);
                // The dialog is dismissed after the share call returns.
                thirdWexinSharePopupDialog.this.dismiss();
                break;
            case R.id.wechatmoment_ll:
                Log.i(TAG, "pyq_iv");
                ShareUtil.shareToWechatMoments(mContext,this.sharetitle,this.sharedetails,this.shareh5url,this.sharepicurl);
                thirdWexinSharePopupDialog.this.dismiss();
                break;
            case R.id.weixin_close_tv:
                thirdWexinSharePopupDialog.this.dismiss();
                break;
            default:
                break;
        }

    }

}
