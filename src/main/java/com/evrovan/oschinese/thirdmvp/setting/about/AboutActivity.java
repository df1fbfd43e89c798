/*
 * Shows the about screen: the installed version name, links that open the service and privacy
 * agreements, and a row that asks AboutPresenter to check for an update. The activity builds the
 * presenter in createPresenter, keeps it in aboutPresenter, and onClick sends clicks on the views
 * wired in initView either to the presenter or to AgreementActivity. The presenter reports back
 * through the AboutView methods. It toggles the progress dialog and, for a forced update, calls
 * showUpdateDialog, whose confirm button opens the market page for the given URL.
 */
package com.evrovan.oschinese.thirdmvp.setting.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.setting.AgreementActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.MarketUtil;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.Locale;

public class AboutActivity extends MBaseActivity implements AboutView{


    private TextView tvAbout;
    private TextView tvCurrentVersion;
    private LinearLayout layoutVersionUpdate;
    private TextView tvUserProtocol;
    private TextView tvPrivacyStatement;
    /**
     * Assigned in createPresenter; onCreate and the update row's click both use it, so it must be
     * set before either runs.
     */
    private AboutPresenter aboutPresenter;

    /**
     * 启动关于页面
     * @param context 上下文信息
     * @param bundle 携带的数据
     */
    public static void launch(Context context, Bundle bundle){
        Intent intent = new Intent(context ,AboutActivity.class);
        // A null bundle is allowed and simply starts the page with no extras.
        if (bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_activity_about;
    }

    /**
     * Reads versionName from the package manager for this app's own package; if that lookup
     * throws, the label falls back to the fixed string 1.4.0 instead of failing.
     */
    private String getVersionName() {
        String name;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            name = info.versionName;
        }catch (Exception e){
            e.printStackTrace();
            name = "1.4.0";
        }
        JLog.i(logTag, "version:" + name);
        return name;
    }


    @Override
    public void showProgress(boolean show) {
        if (show){
            MProgressDialog.show(this, null);
        }else {
            MProgressDialog.cancle();
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        tvAbout = (TextView) findViewById(R.id.tv_about);
        layoutVersionUpdate = (LinearLayout) findViewById(R.id.version_update_ll);
        tvCurrentVersion = (TextView) findViewById(R.id.tv_current_version);
        // Locale.US keeps the label format fixed, e.g. versionName 1.4.0 gives Version 1.4.0.
        tvCurrentVersion.setText(String.format(Locale.US, "Version %s", getVersionName()));
        tvUserProtocol = (TextView) findViewById(R.id.user_protocal);
        tvPrivacyStatement = (TextView) findViewById(R.id.user_private_statement);

        // All three views share this activity as listener; onClick tells them apart by view id.
        tvUserProtocol.setOnClickListener(this);
        tvPrivacyStatement.setOnClickListener(this);
        layoutVersionUpdate.setOnClickListener(this);
    }

    @Override
    public void showUpdateDialog(final String downloadUrl,  String updateMessage, boolean force) {
        // The dialog has one button; pressing it opens the market page for the trimmed download
        // URL, and the server's update message is the body.
        new thirdMOneBtnDialog(this, "版本更新", updateMessage,
                getResources().getString(R.string.confirm),  new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                MarketUtil.openMarket(AboutActivity.this, downloadUrl.trim());
            }
        }).show();
    }

    @Override
    protected MvpPresenter createPresenter() {
        aboutPresenter = new AboutPresenter(this);
        return aboutPresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back_icon:
                finish();
                break;
            case R.id.user_private_statement://用户隐私协议
                openAgreement("隐私政策", SharedPrefUtil.getPrivacyUrl(this));
                break;
            case R.id.user_protocal://服务协议
                openAgreement("服务协议", SharedPrefUtil.getServiceUrl(this));
                break;
            case R.id.version_update_ll:
                // Starts the network check; the presenter shows the progress dialog until the
                // request returns.
                aboutPresenter.checkUpdate();
                break;
        }
    }



    /**
     * Packs the URL and title as extras under the keys url and title for the started activity.
     */
    private void openAgreement(String title, String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        AgreementActivity.start(this, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // aboutPresenter must already be assigned here, otherwise this line throws
        // NullPointerException; start() only hides the progress dialog.
        aboutPresenter.start();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The title is blanked and only the back icon is shown; its id is handled in onClick by
        // finishing the activity.
        titleView.setText("");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

}
