/*
 * Runs the settings screen: it opens the help, currency, feedback, agreement and call-fee screens,
 * saves two switches, and starts logout or account cancellation. Set-up happens in the base class
 * hooks. createPresenter keeps the presenter, and initView binds the views and loads the stored
 * switch and call-fee state. initBase starts the presenter, whose start() calls back showVersion,
 * and then registers the unread-count listener for the feedback badge. onResume refreshes the
 * badge and the currency icon each time the screen comes back, and onDestroy cancels the quit
 * dialog held in a field if one was built.
 */
package com.evrovan.oschinese.thirdmvp.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.application.MyApplication;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.faqfeed.FaqFeedActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.setting.FeedBack.FeedBackActivity;
import com.evrovan.oschinese.thirdmvp.setting.about.AboutActivity;
import com.evrovan.oschinese.thirdmvp.setting.guide.GuideDialogFragment;
import com.evrovan.oschinese.thirdmvp.setting.moneySetting.MoneySettingActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.zcw.togglebutton.ToggleButton;

/**
 * Settings screen. The layout rows register this activity as their click listener, and onClick
 * dispatches on the view id. Toggles write straight to SharedPrefUtil. Logout and account
 * cancellation go through settingPresenter.
 */
public class SettingActivity extends MBaseActivity implements SettingView {
    private SettingPresenter settingPresenter;
    private ImageView moneyIcon;
    private final String TAG = SettingActivity.class.getSimpleName();
    private TextView currentVersionText;
    private ToggleButton connectShockSwitch;
    private ToggleButton detailShowSwitch;
    private RelativeLayout aboutLayout;
    private RelativeLayout serverInfoLayout;
    private RelativeLayout privacyInfoLayout;
    private RelativeLayout moneySettingLayout;
    private RelativeLayout commonProblemsLayout;
    private RelativeLayout telephoneBillLayout;
    private RelativeLayout feedbackLayout;
    /**
     * Holds the quit dialog built in onClick; it is replaced on each quit tap made while an
     * account is stored, and cancelled in onDestroy if set.
     */
    private AlertDialog alertDialog;
    /**
     * Badge showing the feedback unread count. Both the unread listener and onResume write it, and
     * both hide it while the count is zero.
     */
    private TextView feedbackNumText;

    /**
     * 打开网页
     */
    private void openWebPage(String webTitle, String webUrl) {
        // AgreementActivity gets the address under "url" and the heading under "title"; the
        // privacy and service rows both come through here.
        Bundle data = new Bundle();
        data.putString("url", webUrl);
        data.putString("title", webTitle);
        AgreementActivity.start(this, data);
    }

    public static void start(Context context, Bundle data) {
        Intent intent = new Intent(context, SettingActivity.class);
        // A null bundle starts the screen with no extras.
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_setting;
    }

    /**
     * 设置接通时是否震动
     */
    private void setShockEnabled(boolean charge) {
        // Writes the flag on every toggle; this screen reads it back only in initView.
        SharedPrefUtil.setCalledVibrator(charge, this);
    }

    public void updateMoneyIcon() {
        // Maps the stored exchange code to its icon; for example, "JPY" gives
        // third_money_item_jpy. Any code other than the six listed leaves the icon as it was.
        String current = SharedPrefUtil.getExchange(this);
        if (current.equals("EUR")) {
            moneyIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_money_item_eur));
        } else if (current.equals("CAD")) {
            moneyIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_money_item_cad));
        } else if (current.equals("USD")) {
            moneyIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_money_item_usd));
        } else if (current.equals("AUD")) {
            moneyIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_money_item_aud));
        } else if (current.equals("JPY")) {
            moneyIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_money_item_jpy));
        } else if (current.equals("GBP")) {
            moneyIcon.setImageDrawable(getResources().getDrawable(R.drawable.third_money_item_gbp));
        }
    }

    @Override
    public void showVersion(String version) {
        // A versionName of "2.5.0" shows as "v2.5.0"; the presenter passes "0" when the package
        // lookup fails, which gives "v0".
        currentVersionText.setText("v" + version);
        // Also sets the currency icon, so it is right from the presenter's first callback.
        updateMoneyIcon();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // Shows the dialog with a null message; SettingPresenter calls this with false from
            // each remote logout callback.
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    protected void initView() {
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "initView");
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        currentVersionText = (TextView) findViewById(R.id.currentversion_text);
        //意见反馈未读数量
        feedbackNumText = (TextView) findViewById(R.id.set_feedback_num_text);
        findViewById(R.id.quit_text).setOnClickListener(this);
        findViewById(R.id.soldout_text).setOnClickListener(this);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);
        serverInfoLayout = (RelativeLayout) findViewById(R.id.set_server_info_layout);
        serverInfoLayout.setOnClickListener(this);
        privacyInfoLayout = (RelativeLayout) findViewById(R.id.set_privacy_info_layout);
        privacyInfoLayout.setOnClickListener(this);
        //币种切换
        moneySettingLayout = (RelativeLayout) findViewById(R.id.set_money_setting_layout);
        moneySettingLayout.setOnClickListener(this);
        //常见问题
        commonProblemsLayout = (RelativeLayout) findViewById(R.id.set_common_problems_layout);
        commonProblemsLayout.setOnClickListener(this);
        //查询话费
        telephoneBillLayout = (RelativeLayout) findViewById(R.id.set_telephone_bill_layout);
        telephoneBillLayout.setOnClickListener(this);
        //意见反馈
        feedbackLayout = (RelativeLayout) findViewById(R.id.set_feedback_layout);
        //币种切换按钮icon
        moneyIcon = (ImageView) findViewById(R.id.set_money_setting_iv);
        feedbackLayout.setOnClickListener(this);
        //接通震动开关
        connectShockSwitch = (ToggleButton) findViewById(R.id.connect_shock_switch);
        // Each switch is put in its stored state before its listener is attached, so setting the
        // initial state does not call back and write the same value again.
        boolean isConnectedShock = SharedPrefUtil.getCalledVibrator(this);
        if (isConnectedShock) {
            connectShockSwitch.setToggleOn();
        } else {
            connectShockSwitch.setToggleOff();
        }
        connectShockSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                setShockEnabled(on);
            }
        });
        //详情显示开关
        detailShowSwitch = (ToggleButton) findViewById(R.id.detail_show_tb);
        boolean isNotifyDetail = SharedPrefUtil.isNotifyDetail(this);
        if (isNotifyDetail) {
            detailShowSwitch.setToggleOn();
        } else {
            detailShowSwitch.setToggleOff();
        }
        detailShowSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                SharedPrefUtil.setNotifyDetail(on, SettingActivity.this);
            }
        });
        //查询话费入口 1 显示，其他不显示
        if (SharedPrefUtil.getCallFeeState(this) == 1) {
            telephoneBillLayout.setVisibility(View.VISIBLE);
        } else {
            telephoneBillLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("设置");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // The presenter is also kept in settingPresenter, which initBase and the click handlers use.
        // This method has to run before initBase.
        settingPresenter = new SettingPresenter(this);
        return settingPresenter;
    }

    @Override
    protected void initBase() {
        super.initBase();
        // start() calls view.showVersion, so the view must already be attached to the presenter.
        // It also relies on createPresenter having filled settingPresenter.
        settingPresenter.start();
        try {
            // The listener reads the count again from QiyuUtils rather than using the value passed
            // in.
            Unicorn.addUnreadCountChangeListener(new UnreadCountChangeListener() {
                @Override
                public void onUnreadCountChange(int i) {
                    Log.i(TAG, "onUnreadCountChange " + i);
                    if (feedbackNumText != null) {
                        feedbackNumText.setText(QiyuUtils.getUnreadCount(SettingActivity.this) + "");
                        // A count of zero hides the badge with INVISIBLE, so it keeps its place in
                        // the row; a count of 3 shows "3".
                        if (QiyuUtils.getUnreadCount(SettingActivity.this) == 0) {
                            feedbackNumText.setVisibility(View.INVISIBLE);
                        } else {
                            feedbackNumText.setVisibility(View.VISIBLE);
                        }
                    }

                    //通知刷新首页通知消息
                    Handler inviteHandler = AppHelper.inviteHandler;
                    if (inviteHandler != null) {
                        // Posted only when AppHelper holds a handler; with none, the badge here
                        // still updates.
                        inviteHandler.sendEmptyMessage(1);
                    }
                }
            }, true);
        } catch (Exception e) {
            // A registration failure is only logged. The screen keeps working without live badge
            // updates, and onResume still refreshes the badge.
            e.printStackTrace();
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Built on every click, though only the common-problems case reads it.
        AppConfig appConfig = AppHelper.createAppConfig(this);
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
            case R.id.about_layout:
                AboutActivity.launch(this, null);
                break;
            //常见问题
            case R.id.set_common_problems_layout:
                Bundle data = new Bundle();
                JLog.i(TAG, "appConfig.getFaqurl():" + appConfig.getFaqurl());
                // The url comes from the app config built above. FaqFeedActivity gets it with a
                // fixed title and with isShowKefu set to false.
                data.putString("url", appConfig.getFaqurl());
                data.putString("title", "常见问题");
                data.putBoolean("isShowKefu", false);
                FaqFeedActivity.start(this, data);
                break;
            case R.id.set_money_setting_layout:
                MoneySettingActivity.start(this, null);
                break;
            case R.id.set_telephone_bill_layout:
                Log.i(TAG, "查询话费");
                // The flag lives in its own preferences file and defaults to true, so the guide
                // dialog shows until something writes false; this method only reads it.
                SharedPreferences sp = getSharedPreferences("isQuerySmsFirst", MODE_PRIVATE);
                Boolean isFirstQuery = sp.getBoolean("QUERYFIRST", true);
                if (isFirstQuery) {//首次查询话费弹出提示框
                    DialogFragment fragment = new GuideDialogFragment();
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragment.show(beginTransaction, "df");
                } else {
                    // Dials at once only when slot 3 of AppHelper.errInfos equals the
                    // dialFragment_loction_success string; null or any other text brings up the
                    // two-button prompt instead.
                    if (AppHelper.errInfos[3] != null && AppHelper.errInfos[3]
                            .equals(getResources().getString(R.string.dialFragment_loction_success))) {
                        CallHelper.startDial(this);
                    } else {
                        // The left button (query_cost_continue) dials anyway; the right button
                        // (goto_trusteeship) opens MainActivity with gotoHomeTab set.
                        new thirdMTwoBtnDialog(this, "系统提示", getResources().getString(R.string.not_trust_hint),
                                getResources().getString(R.string.query_cost_continue),
                                getResources().getColor(R.color.contact_item_header_text),
                                getResources().getString(R.string.goto_trusteeship),
                                getResources().getColor(R.color.contact_item_header_text),
                                new thirdMTwoBtnDialog.DialogCallback() {
                                    @Override
                                    public void onrightEvent() {
                                        //托管
                                        Bundle data = new Bundle();
                                        data.putBoolean("gotoHomeTab", true);
                                        MainActivity.start(SettingActivity.this, data);
                                    }

                                    @Override
                                    public void onleftEvent() {
                                        //忽略
                                        CallHelper.startDial(SettingActivity.this);
                                    }
                                }).show();
                    }
                }
                break;
            case R.id.set_privacy_info_layout:
                openWebPage("隐私政策", SharedPrefUtil.getPrivacyUrl(this));
                break;
            case R.id.set_server_info_layout:
                openWebPage("服务协议", SharedPrefUtil.getServiceUrl(this));
                break;
            case R.id.set_feedback_layout:
                FeedBackActivity.launch(SettingActivity.this, null);
                break;
            case R.id.quit_text:
                JLog.e(TAG, TAG + "点击---quit_text");
                // With no stored account, null or empty, the app exits at once and no dialog is
                // shown.
                if (AccountStore.getAccount(SettingActivity.this) == null
                        || AccountStore.getAccount(SettingActivity.this).equals("")) {
                    MyApplication.getInstance().exitApp();
                    return;
                }
                LinearLayout quitView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.currentitem_clean, null);
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                // The custom layout is set after show(), once the dialog window exists, so it
                // replaces the default alert content.
                alertDialog.getWindow().setContentView(quitView);
                RelativeLayout currentAcountExit = quitView.findViewById(R.id.currentAcount_exit);
                RelativeLayout currentExit = quitView.findViewById(R.id.current_exit);
                currentAcountExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The dialog is dismissed before the presenter starts clearing the SDK
                        // login, the remote session and the stored account values.
                        settingPresenter.clearLocalData();
                    }
                });
                currentExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This option closes every tracked activity without clearing any account
                        // data.
                        ActivityStack.finishAll();
                    }
                });
                break;
            case R.id.soldout_text:
                Log.i(TAG, "soldout_text");
                // Same shortcut as quit: without an account the app exits instead of asking.
                if (AccountStore.getAccount(SettingActivity.this) == null
                        || AccountStore.getAccount(SettingActivity.this).equals("")) {
                    MyApplication.getInstance().exitApp();
                    return;
                }
                new thirdMTwoBtnDialog(SettingActivity.this, "温馨提示", getResources().getString(R.string.sold_out_desc),
                        "取消", "确定", new thirdMTwoBtnDialog.DialogCallback() {
                            @Override
                            public void onrightEvent() {
                                // Only the right-hand "确定" button cancels the account; the left
                                // one has an empty handler.
                                settingPresenter.cancelAccount();
                            }

                            @Override
                            public void onleftEvent() {

                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // alertDialog is set only after a quit tap made with an account, hence the null check.
        // Cancelling it keeps the dialog from outliving the activity window.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        super.onDestroy();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onResume");
        // Reapplied on each resume, so an exchange code stored while another screen was open is
        // shown.
        updateMoneyIcon();
        // Same badge rule as the unread listener, so a count that changed while the screen was
        // away shows on return.
        if (feedbackNumText != null) {
            JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "QiyuUtil.getKfCounts(this) "
                    + QiyuUtils.getUnreadCount(this));
            feedbackNumText.setText(QiyuUtils.getUnreadCount(this) + "");
            if (QiyuUtils.getUnreadCount(SettingActivity.this) == 0) {
                feedbackNumText.setVisibility(View.INVISIBLE);
            } else {
                feedbackNumText.setVisibility(View.VISIBLE);
            }
        }
    }
}
