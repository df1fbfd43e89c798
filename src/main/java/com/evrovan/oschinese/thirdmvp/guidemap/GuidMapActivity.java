/*
 * First-launch guide made of three swipeable image pages with dot indicators. It ends in an
 * agreement dialog and a start button, both of which lead to PermissionMsgActivity. Later
 * launches, where the "isFirst" preference in "opition" is false and the agreement is recorded, go
 * straight to WelcomeActivity. Every launch also requests the server config and stores its FAQ,
 * privacy and service urls through AppHelper.initAppConfig. Accepting the agreement marks the
 * guide as seen and initializes the SDKs; refusing closes every activity.
 */
package com.evrovan.oschinese.thirdmvp.guidemap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.ViewListPagerAdapter;
import com.evrovan.oschinese.thirdmvp.permissionmsg.PermissionMsgActivity;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.ui.AgreementSmDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.bean.Instruction;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidMapActivity extends AppCompatActivity{

    private  SharedPreferences preferences;
    private  ImageView circle1;
    private  ImageView circle2;
    private  ImageView circle3;


    //声明变量
    private ViewPager viewPager;
    private TextView startButton;
    private LinearLayout indicatorLayout;
    //准备数据源
    private ViewListPagerAdapter pagerAdapter;
    /**
     * The three guide pages in display order; the list's size also sets how many pages the
     * ViewPager keeps alive.
     */
    private ArrayList<View> pageViews;
    private View page1;
    private View page2;
    private View page3;
    /**
     * Shared by the agreement callback and the start button, which both write isFirst=false and
     * commit before leaving.
     */
    private SharedPreferences.Editor preferencesEditor;
    private AgreementSmDialog agreementDialog;
    private static  final String  TAG= GuidMapActivity.class.getSimpleName();

    /**
     * 申明条款弹窗展示
     */
    private void showAgreementDialog() {
        // Shown only while no agreement is recorded; each time the last page is selected without
        // acceptance, a new dialog is built and shown.
        if(!SharedPrefUtil.isAgreementAccepted(GuidMapActivity.this)) {
            agreementDialog = new AgreementSmDialog(GuidMapActivity.this,getResources().getString(R.string.agreesm_title),
                getResources().getString(R.string.dialog_refuse),
                getResources().getString(R.string.dialog_agree),
                new AgreementSmDialog.DialogCallback() {
                    @Override
                    public void onleftEvent() {
                        exitApp();
                    }

                    @Override
                    public void onrightEvent() {
                        // Records acceptance and marks the guide as seen, so the next launch takes
                        // the WelcomeActivity shortcut in onCreate; commit writes synchronously
                        // before this screen finishes.
                        SharedPrefUtil.setAgreement(true,GuidMapActivity.this);
                        //跳转到权限申请页面
                        preferencesEditor.putBoolean("isFirst", false);
                        preferencesEditor.commit();
                        // SDKs are started only after acceptance, and with the application context
                        // rather than this activity.
                        SdkInitializer.init(getApplicationContext());
                        Intent intent = new Intent(GuidMapActivity.this, PermissionMsgActivity.class);
                        startActivity(intent);
                        GuidMapActivity.this.finish();
                    }
                });
            agreementDialog.show();
        }
    }

    /**
     * Finishes this screen, then clears both activity registries so no earlier screen remains.
     */
    private void exitApp() {//TODO 如果协议不同意,直接关闭APP
        finish();
        ActivityStack.finishAll();
        AppManager.finishAllActivities();
    }

    /**
     * All three pages inflate the same guide_view layout and differ only in their image.
     */
    private void initViews(){
        viewPager =  (ViewPager) findViewById(R.id.vp_guide);
        startButton = (TextView) findViewById(R.id.btn_go);
        indicatorLayout= (LinearLayout) findViewById(R.id.ll);
        page1 = View.inflate(this, R.layout.guide_view, null);
        page2 = View.inflate(this, R.layout.guide_view, null);
        page3 = View.inflate(this, R.layout.guide_view, null);
        ((ImageView) page1.findViewById(R.id.tv_pic)).setImageResource(R.drawable.main_01);
        ((ImageView) page2.findViewById(R.id.tv_pic)).setImageResource(R.drawable.main_02);
        ((ImageView) page3.findViewById(R.id.tv_pic)).setImageResource(R.drawable.main_03);
        circle1 = (ImageView) findViewById(R.id.circle1);
        circle2 = (ImageView) findViewById(R.id.circle2);
        circle3 = (ImageView) findViewById(R.id.circle3);
    }

    /**
     * Runs on every start, whether or not the guide is shown. On success it copies the server's
     * h5url into the FAQ url, together with the privacy and service urls, and hands them to
     * AppHelper.initAppConfig; failure is only logged.
     */
    public void loadInstruction(){//请求接口: 获取配置信息
        ApiRequests.requestBaseRefresh(this, new ApiCallback() {
            @Override
            public void onResultFailure(JSONObject jsonObject) throws JSONException {
                super.onResultFailure(jsonObject);
                JLog.d(TAG,"GetInstruction--resultFailure");
            }

            @Override
            public void onResultSuccess(JSONObject jsonObject) throws JSONException {
                super.onResultSuccess(jsonObject);
                final Instruction instruction = new Gson().fromJson(jsonObject.toString(), Instruction.class);
                AppConfig mAppConfig = new AppConfig();
                mAppConfig.setFaqurl(instruction.getH5url());
                mAppConfig.setPrivacyurl(instruction.getPrivacyurl());
                mAppConfig.setServiceurl(instruction.getServiceurl());
                JLog.d(TAG,"GetInstruction--mAppConfig"+mAppConfig.toString());
                AppHelper.initAppConfig(mAppConfig, GuidMapActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//启动页
        super.onCreate(savedInstanceState);
        JLog.i(TAG,"APP init ok into Launcher(GuidMapActivity)");
        loadInstruction();
        setContentView(R.layout.third_activity_guidmap);
        preferences = getApplication().getSharedPreferences("opition", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        boolean isFirst = preferences.getBoolean("isFirst", true);
        Log.i(TAG, "isFirst :" + isFirst);

        boolean isAgreement = SharedPrefUtil.isAgreementAccepted(GuidMapActivity.this);
        Log.i(TAG, "isAgreement: " + isAgreement);
        // Skipping the guide needs both conditions. finish() does not end this method, so the
        // guide views below are still built before the activity closes.
        if (!isFirst &&isAgreement) {
           Intent intent = new Intent(GuidMapActivity.this, WelcomeActivity.class);
           startActivity(intent);
            finish();
        }
        initViews();


        pageViews = new ArrayList<>();
        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);

        // The adapter must exist before setupViewPager attaches it.
        pagerAdapter = new ViewListPagerAdapter(pageViews);
        setupViewPager();
        setListener();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Each dot jumps to its page; the resulting page selection updates the dots and the start
     * button through onPageSelected.
     */
    public void setListener(){
        circle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);// 设置当前页
            }
        });
        circle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        circle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the guide as seen without recording the agreement, so later launches still
                // show the guide until the agreement is accepted.
                preferencesEditor.putBoolean("isFirst", false);
                preferencesEditor.commit();
                Intent intent = new Intent(GuidMapActivity.this, PermissionMsgActivity.class);
                startActivity(intent);
                GuidMapActivity.this.finish();
            }
        });
    }


    public void setupViewPager(){
        // Keeps every page alive (a limit of 3 for three pages), so no prebuilt page is detached
        // when it is off screen.
        viewPager.setOffscreenPageLimit(pageViews.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            /**
             * 当页面被选择的时候执行此方法
             */
            @Override
            public void onPageSelected(int position) {
                // Last-page test: with three pages, only position 2 gives 2+1==3, which shows the
                // start button. The visibility checks make each fade play only when the state
                // actually changes.
                if(position+1==viewPager.getAdapter().getCount()){
                    if(startButton.getVisibility()!=View.VISIBLE){
                        startButton.setVisibility(View.VISIBLE);
                        startButton.startAnimation(AnimationUtils.loadAnimation(GuidMapActivity.this, android.R.anim.fade_in));
                    }
                }else{
                    if(startButton.getVisibility()!=View.GONE){
                        startButton.setVisibility(View.GONE);
                        startButton.startAnimation(AnimationUtils.loadAnimation(GuidMapActivity.this, android.R.anim.fade_out));
                    }
                }

                // Exactly one dot is drawn as selected, matching the page; reaching the third page
                // also raises the agreement dialog while the agreement is still pending.
                if(position==0){
                    circle1.setImageResource(R.drawable.selected_circle);
                    circle2.setImageResource(R.drawable.unselected_circle);
                    circle3.setImageResource(R.drawable.unselected_circle);
                }
                if(position==1){
                    circle1.setImageResource(R.drawable.unselected_circle);
                    circle2.setImageResource(R.drawable.selected_circle);
                    circle3.setImageResource(R.drawable.unselected_circle);
                }
                if(position==2){
                    circle1.setImageResource(R.drawable.unselected_circle);
                    circle2.setImageResource(R.drawable.unselected_circle);
                    circle3.setImageResource(R.drawable.selected_circle);
                    showAgreementDialog();

                }

            }



        });
    }





}
