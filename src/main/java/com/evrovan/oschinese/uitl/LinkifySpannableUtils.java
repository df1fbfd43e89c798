/*
 * Turns phone numbers, web addresses and custom a–d tags in a TextView into clickable spans, and
 * handles what a click does. linkifyText runs Linkify with the patterns, replaces each resulting
 * URLSpan with a LinkSpan and strips the tag markup from the text. A click on a LinkSpan then
 * opens a screen, a browser or a bottom popup for a number. The popup is kept in the singleton's
 * shared popupWindow field and offers call, SMS and cancel. Calling goes through
 * DialClickListener, CallHelper and ConfirmDialCallback back to requestPermissionAndCall. Showing
 * the popup dims the host Activity's window, and dismissing it restores the window.
 */
package com.evrovan.oschinese.uitl;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.MyAccontActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.mybill.MyBillActivity;
import com.evrovan.oschinese.thirdmvp.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;

import java.util.regex.Pattern;

public class LinkifySpannableUtils {

    /**
     * 单例模式
     */

    private LinkifySpannableUtils() {
    }

    /**
     * Created lazily by getInstance with no locking; the popupWindow field on this one object is
     * shared by everything that uses the singleton.
     */
    public static LinkifySpannableUtils instance = null;

    private String logTag = LinkifySpannableUtils.class.getSimpleName();

    /**
     * 匹配网址
     */
    public final Pattern urlPattern = Pattern
            .compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(["
                    + "a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");

    /**
     * 匹配电话号码
     */
    public static final Pattern phonePattern = Pattern
            .compile("(((\\d{2,4})?\\+?\\d{2,4}[-_－—]?)?\\d{3,8}([-_－—]?\\d{4,8})?([-_－—]?\\d{3,7})|(\\d{5,9})?)");

    /**
     * 自定义标签pattern
     */
    public static final Pattern tagPattern = Pattern.compile("(<[a-d].*?>.*?<\\/[a-d]>)");


    /**
     * Replaces Linkify's URLSpan so that a click is routed by the kind of link text instead of
     * being opened as a URI.
     */
    private class LinkSpan extends ClickableSpan {
        private String url;
        private Context context;
        private TextView textView;

        LinkSpan(Context context, TextView textView, String url) {
            super();
            this.context = context;
            this.textView = textView;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {

            // Tags are tested before web and phone patterns, so a tag body that looks like an
            // address or number still opens the tag's screen; the letter picks the code for
            // openTagTarget.
            if (tagPattern.matcher(url).find()) {//自定义标签
                Log.i("TAG", "CUSTOMTAG");
                if (url.contains("<a>")) {
                    openTagTarget(context, 1, url);//账户
                } else if (url.contains("<b>")) {
                    openTagTarget(context, 0, url);//套餐
                } else if (url.contains("<c>")) {
                    openTagTarget(context, 2, url);//账单
                } else if (url.contains("<d>")) {//打开广告详情
                    openTagTarget(context, 3, url);
                } else {
                    Log.i("TAG", "异常标签");
                }
            } else if (urlPattern.matcher(url).find()) {//网址
                Log.i("TAG", "WEB_URL");
                if (url.startsWith("http")) {
                    openUrl(context, url);
                } else {
                    openUrl(context, "http://" + url);
                }
            } else if (phonePattern.matcher(url).find()) {//手机号码
                Log.i("TAG", "PHONE");
                onPhoneClick(textView, context, url);
            } else {
                Log.i("TAG", "else");
                // Fallback: any text containing a dot is still opened as a web address; other text
                // does nothing.
                if (url.contains(".")) {
                    if (url.startsWith("http")) {
                        openUrl(context, url);
                    } else {
                        openUrl(context, "http://" + url);
                    }
                }

            }


        }

        @Override
        public void updateDrawState(TextPaint ds) {//电话号码不显示下划线，其余显示
            super.updateDrawState(ds);
            if (urlPattern.matcher(url).find()) {
                ds.setUnderlineText(true);
            } else if (tagPattern.matcher(url).find()) {
                ds.setUnderlineText(true);
            } else if (phonePattern.matcher(url).find()) {
                ds.setUnderlineText(false);
            } else {
                ds.setUnderlineText(true);
            }

        }
    }

    private void handlePhoneClick(TextView textView, String phone, Context context) {
        // Example: "TEL: 138-0013.8000" is lowercased, then "tel:", spaces, hyphens and dots are
        // removed to give "13800138000" for the popup.
        if (null != phone && 0 != phone.length()) {
            String phone2 = phone.toLowerCase().replace("tel:", "").replace(" ", "").replace("-",
                    "").replace(".", "").trim();
            Log.e("TAG", "phone--->" + phone2);
            // Input made only of removed characters, such as "--", ends here with no popup.
            if (TextUtils.isEmpty(phone2))
                return;
            showNumberPopup(textView, phone2, context);
        } else {
            Log.i("TAG", "电话号码为空");
        }
    }

    final void requestPermissionAndCall(Context context, String phone) {
        // Below Android M there are no runtime grants, so the call starts directly there, as it
        // does when RECORD_AUDIO is already granted.
        if (PermissionUtil2.isPermissionGranted(context, Manifest.permission.RECORD_AUDIO) || Build
                .VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startCall(context, phone);
        } else {
            // Casts context to Activity, so an Activity must be passed. In this branch no call is
            // placed; the grant result goes to that Activity's onRequestPermissionsResult with
            // request code 1003.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1003);


        }
    }


    private void onPhoneClick(TextView textView, Context context, String key) {
        if (key != null && key.length() > 0) {
            handlePhoneClick(textView, key, context);
        }
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static LinkifySpannableUtils getInstance() {
        if (null == instance) {
            instance = new LinkifySpannableUtils();
        }
        return instance;
    }

    private void startCall(Context context, String phone) {
        // The number goes under "peernumber", and "come" names this class as the origin when
        // CallingActivity is started.
        Bundle bundle = new Bundle();
        bundle.putString("peernumber", phone);
        bundle.putString("come", "LinkifySpannableUtils");
        CallingActivity.startCallingActivity(context, bundle);
    }


    /**
     * Codes as set in LinkSpan.onClick: 1 opens the account, 0 the package order, 2 the bill and 3
     * the ad detail. Only code 3 reads target.
     */
    private void openTagTarget(Context context, int i, String target) {
        if (i == 1) {//账户 <a>
            MyAccontActivity.start(context, new Bundle());
        }
        if (i == 2) {
            MyBillActivity.start(context, new Bundle());
        }
        if (i == 0) {
            OrderPackageActivity.launch(context, null);
        }

        if (i == 3) {//<d>
            Bundle bundle = new Bundle();
            // For <d>, both tags are removed and the rest is passed as "data", so "<d>123</d>"
            // sends "123".
            if (target.contains("<d>"))
                target = target.replace("<d>", "");
            if (target.contains("</d>"))
                target = target.replace("</d>", "");
            bundle.putString("data", target);
            AdDetailActivity.open(context, bundle);
        }
    }



    /**
     * Any failure, including no app for the URI, is only printed; the method is static, so
     * DialClickListener's package can call it without an instance.
     */
    static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 控制window透明度
     *
     * @param context
     * @param bgAlpha  0.5 1.0
     * @param bClickBg true 变暗动画，false 恢复动画
     */
    private void setWindowAlpha(final Context context, float bgAlpha, boolean bClickBg) {
        // Requires an Activity context, like requestPermissionAndCall.
        final Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = bgAlpha;
        params.dimAmount = bgAlpha;
        // Full opacity removes the dim flag; any other value dims what is behind the window by
        // dimAmount.
        if (bgAlpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ValueAnimator animator;

        // The animated range is fixed by bClickBg to 1→0.5 or 0.5→1, independent of bgAlpha. Each
        // frame over 300 ms writes the new alpha back to the window.
        if (bClickBg)
            animator = ValueAnimator.ofFloat(1f, 0.5f);
        else
            animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                params.alpha = (Float) animator.getAnimatedValue();
                window.setAttributes(params);
            }
        });
        animator.start();
        // This immediate write applies the flag change and dimAmount; alpha then follows the
        // animator frames.
        window.setAttributes(params);
    }

    /**
     * Current popup, read by DialClickListener to close it after a dial attempt and cleared by the
     * dismiss listener.
     */
    PopupWindow popupWindow;

    private void showNumberPopup(final TextView textView, String phone, final Context context) {
        // The dial and SMS actions use this normalized number, while the button labels show phone
        // as passed in.
        final String thePhone = AppHelper.normalizePhone(phone);

        View rootDialog = LayoutInflater.from(context).inflate(R.layout.custom_dialog_number, null);
        popupWindow = new PopupWindow(rootDialog,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.custom_dialog_number_style);
        // An empty BitmapDrawable background together with outside-touchable lets a touch outside
        // the popup dismiss it.
        BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources());
        popupWindow.setBackgroundDrawable(bmpDraw);
        popupWindow.setOutsideTouchable(true);
        // A touch anywhere on the popup's root view dismisses it; returning false leaves the event
        // unconsumed.
        rootDialog.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();// 关闭
                }
                return false;
            }
        });
        TextView open_camera = (TextView) rootDialog.findViewById(R.id.btn_open_camera);
        open_camera.setText("呼叫 " + phone + "");
        //拨打电话
        open_camera.setOnClickListener(new DialClickListener(this, thePhone, context));
        TextView btn_choose_img = (TextView) rootDialog.findViewById(R.id.btn_choose_img);
        btn_choose_img.setText("发送短信至 " + phone);

        //短信
        btn_choose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same no-network test as DialClickListener; in that case no SMS screen opens.
                if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(context.getResources().getString(R.string.nonet))) {
                    ErrorHandler.handleError(context, 4000002, null, null);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else if (context instanceof SmsDetailActivity) {
                    ((SmsDetailActivity) context).finish();
                    // When the caller is already an SMS detail screen, it was finished just above,
                    // so the new conversation replaces it instead of stacking on top.
                    Bundle bundle = new Bundle();
                    bundle.putString("number", thePhone);
                    bundle.putString("name", AppHelper.getContactNameByNumber(context, thePhone));

                    SmsDetailActivity.launch(context, bundle);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("number", thePhone);
                    bundle.putString("name", AppHelper.getContactNameByNumber(context, thePhone));

                    SmsDetailActivity.launch(context, bundle);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        //取消
        rootDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener

                () {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // 关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal by any route restores full window alpha and drops the field's
                // reference.
                setWindowAlpha(context, 1f, false);
                popupWindow = null;
            }
        });

        // For the popup built just above, isShowing is false, so this dims the window to half and
        // shows the popup at the bottom of textView's window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();// 关闭
        } else {
            setWindowAlpha(context, 0.5f, true);//设置屏幕透明度
            popupWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * @param contentView      html
     * @param color            超链接字体颜色
     * @param underlineVisible true 匹配自定义标签，false 匹配网址
     * @param isFocus          为false时清除MovementMethod
     */
    public void linkifyText(Context context, TextView contentView, int color, boolean
            underlineVisible, boolean isFocus) {

        // Phone links are added in every call, before the second pattern.
        Linkify.addLinks(contentView, phonePattern, null);
        if (underlineVisible) {
            Linkify.addLinks(contentView, tagPattern, null);
        } else {
            Linkify.addLinks(contentView, urlPattern, null);
        }
        // Without Spannable text there are no spans to rewrite, and the method ends.
        if (contentView.getText() instanceof Spannable) {
            int end = contentView.getText().length();

            Spannable spannableText = (Spannable) contentView.getText();
            URLSpan[] spans = spannableText.getSpans(0, end, URLSpan.class);

            // The copy is edited while positions are still read from spannableText, so each
            // position is shifted left by 7 for every tag already removed.
            SpannableStringBuilder style = new SpannableStringBuilder(spannableText);
            //已去掉标签的个数，每个标签占7个字符
            int pattern = 0;
            style.clearSpans();//这行和下面的for循环是去掉span原来的下划线，由于我们把span重新加入到SpannableStringBuilders，原有的下划线和点击事件也应清除
            for (URLSpan span : spans) {
                String url = span.getURL();
                LinkSpan myURLSpan = new LinkSpan(context, contentView, url);
                if (url != null && url.length() > 0) {
                    int _start = spannableText.getSpanStart(span);
                    int _end = spannableText.getSpanEnd(span);
                    // Example: in "x<a>hi</a>y" the span is 1..10. It is set, then "</a>" at 6..10
                    // and "<a>" at 1..4 are deleted. The builder shrinks the span to 1..3 over
                    // "hi", and later spans shift by 7.
                    int start = _start - (pattern * 7);
                    int stop = _end - (pattern * 7);
                    // A failed setSpan or delete is printed and the loop moves to the next span
                    // without counting that tag.
                    try {
                        style.setSpan(myURLSpan, start, stop,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (tagPattern.matcher(url).find()) {
                            //去掉标签
                            style = style.delete(_end - 4 - (pattern * 7), _end - (pattern * 7));
                            style = style.delete(_start - (pattern * 7), _start + 3 - (pattern * 7));
                            pattern++;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            contentView.setLinkTextColor(color);
            // An IndexOutOfBoundsException from setText is logged, and the view keeps its current
            // text.
            try {
                contentView.setText(style);
            } catch (IndexOutOfBoundsException e) {
                JLog.i(logTag, e.getMessage());
            }


            // Clickable spans need a movement method to receive taps, so clearing it leaves the
            // links colored but inert.
            if (!isFocus) {
                contentView.setMovementMethod(null);
            }
        }
    }
}
