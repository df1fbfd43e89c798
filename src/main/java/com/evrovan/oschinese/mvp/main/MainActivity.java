package com.evrovan.oschinese.mvp.main;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.leolin.shortcutbadger.ShortcutBadger;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.auth.OnAuthLoginListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constant.IntentExtras;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.ABaseActivity;
import com.evrovan.oschinese.mvp.main.homepage.RecordsFragment;
import com.evrovan.oschinese.mvp.main.minepage.MineFragment;
import com.evrovan.oschinese.mvp.main.smspage.SmsFragment;
import com.evrovan.oschinese.mvp.side.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.mvp.sms.SmsDetailActivity;
import com.evrovan.oschinese.mvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.MyViewPager;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.net.NetworkClient;
import com.evrovan.wificallingmidlibrary.util.AuthPrefs;
import com.evrovan.wificallingmidlibrary.util.CallTimePrefs;
import com.evrovan.wificallingmidlibrary.util.ImageLoader;
import com.evrovan.wificallingmidlibrary.util.SmsCounter;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.Order_list;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;
import com.evrovan.wificallingmidlibrary.bean.main_viewInfo;
import com.evrovan.wificallingmidlibrary.process.CallRecordProcessor;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ABaseActivity implements MainContract.MainView {

    RecordsFragment recordsFragment = new RecordsFragment();
    SmsFragment smsFragment = new SmsFragment();
    MineFragment mineFragment = new MineFragment();

    String tag = getClass().getSimpleName();

    int currentTab = 0;

    private boolean initialized = false;
    private MyViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;
    private RelativeLayout dialTab;
    private RelativeLayout smsTab;
    private RelativeLayout mineTab;
    private ImageView[] tabIcons = new ImageView[5];
    private TextView[] tabLabels = new TextView[5];
    private int[] tabIconsOff = { R.drawable.tabsall_iconhome_off, R.drawable.tabsall_iconsms_off, R.drawable.tabsall_iconmy_off };
    private int[] tabIconsOn = { R.drawable.tabsall_iconhome_on, R.drawable.tabsall_iconsms_on, R.drawable.tabsall_iconmy_on };
    private ImageView dialTabIcon;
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
    private PopupWindow popupWindow;
    private main_viewInfo viewInfo = null;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(tag, "主界面收到通知");
            if (msg.what == 0) {
                Log.d(tag, "更新主界面显示");
            } else if (msg.what == 1) {
                Log.d(tag, "更新主界面接管显示");
                setLocationUpdating(isLocationSuccess());
            } else if (msg.what == 105) {
                Log.d(tag, "shifou jieshou daoxiaoxi105");
                missedRecordsCount = CallRecordProcessor.getMissedCount(MainActivity.this);
                AuthPrefs.saveMissedCount(missedRecordsCount, getApplicationContext());
                Log.i(tag, "currenttab"+currentTab + "   ////  missRecords num" +missedRecordsCount);
                if (currentTab == 0) {
                    missedRecordsCount = 0;
                    if (ContactUtils.isCallLogReady(MainActivity.this)) {
                        CallRecordProcessor.markRecordsRead(MainActivity.this);
                    }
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
            } else if (msg.what == 104) {
                int smsUnreadCount = SmsCounter.getUnreadCount(MainActivity.this);
                Log.d(tag, "shifou jieshou daoxiaoxi" + "RECEPTION_SMS"+ smsUnreadCount) ;
                if (smsUnreadCount >= 100) {
                    smsNoticeText.setVisibility(View.VISIBLE);
                    smsNoticeText.setText("99+");
                } else if (smsUnreadCount != 0) {
                    smsNoticeText.setVisibility(View.VISIBLE);
                    smsNoticeText.setText(String.valueOf(SmsCounter.getUnreadCount(MainActivity.this)));
                } else {
                    smsNoticeText.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 106) {
                JLog.d(tag, "版本更新刷新主界面");
                if (msg.getData() != null
                        && msg.getData().containsKey(IntentExtras.SHOW_UPDATE)
                        && msg.getData().getBoolean(IntentExtras.SHOW_UPDATE)) {
                    String url =  msg.getData().getString(IntentExtras.UPDATE_TITLE);
                    String message = msg.getData().getString(IntentExtras.UPDATE_MESSAGE);
                    boolean force = msg.getData().getBoolean(IntentExtras.UPDATE_FORCE);
                    showUpdateDialog(url, message, force);
                }
            }
            if (!ContactUtils.isXiaoMi(MainActivity.this)) {
                JLog.d(tag, "!ShortCut.isXiaoMi");
                if (!ContactUtils.isLeShi(getApplicationContext())) {
                    JLog.d(tag, "!ShortCut.isLeShi");
                    ShortcutBadger.applyCount(getApplicationContext(), ContactUtils.getChannel(getApplicationContext()));
                }
            } else {
                JLog.d(tag, "ShortCut.isXiaoMi");
                ContactUtils.updateShortcut(MainActivity.this, ContactUtils.getChannel(MainActivity.this));
            }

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
    private TextView adEnterText;
    private RelativeLayout adLayout;
    private Ad_list currentAd;
    private List<Ad_list> adList;
    private boolean adPending = false;
    public static boolean recordAudioGranted = false;
    public static boolean callLogGranted = false;
    public static boolean contactsGranted = false;

    public boolean isLocationSuccess() {
        return getResources().getString(R.string.dialFragment_loction_success).equals(getLocationError());
    }

    public String getLocationError() {
        String retStr ="";
        for (int i = 0; i < ContactUtils.errorInfos.length; i++) {
            JLog.i(tag, "code:" + i + "errinfo:" + ContactUtils.errorInfos[i]);
            if (ContactUtils.errorInfos[i] != null && !ContactUtils.errorInfos[i].equals("")) {
                retStr = ContactUtils.errorInfos[i];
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

    public static void startClearTop(Context context, Bundle bundle) {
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void initViews() {
        TitleBarUtil.setBackground(this, R.drawable.gradation_title);
        viewInfo = new main_viewInfo();
        initViewPager();
        findViews();
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new MainPresenter(this);
        return presenter;
    }

    private List<Fragment> fragments;

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(recordsFragment);
        fragments.add(smsFragment);
        fragments.add(mineFragment);

        Bundle data = new Bundle();
        data.putString("param", "MainActivity");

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
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragments.get(0);
                    break;
                case 1:
                    fragment = fragments.get(1);
                    break;
                case 2:
                    fragment = fragments.get(2);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "SECTION 1";
                    break;
                case 1:
                    title = "SECTION 2";
                    break;
                case 2:
                    title = "SECTION 3";
                    break;
                default:
                    break;
            }
            return title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        JLog.d( tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
        initPreferences();
        presenter.init();
        presenter.loadUserInfo();
        presenter.loadAds();
        presenter.checkUpdate();
        presenter.registerReceivers();

        ContactUtils.handler = handler;

        if (getIntentExtras() != null && getIntentExtras().containsKey(IntentExtras.SHOW_UPDATE)
                && getIntentExtras().getBoolean(IntentExtras.SHOW_UPDATE)) {
            showUpdateDialog(getIntentExtras().getString(IntentExtras.UPDATE_TITLE),
                    getIntentExtras().getString(IntentExtras.UPDATE_MESSAGE),
                    getIntentExtras().getBoolean(IntentExtras.UPDATE_FORCE));
        }
    }



    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if ((grantResults.length >= 1) && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(MainActivity.this, "您已拒绝读取通讯录权限", Toast.LENGTH_SHORT).show();
            }

        }

        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                recordAudioGranted = false;
            } else {
                recordAudioGranted = true;
            }
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            if (!recordAudioGranted) {
                showPermissionDialog(getResources().getString(R.string.necessary_permissions), false);
            }
        } else {
            if (!recordAudioGranted) {
                showPermissionDialog(getResources().getString(R.string.necessary_permissions), true);
            }
        }

        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                recordAudioGranted = false;
            } else {
                recordAudioGranted = true;
            }
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG)) {
            if (!recordAudioGranted) {
                showPermissionDialog(getResources().getString(R.string.necessary_permissions), false);
            }
        } else {
            if (!recordAudioGranted) {
            }
        }

        if (requestCode == 103) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                contactsGranted = false;
            } else {
                contactsGranted = true;
            }
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            if (!contactsGranted) {
                showPermissionDialog(getResources().getString(R.string.necessary_permissions), false);
            }
        } else {
            if (!contactsGranted) {
            }
        }
    }

    private void showPermissionDialog(String message, final boolean openSettings) {
        new android.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d(tag, "PositiveButton_onclick");
                        if (openSettings) {
                            Intent intent=new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 101);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                        }
                    }
                })
                .setTitle(getResources().getString(R.string.request_permissions)).show();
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
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onResume() {
        super.onResume();
        JLog.d( tag,  "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");

        if (currentTab == 0) {
            CallRecordProcessor.markRecordsRead(this);
        }

        //判断小米、乐视
        if (!ContactUtils.isXiaoMi(MainActivity.this)) {
            if (!ContactUtils.isLeShi(getApplicationContext())) {
                ShortcutBadger.applyCount(getApplicationContext(), ContactUtils.getChannel(getApplicationContext()));
            }
        } else {
            ContactUtils.updateShortcut(getApplicationContext(), ContactUtils.getChannel(getApplicationContext()));
        }

        if (ContactUtils.errorInfos[0] != null && ContactUtils.errorInfos[0].equals(getResources().getString(R.string.nonet))) {
            ConnectivityManager mConnectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
            Log.i(tag,"CONNECTIVITY_ACTION");
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                NetworkClient.request(new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        JLog.d(tag, "main-onSuccess--statusCode---->" + statusCode);
                        JLog.d(tag, "main-onSuccess--responseBody---->" + responseBody.length);
                        ContactUtils.setNetworkState(0);
                        authLogin(MainActivity.this);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (statusCode == 0) {
                            ContactUtils.setNetworkState(0);
                        } else {
                            JLog.d(tag, "main--onFailure---statusCode---->" + statusCode);
                            ContactUtils.setNetworkState(getResources().getString(R.string.nonet), 0);
                        }

                    }
                });
            }

        } else if (ContactUtils.errorInfos[0] == null) {
            JLog.e(tag, "内存被清除，重新启动welcome界面");
            Bundle bundle = new Bundle();
            bundle.putString(IntentExtras.FROM_CLASS, MainActivity.class.getSimpleName());
            WelcomeActivity.start(this, bundle);
            this.finish();
        }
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
        titleText.setText(getResources().getText(R.string.Main_title_frist));
        rightText.setVisibility(View.VISIBLE);
        setLocationUpdating(isLocationSuccess());
    }

    protected void findViews(){

        dialTab = (RelativeLayout) findViewById(R.id.radio_dial);
        smsTab = (RelativeLayout) findViewById(R.id.radio_sms);
        mineTab = (RelativeLayout) findViewById(R.id.radio_mine);
        dialTabIcon = (ImageView) findViewById(R.id.radio_dial_iv);
        smsTabIcon = (ImageView) findViewById(R.id.radio_sms_iv);
        mineTabIcon = (ImageView) findViewById(R.id.radio_setting_iv);
        introduceLayout = (LinearLayout) findViewById(R.id.main_introduce_layout);
        introduceButton = (ImageView) findViewById(R.id.main_introduce_btn);

        tabIcons[0] = dialTabIcon;
        tabIcons[1] = smsTabIcon;
        tabIcons[2] = mineTabIcon;

        dialTab.setOnClickListener(MainActivity.this);
        smsTab.setOnClickListener(MainActivity.this);
        mineTab.setOnClickListener(MainActivity.this);
        introduceButton.setOnClickListener(MainActivity.this);

        recordsNoticeText = (TextView) findViewById(R.id.tv_records_notice);
        smsNoticeText = (TextView) findViewById(R.id.tv_sms_notice);

        missedRecordsCount = CallRecordProcessor.getMissedCount(MainActivity.this);
        if (missedRecordsCount >= 100) {
            recordsNoticeText.setVisibility(View.VISIBLE);
            recordsNoticeText.setText("99+");
        } else if (missedRecordsCount != 0) {
            recordsNoticeText.setVisibility(View.VISIBLE);
            recordsNoticeText.setText(String.valueOf(missedRecordsCount));
        } else {
            recordsNoticeText.setVisibility(View.INVISIBLE);
        }
        if (SmsCounter.getUnreadCount(MainActivity.this) >= 100) {
            smsNoticeText.setVisibility(View.VISIBLE);
            smsNoticeText.setText("99+");
        } else if (SmsCounter.getUnreadCount(MainActivity.this) != 0) {
            smsNoticeText.setVisibility(View.VISIBLE);
            smsNoticeText.setText(String.valueOf(SmsCounter.getUnreadCount(MainActivity.this)));
        } else {
            smsNoticeText.setVisibility(View.INVISIBLE);
        }

        adEnterText = (TextView) findViewById(R.id.tv_into_addetail);
        adMessageText = (TextView) findViewById(R.id.tv_addetail_message);
        adTitleText = (TextView) findViewById(R.id.tv_addetail_title);
        adMainLayout = (RelativeLayout)findViewById(R.id.rl_addetail_main);
        adCloseButton = (ImageView)findViewById(R.id.iv_close_addetail);
        adBackgroundImage = (ImageView)findViewById(R.id.iv_ad_background);
        adLayout = (RelativeLayout)findViewById(R.id.rl_addetail);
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
            CallRecordProcessor.markRecordsRead(MainActivity.this);

            if (!ContactUtils.isXiaoMi(getApplicationContext())) {
                if (!ContactUtils.isLeShi(getApplicationContext())) {
                    ShortcutBadger.applyCount(getApplicationContext(), ContactUtils.getChannel(getApplicationContext()));
                }
            } else {
                if (ContactUtils.isLeShi(getApplicationContext()))
                    ContactUtils.updateShortcut(getApplicationContext(), ContactUtils.getChannel(getApplicationContext()));
            }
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
                titleText.setText(getResources().getText(R.string.Main_title_frist));
                rightText.setVisibility(View.VISIBLE);
                setLocationUpdating(isLocationSuccess());
                rightIcon.setVisibility(View.INVISIBLE);
                mainTitleIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                titleText.setText(getResources().getText(R.string.Main_title_second));
                resetAnimation();
                rightText.setVisibility(View.VISIBLE);
                rightText.setClickable(true);
                rightIcon.setVisibility(View.INVISIBLE);
                mainTitleIcon.setVisibility(View.INVISIBLE);
                rightText.setText(getResources().getText(R.string.edit));
                rightText.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case 2: {
                titleText.setText(getResources().getText(R.string.Main_title_third));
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
        JLog.d( tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JLog.i("onKeyDown", "keyCode" + keyCode);
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout mDrawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (mDrawerlayout.isDrawerOpen(Gravity.START)) {
                mDrawerlayout.closeDrawer(Gravity.START);
                result = false;

            } else if ((popupWindow != null) && popupWindow.isShowing()) {
                popupWindow.dismiss();
                result = false;

            } else if ((smsFragment != null) && smsFragment.isShowDeleteLayout) {
                SmsFragment.sendEditState(false);
                result = false;

            } else if ((smsFragment != null) && smsFragment.closeSwipeMenu()) {
                result = false;

            } else if ((recordsFragment != null) && recordsFragment.isEdit) {
                RecordsFragment.sendShowDeleteUiMessage(false);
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
            case R.id.radio_sms:
                switchTab(1);
                break;
            case R.id.radio_mine:
                switchTab(2);
                mineFragment.setViewInfo(viewInfo);
                break;

            case R.id.main_introduce_btn:
                introduceLayout.setVisibility(View.GONE);
                preferencesEditor.putBoolean("isIntroduceFirst", false);
                preferencesEditor.commit();
                break;
            case R.id.right_icon:
                if (currentTab == 0 || currentTab == 1 || currentTab==2) {
                } else if (currentTab == 3) {
                    togglePopupMenu();
                } else if (currentTab == 4) {

                }
                break;
            case R.id.popwin_msgnew_rl:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (!NetworkUtil.isConnected(this)) {
                    Log.d(tag, "点击新建短信");
                    Bundle bundle = new Bundle();
                    bundle.putString("number", "");
                    bundle.putBoolean("iswrite", true);
                    SmsDetailActivity.start(this, bundle);
                }
                break;
            case R.id.popwin_msgedit_rl:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                SmsFragment.sendEditState(true);
                break;
            case R.id.right_text:
                if (currentTab == 0) {
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        if (ContactUtils.errorInfos[0] != null && ContactUtils.errorInfos[0].equals(getResources().getString(R.string.nonet))) {
                            ErrorHandler.handle(this, 4000002, null);
                        } else if(ContactUtils.errorInfos[1] != null && ContactUtils.errorInfos[1].equals(getResources().getString(R.string.login_failed_for_need_the_right_place))) {
                            ErrorHandler.handle(this, 20000011, null);
                        } else {
                            presenter.refreshLocation();
                        }
                    }
                } else if (currentTab == 1) {
                    Log.d(tag, "onclickrecordfgtoolbarclear");
                    RecordsFragment.sendShowDeleteUiMessage(true);
                } else if (currentTab == 2) {
                } else if (currentTab == 3) {
                    togglePopupMenu();
                } else if (currentTab == 4) {
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri contactData = intent.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    c.moveToFirst();
                    ArrayList<String> phones = ContactUtils.getContactNumbers(this, c);
                    if (phones.size() > 1) {
                        ToastUtil.show(this, "存在号码数：" + phones.size() + "默认选择第一个");
                        showContactPicker(phones);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String countryName = intent.getExtras().getString("CountryName");
                    String countryNumber = intent.getExtras().getString("CountryNumber");
                    JLog.i(tag, "CountryName:" + countryName + "CountryNumber:" + countryNumber);
                    titleText.setText("打往 " + countryName);
                }
                break;
            case 101:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    recordAudioGranted = false;
                } else {
                    recordAudioGranted = true;
                }
                break;
            case 102:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    callLogGranted = false;
                } else {
                    callLogGranted = true;
                }
                break;
            case 103:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    contactsGranted = false;
                } else {
                    contactsGranted = true;
                }
                break;
        }
    }

    @Override
    public void stopOperatingAnim(){
        operatingAnimRunning = false;
        rightIcon.clearAnimation();
        rightIcon. setEnabled(true);
    }
    public void resetAnimation() {
        rightIcon.clearAnimation();
        rightIcon.setEnabled(true);
    }

    private void togglePopupMenu() {
        if (popupWindow == null) {
            View v = getLayoutInflater().inflate(R.layout.popwindow_msgedit, null);

            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            popupWindow.setOutsideTouchable(true);

            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });

            v.findViewById(R.id.popwin_msgnew_rl).setOnClickListener(this);
            v.findViewById(R.id.popwin_msgedit_rl).setOnClickListener(this);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View anchor = this.findViewById(R.id.right_icon);
            popupWindow.showAsDropDown(anchor);
        }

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
    public void onUserInfoLoaded(UserInfo userInfo) {

        viewInfo.setBalance(userInfo.getBalance());
        viewInfo.setVice_balance(userInfo.getVice_balance());
        viewInfo.setOrder_list(userInfo.getOrder_list());

        NetworkUtil.saveUserInfo(userInfo, MainActivity.this);
        CallTimePrefs.saveCallTime(getApplicationContext(),
                ((Order_list) viewInfo.getOrder_list().get(0)).getMocallingtime());

        if (ContactUtils.telSettingHandler != null) {
            Message mvg = new Message();
            mvg.what = 6;
            ContactUtils.telSettingHandler.sendMessage(mvg);
            Log.i(tag, "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
        }
    }

    @Override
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
    public void showProgress(boolean show, String dialogText) {
        if (show) {
            MProgressDialog.show(this, dialogText);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showAdPopup(List<Ad_list> adList) {

        for (int i = 0; i < adList.size(); i++) {
            if (!TextUtils.isEmpty(adList.get(i).getAd_id())) {
                if ("1".equals(adList.get(i).getAd_isshow())) {
                    currentAd = adList.get(i);
                }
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
                        AdDetailActivity.start(MainActivity.this, bundle);
                        adMainLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
                adBackgroundImage.setVisibility(View.VISIBLE);
                ImageLoader.display(currentAd.getAd_pic(), adBackgroundImage, R.drawable.adpop_template);
                adBackgroundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", currentAd);
                        AdDetailActivity.start(MainActivity.this, bundle);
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


    @Override
    public void saveAdList(List<Ad_list> adList) {
        this.adList = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++) {
            if (!TextUtils.isEmpty(adList.get(i).getAd_id())) {
                this.adList.add(adList.get(i));
            }
        }
        if (this.adList.size() == 0)
            ContactUtils.hasAdData = false;
        else
            ContactUtils.hasAdData = true;
    }

    private void showContactPicker(List<String> phones) {
        for (String phone : phones) {
            Log.i(tag, "showContactDailog..." + phone);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.contact_layout, null);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.listView1);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.contact_item, R.id.textView1, phones));
        final AlertDialog contactDialog = builder.create();
        contactDialog.setCanceledOnTouchOutside(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                contactDialog.dismiss();
            }
        });
        contactDialog.show();
    }

    // 用已绑定的号码重新鉴权并保存有效期
    private void authLogin(final Context context) {
        final String user = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user", "");
        if (TextUtils.isEmpty(user)) {
            JLog.d(tag, "bindnumber is null");
        } else {
            EbAuthDelegate.AuthloginByVfc(user, null, new OnAuthLoginListener() {
                @Override
                public void ebAuthOk(String result, String deadline) {
                    JLog.d(tag, "ebAuthOk s=" + result + "|||s1=" + deadline);
                    AuthPrefs.saveDeadline(user, deadline, context);
                    JLog.d(tag, "savedeadline=" + AuthPrefs.getDeadline(context, user));
                }

                @Override
                public void ebAuthFailed(int errorCode, String errorMessage) {
                    JLog.d(tag, "ebAuthFailed i=" + errorCode + "|||s=" + errorMessage);
                }
            });
        }
    }

    public static class PlaceholderFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_main2, container, false);
        }
    }
}
