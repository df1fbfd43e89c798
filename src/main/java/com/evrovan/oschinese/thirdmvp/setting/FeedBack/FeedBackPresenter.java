/*
 * Carries out the feedback screen's actions. sendFeedback asks for confirmation in a two-button
 * dialog; on the right button it uploads logs for the stored account and reports the result by
 * toast and through the attached FeedBackView. openCustomerService collects account and device
 * details and opens the customer-service session. The view is set by attachView and cleared by
 * detach, and success is forwarded only while a view is attached.
 */
package com.evrovan.oschinese.thirdmvp.setting.FeedBack;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.wificallingmidlibrary.calllog.LogUploader;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

public class FeedBackPresenter implements MvpPresenter {


    private FeedBackView feedBackView;
    private final Context context;
    private String tag = FeedBackPresenter.class.getSimpleName();
    private LogUploader logUploader;

    public FeedBackPresenter(Context context) {
        this.context = context;
    }

    /**
     * 反馈提交
     */
    public void sendFeedback(final String content) {

        // The field is replaced on every call and read by the dialog callback only when the right
        // button is pressed.
        logUploader = new LogUploader();
        new thirdMTwoBtnDialog(context, context.getResources().getString(R.string.third_dialog_title), "是否提交反馈？",
                context.getResources().getString(R.string.clean_records_cancle),
                context.getResources().getString(R.string.confirm), new thirdMTwoBtnDialog.DialogCallback() {
            @Override
            public void onrightEvent() {
                JLog.i(tag,"上报反馈内容:\n"+content);
                // The typed content is only written to the local log here; the upload itself
                // receives the context and the stored account.
                logUploader.uploadLog(context, AccountStore.getAccount(context), new LogUploader.UploadCallback() {
                    @Override
                    public void onError(String proMsg) {
                        ToastUtil.show(context, "反馈失败！");
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtil.show(context, "反馈成功！");
                        if (FeedBackPresenter.this.feedBackView != null) {
                            FeedBackPresenter.this.feedBackView.onFeedbackSuccess();
                        }
                    }
                });
            }

            @Override
            public void onleftEvent() {

            }
        }).show();

    }

    @Override
    public void detach() {
        feedBackView = null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        // The cast throws ClassCastException if the view is not a FeedBackView.
        feedBackView = (FeedBackView)mvpView;
    }

    @Override
    public void start() {

    }


    public void openCustomerService() {
        // The account is joined with "@" and the domain string resource, so account 1001 with
        // domain d gives "1001@d".
        String currentAccount = AccountStore.getAccount(context) + "@" + context.getResources().getString(R.string.COMPANY_DOMAIN);
        String android_mobile_model = SharedPrefUtil.getDeviceName(context);
        String android_version = SharedPrefUtil.getAndroidVersion(context);
        String softVersion = SharedPrefUtil.getAppVersion(context);
        String mobiId = SharedPrefUtil.getImei(context);

        QiyuUtils.openCustomerService(context,currentAccount,android_mobile_model,android_version,softVersion,mobiId);
    }

}
