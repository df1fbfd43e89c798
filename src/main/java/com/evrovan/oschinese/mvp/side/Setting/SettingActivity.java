/*
 * Settings screen: it shows the app version, keeps the vibration and volume switches in step with
 * stored preferences, and routes to password change, the about page, and logout or exit. The base
 * activity hooks supply the layout, bind the views, build the SettingPresenter and start loading,
 * and initActivity needs the presenter that createPresenter stored. Each switch is seeded from
 * AuthPrefs when the views are bound, and every later flip is written straight back. The version
 * text comes back from the presenter through showVersion. Logout is handed to presenter.logout,
 * while a full exit goes through the application or the activity registry.
 */
package com.evrovan.oschinese.mvp.side.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.application.MyApplication;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.resetpwd.ResetPwdActivity;
import com.evrovan.oschinese.mvp.side.about.AboutActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.ActivityRegistry;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.util.AuthPrefs;
import com.evrovan.wificallingmidlibrary.util.CallTimePrefs;
import com.zcw.togglebutton.ToggleButton;

public class SettingActivity extends MBaseActivity implements SettingContract.View2{
    private RelativeLayout aboutLayout;
    private RelativeLayout  changePasswordLayout;
    private TextView versionText;
    private TextView currentNumber;
    private ToggleButton shockSwitch;
    private ToggleButton volumeSwitch;
    private SettingPresenter presenter;



    /**
     * Static launcher: the bundle's extras are copied into the intent only when the bundle is
     * non-null, so passing null starts the screen with no extras; no new-task flag is added, so
     * callers pass an Activity context.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SettingActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        //表示初始当前页面的显示界面
        return R.layout.mvp_activity_setting;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        // tag is an instance field, initialised when the object is constructed, so it is already
        // set here even though it is declared further down.
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+tag+"initView");
        TitleBarUtil.setTitleBackground(this,R.drawable.gradation_title);
        //获取版本号文字
        versionText =(TextView) findViewById(R.id.currentversion_text);
        // 显示手机号码
        currentNumber=(TextView)findViewById(R.id.current_number);

        //退出按钮
        cleanButton =(Button) findViewById(R.id.current_clean);
        // The activity itself is the listener for all of these rows and buttons; onClick tells
        // them apart by view id.
        cleanButton.setOnClickListener(this);
        //修改密码跳转
        changePasswordLayout=(RelativeLayout) findViewById(R.id.change_password_layout);
        changePasswordLayout.setOnClickListener(this);
        //关于跳转
        aboutLayout=(RelativeLayout) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);
        //震动开关按键
        shockSwitch =(ToggleButton)findViewById(R.id.connect_shock_switch);
        // The switch state is set before any listener is attached, so seeding it from the stored
        // value cannot reach saveShockSetting and write the same value back.
        if (AuthPrefs.isShockOn(this)){ //先去SP中检查震动问题
            shockSwitch.setToggleOn();
        }else{
            shockSwitch.setToggleOff();
        }
        shockSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOpen) {
                //按钮变化后的设置和改变
                saveShockSetting(isOpen);

            }
        });
        // The volume switch follows the same pattern: read AuthPrefs, set the initial state, then
        // attach a listener that saves each change.
        volumeSwitch = (ToggleButton) findViewById(R.id.dialtel_volume_switch);
        if (AuthPrefs.isVolumeOn(this)){
            volumeSwitch.setToggleOn();
        }else{
            volumeSwitch.setToggleOff();
        }
        volumeSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean b) {
                saveVolumeSetting(b);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // The same presenter is kept in a typed field as well as returned to the base class, so
        // this class can call SettingPresenter-specific methods such as loadVersion and logout.
        presenter =  new SettingPresenter(SettingActivity.this);
        return presenter;
    }

    //具体的界面数据初始化
    @Override
    protected void initActivity() {
        super.initActivity();
        // This needs the presenter field to be filled by createPresenter first; the loaded version
        // comes back through showVersion.
        presenter.loadVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
            case R.id.change_password_layout:
                Bundle bundle = new Bundle();
               bundle.putBoolean("isChange",true);
               ResetPwdActivity.start2(this,bundle);
                break;
            case R.id.about_layout:
                AboutActivity.start(this,null);
                break;
            case R.id.current_clean:
                JLog.e(tag,tag+"点击---current_clean");
                // If getCallTime returns null or an empty string, the app exits at once with no
                // dialog; any other value shows a dialog with two choices instead.
                if (CallTimePrefs.getCallTime(this)==null || CallTimePrefs.getCallTime(this).equals("")) {
                    MyApplication.getInstance().exit();
                } else { /* 弹出提示框 */
                    LinearLayout view =(LinearLayout)LayoutInflater.from(this)
                            .inflate(R.layout.currentitem_clean, null);
                    cleanDialog = new AlertDialog.Builder(this).create();
                    cleanDialog.setCanceledOnTouchOutside(true);
                    cleanDialog.show();
                    // The custom layout is set after show() because AlertDialog installs its own
                    // content when it is first shown, and that would replace a layout set earlier.
                    cleanDialog.getWindow().setContentView(view);

                    RelativeLayout currentAcountLayout =(RelativeLayout) view.findViewById(R.id.currentAcount_exit);
                    RelativeLayout exitLayout =(RelativeLayout) view.findViewById(R.id.current_exit);
                    //退出登陆
                    currentAcountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cleanDialog.dismiss();
                            presenter.logout();

                        }
                    });
                    //退出应用
                    exitLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This closes every activity in the registry instead of calling the
                            // application's exit; the dialog is not dismissed here, and onDestroy
                            // cancels it.
                            ActivityRegistry.finishAll();

                        }

                    });

                }


                break;



            default:
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("我的设置");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Null until the first choice dialog is built; each click on the exit button creates a new
     * dialog and overwrites this reference.
     */
    private AlertDialog cleanDialog;
    private Button cleanButton;


    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showVersion(String version) {
        // The resource string is a prefix joined directly to the version, with no separator added.
        versionText.setText(getResources().getString(R.string.current_version)+version);
    }

    /**
     * 保存震动开关的设置
     */
    private void saveShockSetting(boolean b){
        AuthPrefs.setShockOn(b,this);
    }

    private void saveVolumeSetting(boolean b){
        AuthPrefs.setVolumeOn(b,this);
    }


    private final String tag =SettingActivity.class.getSimpleName();
    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *"+tag+"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *"+tag+"onPause");
    }


    @Override
    protected void onDestroy() {
        if (cleanDialog!=null) {
            // Cancels the choice dialog if one was ever created, so a dialog that is still showing
            // is not left attached to a destroyed activity.
            cleanDialog.cancel();
        }
        super.onDestroy();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+tag+"onDestroy");
    }
}
