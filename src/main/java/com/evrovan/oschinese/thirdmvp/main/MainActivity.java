package com.evrovan.oschinese.thirdmvp.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.application.MyApplication;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.ABaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.main.f.ContactFragment;
import com.evrovan.oschinese.thirdmvp.main.home.MineFragment;
import com.evrovan.oschinese.thirdmvp.main.records.RecordsFragment;
import com.evrovan.oschinese.thirdmvp.main.sms.SmsFragment;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.thirdmvp.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.ui.MyViewPager;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PushUtils;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面：通话记录、联系人、短信、我的四个页签。
 * AppHelper.mainHandler 指向本界面的 handler，其他界面通过它通知刷新。
 */
public class MainActivity extends ABaseActivity implements MainView {

    RecordsFragment recordsFragment = new RecordsFragment();
    ContactFragment contactFragment = new ContactFragment();
    SmsFragment smsFragment = new SmsFragment();
    MineFragment mineFragment = new MineFragment();

    String tag = getClass().getSimpleName();

    int currentTab = 0;

    private MyViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;
    private RelativeLayout dialTab;
    private RelativeLayout contactTab;
    private RelativeLayout smsTab;
    private RelativeLayout mineTab;
    private ImageView[] tabIcons = new ImageView[4];
    private int[] tabIconsOff = { R.drawable.tabsall_iconhome_off, R.drawable.tabsall_iconcontact_off, R.drawable.tabsall_iconsms_off, R.drawable.tabsall_iconmy_off };
    private int[] tabIconsOn = { R.drawable.tabsall_iconhome_on, R.drawable.tabsall_iconcontact_on, R.drawable.tabsall_iconsms_on, R.drawable.tabsall_iconmy_on };
    private ImageView dialTabIcon;
    private ImageView contactTabIcon;
    private ImageView smsTabIcon;
    private ImageView mineTabIcon;
    private MainPresenter presenter;
    private LinearLayout introduceLayout;
    private ImageView introduceButton;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private AlertDialog dialog = null;
    private Animation rotateAnimation;
    private boolean operatingAnimRunning = false;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(tag, "主界面收到通知");
            if (msg.what == 0) {
                Log.d(tag, "更新主界面显示");
                updateSmsNotice();
            } else if (msg.what == 1) {
                Log.d(tag, "更新主界面接管显示");
                setLocationUpdating(isLocationSuccess());
            } else if (msg.what == 105) {
                Log.d(tag, "shifou jieshou daoxiaoxi105");
                missedRecordsCount = CallRecordHelper.getMissContactCount(MainActivity.this);
                Log.i(tag, "currenttab"+currentTab + "   ////  missRecords num" +missedRecordsCount);
                if (currentTab == 0) {
                    missedRecordsCount = 0;
                    CallRecordHelper.clearMissContactCounts(MainActivity.this);
                } else {
                    if (missedRecordsCount >= 100) {
                        recordsNoticeText.setVisibility(View.VISIBLE);
                        recordsNoticeText.setText("99+");
                    } else if (missedRecordsCount != 0) {
                        recordsNoticeText.setVisibility(View.VISIBLE);
                        recordsNoticeText.setText(String.valueOf(missedRecordsCount));
                    } else {
                        recordsNoticeText.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (msg.what == 104 || msg.what == 6) {
                Log.d(tag, "shifou jieshou daoxiaoxi" + "RECEPTION_SMS");
                updateSmsNotice();
            } else if (msg.what == 106) {
                JLog.d(tag, "版本更新刷新主界面");
                if (msg.getData() != null
                        && msg.getData().containsKey(IntentKeys.KEY_VERSION_UPDATE)
                        && msg.getData().getBoolean(IntentKeys.KEY_VERSION_UPDATE)) {
                    String url =  msg.getData().getString(IntentKeys.KEY_TO_MAIN_DOWN_URL);
                    String message = msg.getData().getString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE);
                    boolean force = msg.getData().getBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE);
                    showUpdateDialog(url, message, force);
                }
            } else if (msg.what == 108) {
                JLog.d(tag, "通话结束刷新主界面");
                presenter.loadUserInfo();
            } else if (msg.what == 1111) {
                JLog.d(tag, "账号已清除，返回登录界面");
                MyApplication.cleanData();
            }
            AppHelper.refreshShortcut(getApplicationContext());

            super.handleMessage(msg);
        }
    };
    private TextView recordsNoticeText;
    private TextView smsNoticeText;
    private int missedRecordsCount = 0;

    private ImageView adBackgroundImage;
    private RelativeLayout adMainLayout;
    private ImageView adCloseButton;
    private TextView adTitleText;
    private TextView adMessageText;
    private RelativeLayout adLayout;
    private Ad_list currentAd;

    public boolean isLocationSuccess() {
        return getResources().getString(R.string.dialFragment_loction_success).equals(getLocationError());
    }

    public String getLocationError() {
        String retStr ="";
        for (int i = 0; i < AppHelper.errInfos.length; i++) {
            JLog.i(tag, "code:" + i + "errinfo:" + AppHelper.errInfos[i]);
            if (AppHelper.errInfos[i] != null && !AppHelper.errInfos[i].equals("")) {
                retStr = AppHelper.errInfos[i];
                break;
            }
        }
        return retStr;
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startNewTask(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        initViewPager();
        findViews();
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
    }

    @Override
    protected MvpPresenter createPresenter() {
        presenter = new MainPresenter(this);
        return presenter;
    }

    private List<Fragment> fragments;

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(recordsFragment);
        fragments.add(contactFragment);
        fragments.add(smsFragment);
        fragments.add(mineFragment);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = (MyViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollble(false);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                deselectTab(currentTab);
                currentTab = position;
                selectTab(currentTab);
                updateTitleBar(currentTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        JLog.d( tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
        initPreferences();
        presenter.autoLogin(getIntentExtras());
        presenter.loadUserInfo();
        presenter.loadAdDetail();
        presenter.loadAd();
        presenter.loadShareList();
        presenter.loadPackageInfo();
        presenter.loadContacts();
        presenter.bindAuthService();

        AppHelper.mainHandler = handler;

        if (getIntentExtras() != null && getIntentExtras().containsKey(IntentKeys.KEY_VERSION_UPDATE)
                && getIntentExtras().getBoolean(IntentKeys.KEY_VERSION_UPDATE)) {
            showUpdateDialog(getIntentExtras().getString(IntentKeys.KEY_TO_MAIN_DOWN_URL),
                    getIntentExtras().getString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE),
                    getIntentExtras().getBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE));
        }
        handleExtras(getIntentExtras());
        HashMap<String, String> pushData = getPushData(getIntentExtras());
        if (pushData != null) {
            presenter.handleKillPush(pushData, PushUtils.pushKeys);
        }
        if (getIntentExtras() != null && getIntentExtras().containsKey("reLogin_type")) {
            presenter.handleReLoginPush(getIntentExtras().getString("reLogin_type"), getIntentExtras().getString("reLogin_number"),
                    (HashMap<String, String>) getIntentExtras().getSerializable("reLogin_map"), PushUtils.pushKeys);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent.getExtras());
        HashMap<String, String> pushData = getPushData(intent.getExtras());
        if (pushData != null) {
            presenter.handleNewIntentPush(pushData, PushUtils.pushKeys);
        }
    }

    /**
     * 调用方传入的页签与跳转目标：gotoHomeTab 打开"我的"页签，未接来电推送（push_type 3）打开通话页签，
     * goto 打开短信详情或系统消息
     */
    private void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.getBoolean(IntentKeys.KEY_GOTO_HOME_TAB, false)) {
            switchTab(3);
        }
        if ("3".equals(extras.getString(IntentKeys.KEY_PUSH_TYPE))) {
            switchTab(0);
        }
        if ("SmsDetailActivity".equals(extras.getString(IntentKeys.KEY_GOTO))) {
            SmsDetailActivity.launch(this, extras);
        } else if ("ExpandSysMsgActivity".equals(extras.getString(IntentKeys.KEY_GOTO))) {
            ExpandSysMsgActivity.start(this, extras);
        }
    }

    /**
     * 推送点击打开本界面时携带的推送数据，键为 PushUtils.pushKeys；没有推送类型时返回 null
     */
    private HashMap<String, String> getPushData(Bundle extras) {
        if (extras == null || TextUtils.isEmpty(extras.getString(PushUtils.pushKeys[0]))) {
            return null;
        }
        HashMap<String, String> data = new HashMap<>();
        for (String key : PushUtils.pushKeys) {
            data.put(key, extras.getString(key));
        }
        return data;
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.handlePermissionResult(this, requestCode);
    }

    /**
     * 供App第一次启动介绍界面
     */
    private void initPreferences() {
        preferences = getApplication().getSharedPreferences("opition",
                Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        boolean ShowIntroduceView = preferences.getBoolean("isIntroduceFirst", true);
        Log.i(tag, "ShowIntroduceView" + ShowIntroduceView);
        if (!ShowIntroduceView) {
            introduceLayout.setVisibility(View.GONE);
        } else {
            introduceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d( tag,  "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");

        if (currentTab == 0) {
            CallRecordHelper.clearMissContactCounts(this);
        }

        AppHelper.refreshShortcut(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        JLog.i(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(getResources().getText(R.string.Main_title_frist));
        rightText.setVisibility(View.VISIBLE);
        setLocationUpdating(isLocationSuccess());
    }

    protected void findViews(){

        dialTab = (RelativeLayout) findViewById(R.id.radio_dial);
        contactTab = (RelativeLayout) findViewById(R.id.radio_contact);
        smsTab = (RelativeLayout) findViewById(R.id.radio_sms);
        mineTab = (RelativeLayout) findViewById(R.id.radio_mine);
        dialTabIcon = (ImageView) findViewById(R.id.radio_dial_iv);
        contactTabIcon = (ImageView) findViewById(R.id.radio_contact_iv);
        smsTabIcon = (ImageView) findViewById(R.id.radio_sms_iv);
        mineTabIcon = (ImageView) findViewById(R.id.radio_setting_iv);
        introduceLayout = (LinearLayout) findViewById(R.id.main_introduce_layout);
        introduceButton = (ImageView) findViewById(R.id.main_introduce_btn);

        tabIcons[0] = dialTabIcon;
        tabIcons[1] = contactTabIcon;
        tabIcons[2] = smsTabIcon;
        tabIcons[3] = mineTabIcon;

        dialTab.setOnClickListener(MainActivity.this);
        contactTab.setOnClickListener(MainActivity.this);
        smsTab.setOnClickListener(MainActivity.this);
        mineTab.setOnClickListener(MainActivity.this);
        introduceButton.setOnClickListener(MainActivity.this);

        recordsNoticeText = (TextView) findViewById(R.id.tv_records_notice);
        smsNoticeText = (TextView) findViewById(R.id.tv_sms_notice);

        missedRecordsCount = CallRecordHelper.getMissContactCount(MainActivity.this);
        if (missedRecordsCount >= 100) {
            recordsNoticeText.setVisibility(View.VISIBLE);
            recordsNoticeText.setText("99+");
        } else if (missedRecordsCount != 0) {
            recordsNoticeText.setVisibility(View.VISIBLE);
            recordsNoticeText.setText(String.valueOf(missedRecordsCount));
        } else {
            recordsNoticeText.setVisibility(View.INVISIBLE);
        }
        updateSmsNotice();

        adMessageText = (TextView) findViewById(R.id.tv_addetail_message);
        adTitleText = (TextView) findViewById(R.id.tv_addetail_title);
        adMainLayout = (RelativeLayout)findViewById(R.id.rl_addetail_main);
        adCloseButton = (ImageView)findViewById(R.id.iv_close_addetail);
        adBackgroundImage = (ImageView)findViewById(R.id.iv_ad_background);
        adLayout = (RelativeLayout)findViewById(R.id.rl_addetail);
    }

    /**
     * 短信页签角标：未读短信与未读系统消息之和
     */
    private void updateSmsNotice() {
        int smsUnreadCount = SmsDbUtils.getMissSmsCounts(MainActivity.this) + SysMsgDbUtils.getSysMsgCount(MainActivity.this);
        if (smsUnreadCount >= 100) {
            smsNoticeText.setVisibility(View.VISIBLE);
            smsNoticeText.setText("99+");
        } else if (smsUnreadCount != 0) {
            smsNoticeText.setVisibility(View.VISIBLE);
            smsNoticeText.setText(String.valueOf(smsUnreadCount));
        } else {
            smsNoticeText.setVisibility(View.INVISIBLE);
        }
    }

    private void deselectTab(int index) {
        tabIcons[index].setImageResource(tabIconsOff[index]);

        fragments.get(currentTab).onHiddenChanged(true);
    }

    private void selectTab(int index) {
        tabIcons[index].setImageResource(tabIconsOn[index]);
        if (currentTab == 0) {
            recordsNoticeText.setVisibility(View.INVISIBLE);
            missedRecordsCount = 0;
            CallRecordHelper.clearMissContactCounts(MainActivity.this);

            AppHelper.refreshShortcut(getApplicationContext());
        }

        fragments.get(currentTab).onHiddenChanged(false);
    }

    private void switchTab(int index) {
        if (currentTab != index) {
            deselectTab(currentTab);
            currentTab = index;
            setCurrentPage(currentTab);
            selectTab(currentTab);
            updateTitleBar(currentTab);
        }
    }

    private void updateTitleBar(int tabIndex) {
        switch (tabIndex) {
            case 0: {
                if (rotateAnimation != null && operatingAnimRunning) {
                        rightIcon.startAnimation(rotateAnimation);
                        rightIcon.setEnabled(true);
                } else {
                    Log.i(tag, "OperatingAnimFlag:" + operatingAnimRunning + " operatingAnim:" + rotateAnimation);
                }
                titleView.setText(getResources().getText(R.string.Main_title_frist));
                rightText.setVisibility(View.VISIBLE);
                setLocationUpdating(isLocationSuccess());
                rightIcon.setVisibility(View.INVISIBLE);
                mainTitleIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                titleView.setText(getResources().getText(R.string.Main_title_contact));
                resetAnimation();
                rightText.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                mainTitleIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                titleView.setText(getResources().getText(R.string.Main_title_second));
                resetAnimation();
                rightText.setVisibility(View.VISIBLE);
                rightText.setClickable(true);
                rightIcon.setVisibility(View.INVISIBLE);
                mainTitleIcon.setVisibility(View.INVISIBLE);
                rightText.setText(getResources().getText(R.string.edit));
                rightText.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case 3: {
                titleView.setText(getResources().getText(R.string.Main_title_third));
                resetAnimation();
                rightText.setVisibility(View.INVISIBLE);
                rightText.setClickable(true);
                rightIcon.setVisibility(View.INVISIBLE);
                mainTitleIcon.setVisibility(View.INVISIBLE);
                rightText.setTextColor(getResources().getColor(R.color.white));
                break;
            }
        }
    }

    private void setCurrentPage(int index) {
        viewPager.setCurrentItem(index, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppHelper.mainHandler == handler) {
            AppHelper.mainHandler = null;
        }
        JLog.d( tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JLog.i("onKeyDown", "keyCode" + keyCode);
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((smsFragment != null) && smsFragment.editMode) {
                SmsFragment.sendEditModeMessage(false);
                result = false;

            } else if ((smsFragment != null) && smsFragment.closeOpenSwipeMenu()) {
                result = false;

            } else if ((recordsFragment != null) && recordsFragment.editMode) {
                RecordsFragment.sendEditMessage(false);
                result = false;

            } else if ((recordsFragment != null) && recordsFragment.closeSwipeMenu()) {
                result = false;

            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.radio_dial:
                switchTab(0);
                break;
            case R.id.radio_contact:
                switchTab(1);
                break;
            case R.id.radio_sms:
                switchTab(2);
                break;
            case R.id.radio_mine:
                switchTab(3);
                break;

            case R.id.main_introduce_btn:
                introduceLayout.setVisibility(View.GONE);
                preferencesEditor.putBoolean("isIntroduceFirst", false);
                preferencesEditor.commit();
                if (AppHelper.mineHandler != null) {
                    AppHelper.mineHandler.sendEmptyMessage(8);
                }
                break;
            case R.id.right_text:
                if (currentTab == 0) {
                    if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(getResources().getString(R.string.nonet))) {
                        ErrorHandler.handleError(this, 4000002, null, null);
                    } else if(AppHelper.errInfos[1] != null && AppHelper.errInfos[1].equals(getResources().getString(R.string.login_failed_for_need_the_right_place))) {
                        ErrorHandler.handleError(this, 20000011, null, null);
                    } else {
                        presenter.queryLocation();
                    }
                } else if (currentTab == 2) {
                    Log.d(tag, "onclicksmsfgtoolbaredit");
                    SmsFragment.sendEditModeMessage(true);
                }
                break;
        }
    }

    public void stopOperatingAnim(){
        operatingAnimRunning = false;
        rightIcon.clearAnimation();
        rightIcon. setEnabled(true);
    }
    public void resetAnimation() {
        rightIcon.clearAnimation();
        rightIcon.setEnabled(true);
    }

    public void showUpdateDialog(final String url, String message, boolean force) {
        if (force) {
            dialog = new AlertDialog.Builder(MainActivity.this).setTitle("版本更新")
                    .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = new AlertDialog.Builder(MainActivity.this).setTitle("版本更新")
                    .setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {

        CallHelper.saveUserInfo(userInfo, MainActivity.this);

        if (AppHelper.mineHandler != null) {
            Message mvg = new Message();
            mvg.what = 6;
            AppHelper.mineHandler.sendMessage(mvg);
            Log.i(tag, "sendEmptyMessage----MineFragment.REFRESH_HEADER");
        }
    }

    public void setLocationUpdating(boolean isUpdating) {
        if (currentTab == 0) {
            if (isUpdating) {
                rightText.setText(getResources().getString(R.string.updatelocation_btn));
                rightText.setClickable(false);
                rightText.setTextColor(getResources().getColor(R.color.white_lithalf));
            } else {
                rightText.setClickable(true);
                rightText.setText(getResources().getString(R.string.updatelocation_btn));
                rightText.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void showReLogin(Bundle bundle) {
        WelcomeActivity.launch(this, bundle);
        finish();
    }

    @Override
    public void showAds(List<Ad_list> adList) {
        if (adList == null) {
            return;
        }

        // 列表已按弹窗广告(ad_isshow=1)请求，取其中最后一条有 ad_id 的广告
        for (int i = 0; i < adList.size(); i++) {
            if (!TextUtils.isEmpty(adList.get(i).getAd_id())) {
                currentAd = adList.get(i);
            }
        }


        if (currentAd != null) {
            adMainLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(currentAd.getAd_pic())) {
                adLayout.setVisibility(View.VISIBLE);
                adBackgroundImage.setVisibility(View.VISIBLE);
                adTitleText.setText(currentAd.getAd_title());
                adMessageText.setText(currentAd.getAd_details());
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", currentAd);
                        AdDetailActivity.open(MainActivity.this, bundle);
                        adMainLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
                adBackgroundImage.setVisibility(View.VISIBLE);
                GlideImageLoader2.loadImage(MainActivity.this, currentAd.getAd_pic(), adBackgroundImage);
                adBackgroundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", currentAd);
                        AdDetailActivity.open(MainActivity.this, bundle);
                        adMainLayout.setVisibility(View.GONE);
                    }
                });

            }
            adCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adMainLayout.setVisibility(View.GONE);
                }
            });
        } else {
            adMainLayout.setVisibility(View.GONE);
        }
    }
}
