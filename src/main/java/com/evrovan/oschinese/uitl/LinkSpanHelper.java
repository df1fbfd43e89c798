/*
 * Turns tagged runs such as "<a>text</a>" in a TextView into clickable links with the tags
 * removed, and opens the matching agreement page when one is tapped. linkifyTextView lets Linkify
 * mark each tagPattern match, then rebuilds the text with an AgreementLinkSpan over each match and
 * deletes the tag characters. Each span keeps the full tagged match as its url. On click, the tag
 * letter picks the page, and openAgreement reads the address from SharedPrefUtil and starts
 * AgreementActivity. A single helper object is created lazily by getInstance.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.setting.AgreementActivity;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Desc:附有自定义链接的软件用户协议的点击处理类
 */
public class LinkSpanHelper {
    public static LinkSpanHelper instance;
    private String className = LinkSpanHelper.class.getSimpleName();
    public final Pattern urlPattern = Pattern.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]" +
            "+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)" +
            "|([a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})" +
            "(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");

    /**
     * Matches the letters a to d only, non-greedily, so "<a>x</a> and <b>y</b>" gives two matches,
     * not one.
     */
    public static final Pattern tagPattern = Pattern.compile("(<[a-d].*?>.*?<\\/[a-d]>)");

    private LinkSpanHelper() {

    }

    public static LinkSpanHelper getInstance() {
        if (instance == null) {
            instance = new LinkSpanHelper();
        }
        return instance;
    }
    /**
     * 打开相关协议
     */
    private void openAgreement(Context c, int type, String url) {
        Bundle b = new Bundle();
        String title = "";
        if (url.contains("<a>")) {
            url = SharedPrefUtil.getServiceUrl(c);
        }
        if (url.contains("<b>")) {
            url = SharedPrefUtil.getPrivacyUrl(c);
            title = "隐私政策";
        } else {
            title = "服务协议";
        }
        b.putString("url", url);
        b.putString("title", title);
        AgreementActivity.start(c, b);
    }

    /**
     * 对tagPattern中的正则所表示的文字设置样式
     *
     * @param c           上下文
     * @param tv          待处理的TextView
     * @param color       显示颜色
     * @param isClickable 是否允许点击
     */
    public void linkifyTextView(final Context c, TextView tv,
                                int color, boolean isClickable) {
        // With a null scheme, each URLSpan's URL is the matched text itself, for example
        // "<a>Terms</a>".
        Linkify.addLinks(tv, tagPattern, null);
        if (tv.getText() instanceof Spannable) {
            int end = tv.getText().length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder spn = new SpannableStringBuilder(sp);
            //must clear the span from Linkify.addLinks
            spn.clearSpans();
            int deleteInt = 0;
            for (URLSpan url : urls) {
                String original_url = url.getURL();
                AgreementLinkSpan span = new AgreementLinkSpan(c, tv, original_url);
                if (original_url != null && original_url.length() > 0) {
                    try {
                        int oldstart = sp.getSpanStart(url);
                        int oldend = sp.getSpanEnd(url);
                        // Each tagged match already handled has shortened the text by seven
                        // characters: three for "<a>" and four for "</a>". The old positions are
                        // therefore shifted by seven per earlier match, which assumes the spans
                        // arrive in text order.
                        int start = oldstart - deleteInt * 7;
                        int end2 = oldend - deleteInt * 7;
                        spn.setSpan(span, start, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        Matcher matcher = tagPattern.matcher(original_url);
                        if (matcher.find()) {
                            // The closing tag is removed first so the later deletion keeps valid
                            // indices. For "see <a>Terms</a>", span 4..16 loses 12..16 and then
                            // 4..7, which leaves "Terms" at 4..9 with the span still covering it.
                            spn = spn.delete(oldend - 4 - deleteInt * 7, end2);
                            spn = spn.delete(start, oldstart + 3 - deleteInt * 7);
                            deleteInt++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            tv.setLinkTextColor(color);
            try {
                tv.setText(spn);
            } catch (java.lang.IndexOutOfBoundsException e) {
                JLog.i(className, e.getMessage());
            }
            // Linkify sets a movement method when it adds links; removing it makes the spans
            // display only, with no response to taps.
            if (!isClickable) {
                tv.setMovementMethod(null);
            }
        }
    }


    /**
     * 自定义Clickspan
     */
    private class AgreementLinkSpan extends ClickableSpan {
        private Context context;
        private TextView textView;
        private String url;

        AgreementLinkSpan(Context context, TextView textView, String url) {
            this.context = context;
            this.textView = textView;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The tag letter in the stored string picks the page, checked in the order a, b, c, d.
            Matcher matcher = tagPattern.matcher(url);
            if (matcher.find()) {
                Log.i("TAG", "CUSTOMTAG");
                if (url.contains("<a>")) {
                    openAgreement(context, 1, url);
                } else if (url.contains("<b>")) {
                    openAgreement(context, 0, url);
                } else if (url.contains("<c>")) {
                    openAgreement(context, 2, url);
                } else if (url.contains("<d>")) {
                    openAgreement(context, 3, url);
                } else {
                    Log.i("TAG", "异常标签");
                }

            } else {
                Log.i("TAG", "else");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            Matcher matcher = tagPattern.matcher(url);
            if (matcher.find()) {
                ds.setUnderlineText(false);
            } else {
                ds.setUnderlineText(false);
            }
        }
    }
}
