/*
 * Reads the Serializable "data" extra and, depending on which of four bean types it is, copies a
 * title, title colour, share flag and share details into public fields before handing on to the
 * base setup. initToolbar then styles the bar white with a black title and back icon. It shows a
 * share icon only when the flag is "1", and a tap opens a WeChat share dialog built from those
 * fields. Types other than the four leave every field null.
 */
package com.evrovan.oschinese.thirdmvp.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.WebInfo;
import com.evrovan.oschinese.ui.thirdWexinSharePopupDialog;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.Popupmsg_list;
import com.evrovan.wificallingmidlibrary.bean.WxArticle;

/**
 * webview显示html网页
 */

public abstract class ThirdWebBaseActivity extends MBaseActivity {
    /**
     * Holds the "data" extra; its runtime type decides which getters fill the fields below.
     */
    private Object dataObject;
    public String h5Title;/*网页标题*/
    public String h5TitleColor;/*网页标题字体颜色*/
    public String shareFlag;/*是否允许分享*/
    public String shareH5Url;/*网页分享URL*/
    public String sharePicUrl;/*网页分享图片URL*/
    public String shareTitle;/*网页分享标题*/
    public String shareDetails;/*网页分享摘要*/

    private thirdWexinSharePopupDialog sharePopupDialog;/*网页分享弹窗*/
    /**
     * Runtime subclass name, used only by this class's logs.
     */
    protected String logTag2 = this.getClass().getSimpleName();/*日志输出标记*/

    @Override
    protected void initBase() {
        // With no extras, every h5 and share field stays null and the toolbar shows an empty
        // title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataObject = bundle.getSerializable("data");
            // Popupmsg_list and Ad_list both fill all seven fields from their own getters.
            if (dataObject instanceof Popupmsg_list) {
                h5Title = ((Popupmsg_list) dataObject).getPopupmsg_h5title();
                h5TitleColor = ((Popupmsg_list) dataObject).getPopupmsg_h5titlecolor();
                shareFlag = ((Popupmsg_list) dataObject).getPopupmsg_shareflag();
                shareH5Url = ((Popupmsg_list) dataObject).getPopupmsg_shareh5url();
                sharePicUrl = ((Popupmsg_list) dataObject).getPopupmsg_sharepicurl();
                shareTitle = ((Popupmsg_list) dataObject).getPopupmsg_sharetitle();
                shareDetails = ((Popupmsg_list) dataObject).getPopupmsg_sharedetails();
                Log.i(logTag2, "WEB首页弹窗参数 h5title：" + h5Title + "\n h5titlecolor " + h5TitleColor + "\n shareflag " + shareFlag +
                        "\n shareh5url " + shareH5Url + "\n sharepicurl " + sharePicUrl + "\n sharetitle "
                        + shareTitle + "\n sharedetails " + shareDetails);
            } else if (dataObject instanceof Ad_list) {
                h5Title = ((Ad_list) dataObject).getAd_h5title();
                h5TitleColor = ((Ad_list) dataObject).getAd_h5titlecolor();
                shareFlag = ((Ad_list) dataObject).getAd_shareflag();
                shareH5Url = ((Ad_list) dataObject).getAd_shareh5url();
                sharePicUrl = ((Ad_list) dataObject).getAd_sharepicurl();
                shareTitle = ((Ad_list) dataObject).getAd_sharetitle();
                shareDetails = ((Ad_list) dataObject).getAd_sharedetails();
                Log.i(logTag2, "WEB活动列表参数 h5title：" + h5Title + "\n h5titlecolor " + h5TitleColor + "\n shareflag " + shareFlag +
                        "\n shareh5url " + shareH5Url + "\n sharepicurl " + sharePicUrl + "\n sharetitle "
                        + shareTitle + "\n sharedetails " + shareDetails);
            } else if (dataObject instanceof WebInfo) {
                // WebInfo supplies only a title and a URL, so shareFlag stays null and initToolbar
                // neither shows nor hides the share icon.
                h5Title = ((WebInfo) dataObject).getTitle();
                shareH5Url = ((WebInfo) dataObject).getUrlStr();
                Log.i(logTag2, "WEB首页弹窗参数 h5title：" + h5Title + "\n h5titlecolor " + h5TitleColor + "\n shareflag " + shareFlag +
                        "\n shareh5url " + shareH5Url + "\n sharepicurl " + sharePicUrl + "\n sharetitle "
                        + shareTitle + "\n sharedetails " + shareDetails);
            } else if (dataObject instanceof WxArticle) {
                // WxArticle's title is used both as the page title and as the share title, and no
                // title colour is set.
                h5Title = ((WxArticle) dataObject).getTitle();
                shareTitle = ((WxArticle) dataObject).getTitle();
                shareH5Url = ((WxArticle) dataObject).getUrl();
                sharePicUrl = ((WxArticle) dataObject).getCover();
                shareFlag = ((WxArticle) dataObject).getAllow_share();
                shareDetails = ((WxArticle) dataObject).getWxabstract();
                Log.i(logTag2, "WEB首页弹窗参数 h5title：" + h5Title + "\n h5titlecolor " + h5TitleColor + "\n shareflag " + shareFlag +
                        "\n shareh5url " + shareH5Url + "\n sharepicurl " + sharePicUrl + "\n sharetitle "
                        + shareTitle + "\n sharedetails " + shareDetails);
            }
        }
        // The fields are filled before the base setup runs, so anything the base calls from
        // initBase already sees them.
        super.initBase();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Only dataObject is replaced; the h5 and share fields and the toolbar keep the values
            // from the first intent, and getIntent() still returns that intent because setIntent
            // is not called.
            dataObject = bundle.getSerializable("data");
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        /*Web默认形态*/
        toolbar.setBackground(null);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        leftBackIcon.setVisibility(View.VISIBLE);
        // A null h5Title shows as an empty title, since TextView treats null text as empty.
        titleView.setText(h5Title);
        titleView.setTextColor(getResources().getColor(R.color.black));
        leftBackIcon.setImageDrawable(getResources().getDrawable(R.drawable.toolbar_back_black));/*黑色返回键*/
        // Calling equals on the literal keeps a null shareFlag safe; any value other than "1" or
        // "0", including null, leaves rightIcon as the base set it.
        if ("1".equals(shareFlag)) {/*1：允许，0：不允许*/
            rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_wxdetail_share));
            rightIcon.setVisibility(View.VISIBLE);
            // Replaces any click listener already set on rightIcon, so taps go only to the share
            // dialog.
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSharePopupDialog();
                }
            });
        } else if ("0".equals(shareFlag)) {
            rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示活动界面右上角弹窗，微信分享
     */
    private void showSharePopupDialog() {
        // A new dialog is built on each tap from the current field values, and null fields are
        // passed as they are.
        sharePopupDialog = new thirdWexinSharePopupDialog(this, shareTitle, shareDetails, shareH5Url, sharePicUrl);/*分享窗体*/
        sharePopupDialog.show();
    }

}
