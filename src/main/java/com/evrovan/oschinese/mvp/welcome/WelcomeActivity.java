/*
 * Runs the launch screen's gate sequence: runtime permissions first, then an optional
 * notification-settings prompt, then a one-time auto-start prompt, and finally
 * presenter.proceed(). Each step ends by calling the next one, either directly, from a dialog
 * button, from onActivityResult (request codes 1 and 2), or from onRestart after returning from a
 * system settings screen. Permission results are kept in five boolean fields that are recomputed
 * on each permission callback, and the flow advances past permissions only when all five are true.
 * The view methods the presenter can call either go to the main, login or register screen, open
 * login for a result, or show the update and no-network dialogs. The screen also reads the install
 * channel, registers push-service parameters and shows the app version.
 */
package com.evrovan.oschinese.mvp.welcome;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constant.IntentExtras;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.login.MLoginActivity;
import com.evrovan.oschinese.mvp.main.MainActivity;
import com.evrovan.oschinese.mvp.register.RegisterActivity;
import com.evrovan.oschinese.uitl.AutoStartHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.NotificationHelper;
import com.evrovan.wificallingmidlibrary.util.AuthPrefs;
import com.evrovan.wificallingmidlibrary.util.CallTimePrefs;
import com.cyvabex.cloud.juspush.HMSPush;
import com.cyvabex.cloud.juspush.MiPush;
import com.meituan.android.walle.WalleChannelReader;

/**
 * 启动页（APP欢迎页面）
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class WelcomeActivity extends MBaseActivity implements WelcomeContract.WelcomeView {

    private TextView versionText;
    private WelcomePresenter presenter;
    private SharedPreferences hintPreferences;
    /**
     * Mirrors the "don't show again" checkbox of the notification dialog; either of that dialog's
     * buttons saves it under HINTSTATE.
     */
    private boolean hintChecked = false;
    private String channel;
    private final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * These five flags are set together in checkPermissions and one by one in
     * onRequestPermissionsResult; the notification step is reached only when all five are true.
     */
    private boolean hasLocationPermission = false;//有无位置权限标志位
    private boolean hasPhoneStatePermission = false;//有无电话状态权限标志位
    private boolean hasContactsPermission = false;//有无通讯录权限标志位
    private boolean hasStoragePermission = false;//有无sd卡读写权限标志位
    private boolean hasAudioPermission = false;//有无录音权限权限标志位
    private AlertDialog updateDialog = null;
    /**
     * Set just before the auto-start settings screen is launched and cleared in onRestart, so only
     * a return from that screen re-enters the auto-start step.
     */
    private boolean autoStartSettingsOpened = false;

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_welcome;
    }

    /**
     * Copies the optional bundle into the launch intent; a null bundle starts the screen with no
     * extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onCreat");
        //运行时权限检查
        checkPermissions();
        // The channel is read from the installed package via Walle; a null or empty result is
        // simply not logged.
        channel = WalleChannelReader.getChannel(getApplicationContext());// 获取渠道参数
        if (!TextUtils.isEmpty(channel)) JLog.i(TAG, "app channel :" + channel);
        // Push parameters are registered here and again in onResume, so a fresh launch registers
        // them twice.
        initPushParams();
    }

    /**
     * Chooses the step after permissions. With notifications enabled it goes straight to the
     * auto-start step; otherwise it first offers the notification-settings dialog.
     */
    private void showPromptDialog() {
        if (NotificationHelper.isNotificationEnabled(this)) {
            JLog.i(TAG, "--> showPromptDialog -- 通知权限 已开启 = ");
            showAutoStartDialog();
        } else {
            JLog.i(TAG, "--> showPromptDialog -- 通知权限 未开启 = ");
            showNotificationHintDialog();//提示通知权限未开启,是否前往开启，防止漏接短信及来电
        }
    }

    /**
     * Shows the auto-start dialog at most once, because the stored hint flag is cleared before the
     * dialog appears. Any later call then finds the flag false and goes to presenter.proceed().
     * For example, the negative button dismisses the dialog and calls this method again, which now
     * proceeds. The positive button opens the auto-start settings, and proceeding happens from
     * onRestart on return.
     */
    private void showAutoStartDialog() {
        if (AuthPrefs.isAutoStartHintEnabled(this)) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.app_user_auto_start);
                builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before leaving so that onRestart knows to resume the flow.
                        autoStartSettingsOpened = true;
                        AutoStartHelper.openAutoStartSettings(WelcomeActivity.this);
                    }
                });
                builder.setNegativeButton("暂时不设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showAutoStartDialog();
                    }
                });
                // Cleared before the dialog is shown; this is what makes the re-entries from the
                // negative button, onRestart and onActivityResult fall through to
                // presenter.proceed().
                AuthPrefs.setAutoStartHintEnabled(false, WelcomeActivity.this);
                // Not cancelable, so the user has to pick one of the two buttons to move on.
                builder.setCancelable(false);
                AlertDialog dlg = builder.create();
                dlg.show();
            } catch (Exception e) {
                // 弹窗失败时忽略
            }

        } else {
            presenter.proceed();
        }
    }

    /**
     * Shows the notification dialog unless the user earlier saved "don't show again". In that case
     * it calls presenter.proceed() directly, without passing through the auto-start step.
     */
    private void showNotificationHintDialog() {
        hintPreferences = getSharedPreferences("isNotificationHint", MODE_PRIVATE);
        // HINTSTATE defaults to false, so on first run the dialog is shown.
        Boolean user_hint = hintPreferences.getBoolean("HINTSTATE", false);
        JLog.i(TAG, "--> user_hint" + user_hint);
        if (!user_hint) {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            View dialog_layout = View.inflate(this, R.layout.custom_dialog, null);
            build.setView(dialog_layout);
            build.setCancelable(true);
            // Backing out cancels the dialog, and this listener carries the flow to the auto-start
            // step; the buttons' dismiss() calls do not fire it.
            build.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    showAutoStartDialog();
                }
            });
            TextView title = dialog_layout.findViewById(R.id.title);
            TextView dialog_mess = dialog_layout.findViewById(R.id.dialog_message);
            TextView tv_hint = dialog_layout.findViewById(R.id.tv_hint);
            CheckBox checkBox = dialog_layout.findViewById(R.id.cb_hint);
            TextView btn_cancel = dialog_layout.findViewById(R.id.btn_cancel);
            TextView btn_comfirm = dialog_layout.findViewById(R.id.btn_comfirm);
            title.setText("提示");
            dialog_mess.setText("通知权限未开启，是否前往开启，防止漏接短信及来电");
            tv_hint.setText("不再提示");
            btn_cancel.setText("取消");
            btn_comfirm.setText("确认");
            // Starts from the checkbox's initial state in the layout; the listener below keeps it
            // current.
            hintChecked = checkBox.isChecked();
            Log.d(TAG, "isCheck" + hintChecked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hintChecked = isChecked;
                    JLog.i(TAG, "--> isChecked" + isChecked);
                }
            });
            final AlertDialog dialog = build.create();
            dialog.show();
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit() writes synchronously, so the saved choice is stored before the next
                    // step runs.
                    hintPreferences.edit().putBoolean("HINTSTATE", hintChecked).commit();
                    showAutoStartDialog();
                    dialog.dismiss();
                }
            });
            btn_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's page in the system settings, built from its package name.
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    // Request code 2 is handled in onActivityResult, which moves on to the
                    // auto-start step on return.
                    startActivityForResult(localIntent, 2);
                    // The checkbox choice is saved on both buttons, so ticking it and confirming
                    // also suppresses the dialog next time.
                    hintPreferences.edit().putBoolean("HINTSTATE", hintChecked).commit();
                    dialog.dismiss();
                }
            });
        } else {
            presenter.proceed();
        }
    }

    /**
     * 低于android 23 的Android版本不需要运行时申请权限
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//Android版本低于23时，权限在安装时已授予
            hasContactsPermission = true;
            hasLocationPermission = true;
            hasStoragePermission = true;
            hasPhoneStatePermission = true;
            hasAudioPermission = true;
            showPromptDialog();
        } else {//运行版本不低于23时，调用权限申请--requestPermissions
            // Eight permissions are requested here, and the check below needs all eight. The
            // result callback, however, re-checks only five of them (READ_CONTACTS,
            // READ_PHONE_STATE, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO), so
            // after a request only those five decide whether the flow continues.
            String[] ps = new String[]{Manifest.permission.WRITE_CONTACTS,//写入通信录
                    Manifest.permission.GET_ACCOUNTS,//GET_ACCOUNTS
                    Manifest.permission.READ_CONTACTS,//读取通讯录
                    Manifest.permission.READ_PHONE_STATE,//电话状态权限
                    Manifest.permission.ACCESS_COARSE_LOCATION,//WIFI位置
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};//录音权限
            if (hasAllPermissions(WelcomeActivity.this, ps)) {//上述权限都允许的情况下
                hasContactsPermission = true;
                hasLocationPermission = true;
                hasStoragePermission = true;
                hasPhoneStatePermission = true;
                hasAudioPermission = true;
                showPromptDialog();
            } else {//非上述权限允许权限
                //请求权限申请，这样的好处是可以一次性申请多个权限，不需要每个权限都写一次申请代码
                requestPermissions(ps, 0);
            }
        }
    }

    // 检测权限
    private boolean hasAllPermissions(Context context, @NonNull String... ps) {
        // Stops at the first permission not granted; an empty list returns true.
        for (String p : ps) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 回调检测方法，可以从中得知申请权限的结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
        // The request code is not checked. Each callback recomputes the five flags from the
        // current grant state, not from grantResults.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "允许读取联系人权限");
            hasContactsPermission = true;
        } else {
            hasContactsPermission = false;
            Log.e(TAG, "拒绝读取联系人权限");
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "允许读取通话记录权限");
            hasPhoneStatePermission = true;
        } else {
            Log.e(TAG, "拒接读取通话记录权限");
            hasPhoneStatePermission = false;
        }


        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "允许获取位置权限");
            hasLocationPermission = true;
        } else {
            Log.e(TAG, "拒绝获取位置权限");
            hasLocationPermission = false;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "允许读取文件权限");
            hasStoragePermission = true;
        } else {
            Log.e(TAG, "拒绝读取文件权限");
            hasStoragePermission = false;
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "允许麦克风权限");
            hasAudioPermission = true;
        } else {
            Log.e(TAG, "拒绝麦克风权限");
            hasAudioPermission = false;
        }

        // shouldShowRequestPermissionRationale is false for a granted permission, for one never
        // requested, and for one denied with "don't ask again"; it is true after a plain denial.
        // When it is false for all five, asking again would not bring up the system prompt, so the
        // dialog sends the user to app settings; otherwise it re-requests. Example: READ_CONTACTS
        // denied once with the rest granted gives true for contacts, so the else branch
        // re-requests through checkPermissions.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Log.e(TAG, "返回的是false");
            if (!hasStoragePermission || !hasLocationPermission || !hasContactsPermission
                    || !hasPhoneStatePermission || !hasAudioPermission) {
                showPermissionDialog(getResources().getString(R.string.necessary_permissions), true);
            }
        } else {
            Log.e(TAG, "返回的是true");
            if (!hasStoragePermission || !hasLocationPermission
                    || !hasContactsPermission || !hasPhoneStatePermission || !hasAudioPermission) {
                showPermissionDialog(getResources().getString(R.string.necessary_permissions), false);
            }
        }
        Log.e(TAG, "hasSdCard-->" + hasStoragePermission);
        Log.e(TAG, "hasLocation-->" + hasLocationPermission);
        Log.e(TAG, "hasContacts-->" + hasContactsPermission);
        Log.e(TAG, "hasStatus-->" + hasPhoneStatePermission);
        Log.e(TAG, "hasAudio-->" + hasAudioPermission);
        // The flow moves on only with all five granted; otherwise it waits on the permission
        // dialog shown above.
        if (hasStoragePermission && hasLocationPermission && hasContactsPermission && hasPhoneStatePermission && hasAudioPermission) {
            showPromptDialog();
        }
    }

    /**
     * The single button either opens this app's settings page with request code 1, which
     * onActivityResult answers by re-running checkPermissions, or calls checkPermissions at once
     * to ask again.
     */
    private void showPermissionDialog(String s, final boolean openSettings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(s)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "PositiveButton_onclick");
                        if (openSettings) {
                            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(localIntent, 1);
                        } else {
                            checkPermissions();
                        }
                    }
                })
                .setTitle(getResources().getString(R.string.request_permissions));
        builder.show();
    }

    /**
     * 返回页面 判断权限结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 returns from the permission settings and restarts the whole permission check.
        // Code 2 returns from the notification settings and moves on to the auto-start step,
        // whatever the notification state is now.
        if (requestCode == 1) {
            //权限部分
            checkPermissions();
        }
        if (requestCode == 2) {
            if (NotificationHelper.isNotificationEnabled(this)) {
                JLog.i(TAG, "--> showPromptDialog -- 通知权限 已开启 = ");
            } else {
                JLog.i(TAG, "--> showPromptDialog -- 通知权限 未开启 = ");
            }
            showAutoStartDialog();
        }
    }

    @Override
    protected void initViews() {
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(getVersionName());
    }

    /**
     * Passes the push app IDs and key from string resources to EbLoginDelegate, then logs the
     * current registration state of both push services.
     */
    private void initPushParams() {
        EbLoginDelegate.setMiPushParams(getResources().getString(R.string.MiPush_AppId), getResources().getString(R.string.MiPush_AppKey));
        EbLoginDelegate.setHmsPushParams(this, getResources().getString(R.string.HMS_AppId));
        JLog.i(TAG, "hmspush is reg :" + HMSPush.getJusPushReg());
        JLog.i(TAG, "mipush is reg :" + MiPush.getJusPushReg());
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称文本
     */

    public String getVersionName() {
        String name;

        // Formats the version_name string with the package's versionName; if the lookup or
        // formatting throws, the can_not_find_version_name string is returned instead.
        try {
            name = getString(R.string.version_name,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
            name = getString(R.string.can_not_find_version_name);
        }

        return name;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter field is assigned here; the dialog steps call presenter.proceed() on it.
        presenter = new WelcomePresenter(this);
        return presenter;
    }

    @Override
    protected void initToolbar() {
        hideToolbar();//隐藏主页面的Toolbar
        super.initToolbar();//使用基类
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void navigateToMain(Bundle bundle) {
        MainActivity.start(this, bundle);

        // Finishing after starting the next screen keeps the welcome screen out of the back stack.
        finish();
    }

    @Override
    public void navigateToLogin(Bundle bundle) {
        MLoginActivity.start(this, bundle);
        // Same pattern: the login screen replaces this one.
        finish();
    }

    @Override
    public void navigateToRegister(Bundle bundle) {
        RegisterActivity.start(this, bundle);
        finish();
    }

    @Override
    public void openLoginForResult(int requestCode) {

        Intent intent = new Intent(WelcomeActivity.this, MLoginActivity.class);//这里需要传递账号
        Bundle bundle = new Bundle();//存放要传递的数据

        // The login screen gets the account stored by CallTimePrefs under the "account" extra, and
        // ErrorHandler launches it with the caller's request code.
        bundle.putString("account", CallTimePrefs.getAccount(this));
        intent.putExtras(bundle);

        ErrorHandler.startForResult(this, requestCode, intent);
    }

    @Override
    public void showUpdateDialog(final String u, String message, boolean forceUpdate) {
        // The dialog can't be closed with back or by touching outside, so its only control is the
        // button that opens the given address in a browser.
        updateDialog = new AlertDialog.Builder(this)
                .setTitle("版本更新").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = u.trim();//去除一个可能存在的空格
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));//跳转浏览器
                        startActivity(intent);//跳转到一个外部浏览器
                    }
                })
                .create();
        updateDialog.setCanceledOnTouchOutside(false);//点击屏幕不关闭更新对话框
        updateDialog.setCancelable(false);//点击返回按钮不关闭更新对话框
        updateDialog.show();//显示
    }

    @Override
    public void showNoNetworkDialog() {
        // Not cancelable; its only button sends the user to login with IntentExtras.SOURCE set to
        // this class's simple name, and navigateToLogin finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.nonet))
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "toMLogin=");
                        Bundle bundle = new Bundle();
                        bundle.putString(IntentExtras.SOURCE, WelcomeActivity.class.getSimpleName());
                        navigateToLogin(bundle);
                    }
                }).setTitle(getResources().getString(R.string.dialog_message));
        builder.setCancelable(false);
        builder.show();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the auto-start settings re-enters the auto-start step. Once the hint
        // has been shown, this only calls presenter.proceed().
        if (autoStartSettingsOpened) {
            autoStartSettingsOpened = false;
            showAutoStartDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onResume");
        // Re-registers push parameters on each resume, including the first one right after
        // onCreate.
        initPushParams();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onDestroy");
    }

}
