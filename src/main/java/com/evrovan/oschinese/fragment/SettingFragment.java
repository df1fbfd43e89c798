/*
 * Builds the settings screen. onCreateView inflates the layout, looks up its rows and switches,
 * and registers this fragment as the click listener. onClick then routes each row id to an action:
 * opening the help or introduction activity, showing a clear/exit dialog, or launching the system
 * ringtone picker. Results from started activities come back through onActivityResult, which acts
 * only on RESULT_OK and dispatches by request code. Image picks lead to startCrop, a crop result
 * goes to handleCropResult, and a ringtone pick goes to saveRingtone. The chosen ringtone lives
 * only in ringtoneUriString, which pickRingtone reads back to preselect the current choice.
 */
package com.evrovan.oschinese.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.activities.HelpActivity;
import com.evrovan.oschinese.activities.IntroduceActivity;
import com.evrovan.oschinese.application.MyApplication;
import com.evrovan.oschinese.bean.PackageItem;
import com.soundcloud.android.crop.Crop;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends  Fragment implements View.OnClickListener {

    private View rootView ;
    private TextView currentNumberText ;
    private TextView currentNumberLabel ;
    private TextView packageTextView ;
    private TextView packageEndTimeText ;
    private TextView versionText;
    private TextView callTimeDeadlineText;
    private TextView smsCountDeadlineText ;
    private LinearLayout numberLineLayout;
    private TextView shockVoiceText ;
    private ToggleButton connectShockSwitch ;
    private ToggleButton dialtelVolumeSwitch ;
    private RelativeLayout cleanLayout ;
    /**
     * Holds the most recently built clear dialog so its button listeners can dismiss it. Each
     * click on the clear row builds a new dialog and overwrites this reference.
     */
    private AlertDialog cleanDialog ;
    private RelativeLayout aboutLayout;
    private RelativeLayout numberLayout;
    private RelativeLayout shockVoiceLayout;
    private RelativeLayout orderLayout ;
    private RelativeLayout guideLayout;
    private RelativeLayout resetPasswordLayout;
    private ImageView animView;
    private final String fragmentName = "SettingFragment";
    private boolean enabledFlag = false;
    private boolean otherFlag = false ;
    /**
     * String form of the chosen ringtone URI. It is null until saveRingtone runs, and while it is
     * null pickRingtone preselects the system default ringtone.
     */
    private String ringtoneUriString = null;
    private Animation animation ;
    ContentResolver contentResolver ;
    Uri imageUri ;
    private String className = getClass().getName();

    private final int mode = 1 ;
    private List<PackageItem> settingItems = new ArrayList<>();
    private ArrayList<String> itemNames = new ArrayList<>();
    private int selectedIndex = -1 ;

    public SettingFragment() {

    }

    /**
     * When the configuration changes without the fragment being recreated, a running animation is
     * cleared and started again from its beginning on the same view. Nothing happens unless both
     * the animation and its view are set and the animation has started.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.animation!=null && this.animView!=null && this.animation.hasStarted()){
            this.animView.clearAnimation();
            this.animView.startAnimation(this.animation);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(className, "SettingFragment===onCreateView") ;
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself; the container only supplies layout parameters.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(rootView);
        refreshData();
        return rootView;
    }

    /**
     * Caches each row, label and switch from the inflated layout and wires listeners. The two
     * switch callbacks forward the new on/off state to onConnectShockToggled and
     * onDialtelVolumeToggled.
     */
    private void initViews(View rootView) {
        currentNumberText = (TextView) rootView.findViewById(R.id.current_number);
        currentNumberLabel = (TextView) rootView.findViewById(R.id.current_number_text);
        packageTextView = (TextView) rootView.findViewById(R.id.current_package_text);
        packageEndTimeText = (TextView) rootView.findViewById(R.id.current_package_endtime_text);
        callTimeDeadlineText = (TextView) rootView.findViewById(R.id.current_calltime_deadline);
        versionText = (TextView) rootView.findViewById(R.id.currentversion_text);
        smsCountDeadlineText = (TextView) rootView.findViewById(R.id.current_smscount_deadline);
        numberLineLayout = (LinearLayout) rootView.findViewById(R.id.current_number_linelayout);
        currentNumberText.setOnClickListener(this);
        shockVoiceText = (TextView) rootView.findViewById(R.id.shock_voice) ;
        cleanLayout = (RelativeLayout) rootView.findViewById(R.id.current_clean_layout) ;
        cleanLayout.setOnClickListener(this);

        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about_layout) ;
        aboutLayout.setOnClickListener(this);
        numberLayout = (RelativeLayout) rootView.findViewById(R.id.current_number_layout) ;
        shockVoiceLayout = (RelativeLayout) rootView.findViewById(R.id.shock_voice_layout) ;
        shockVoiceLayout.setOnClickListener(this);

        orderLayout = (RelativeLayout) rootView.findViewById(R.id.order_layout) ;
        orderLayout.setOnClickListener(this);
        connectShockSwitch = (ToggleButton) rootView.findViewById(R.id.connect_shock_switch) ;
        connectShockSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                onConnectShockToggled(on);
            }
        });
        dialtelVolumeSwitch = (ToggleButton) rootView.findViewById(R.id.dialtel_volume_switch) ;
        dialtelVolumeSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                onDialtelVolumeToggled(on);
            }
        });
        guideLayout = (RelativeLayout) rootView.findViewById(R.id.guide_layout) ;
        resetPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.reset_password_layout) ;
        resetPasswordLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);

        // The version label is the current_version string resource followed directly by the
        // versionName, or by "0" when the package lookup throws.
        versionText.setText(getResources().getString(R.string.current_version) + getAppVersion());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(className, "SettingFragment===onHiddenChanged") ;
        // Show and hide transactions do not call onResume, so becoming visible again is the point
        // where data is refreshed.
        if(!hidden){
            refreshData();
        }
    }

    private void onConnectShockToggled(boolean on) {

    }

    private void onDialtelVolumeToggled(boolean on) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Dispatches on the clicked view id; ids without a case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.current_number:
                // Resets the selection to -1 and passes flag "0" in the extras, then finishes the
                // hosting activity right after starting the new one, so this row replaces the
                // current activity instead of stacking on it.
                selectedIndex = -1 ;
                Bundle bundle = new Bundle();
                bundle.putString("flag","0");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().finish();
                break ;
            case R.id.current_number_layout :
                startActivity(intent);
                break ;
            case R.id.about_layout :
                intent.setClass(getActivity(),HelpActivity.class);
                startActivity(intent);
                break ;
            case R.id.current_clean_layout :
                // The cast requires the root of currentitem_clean to be a LinearLayout. Inflating
                // with a null parent means the root's own layout parameters are not applied.
                LinearLayout cleanLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.currentitem_clean,null);
                cleanDialog = new AlertDialog.Builder(getActivity()).create();
                // A tap outside the dialog dismisses it without running either button's action.
                cleanDialog.setCanceledOnTouchOutside(true);
                cleanDialog.show();

                // 注意对话框的内容要在show()之后设置

                Window window = cleanDialog.getWindow();
                window.setContentView(cleanLayout);
                RelativeLayout accountBtn = (RelativeLayout) cleanLayout.findViewById(R.id.currentAcount_exit);
                RelativeLayout currentBtn = (RelativeLayout) cleanLayout.findViewById(R.id.current_exit);
                // The account button closes the dialog first and then calls refreshData; it does
                // not exit the app.
                accountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanDialog.dismiss();
                        refreshData();
                    }
                });
                // The other button leaves the dialog open and hands control to
                // MyApplication.exitApp.
                currentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().exitApp();
                    }
                });
                break ;
            case R.id.shock_voice_layout:
                pickRingtone();
                break ;
            case R.id.guide_layout:
                intent.setClass(getActivity(),IntroduceActivity.class);
                startActivity(intent);
                break ;
            default:break ;
        }
    }

    private void refreshData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(className,"SettingFragment===onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(className,"SettingFragment===onPause");
    }

    @Override
    public void onDestroy() {
        Log.d(className,"SettingFragment===onPause");
        super.onDestroy();
    }

    /**
     * Sizes the crop to the visible window area. getWindowVisibleDisplayFrame excludes system
     * decorations such as the status bar, both sides are converted to dp, and 70 dp is taken off
     * the height. Example: a 1080 x 1776 px frame at density 3.0 gives 360 dp wide and 592 - 70 =
     * 522 dp high.
     */
    private void startCrop(Uri data) {
        Rect outrect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outrect);
        int screenWidthDip = pxToDip(getActivity(), outrect.width());
        int screenHeightDip = pxToDip(getActivity(), outrect.height()) - 70 ;

        // Cropped output always goes to the same file named cropped in the cache directory, so
        // each crop overwrites the previous one. Passing this fragment to start() makes the result
        // arrive in this fragment's onActivityResult.
        Log.i(className , "screenWidthDip：" +  screenWidthDip + " screenHeightDip:" + screenHeightDip);
        // 裁剪图片，结果保存到缓存目录下的cropped文件
        Crop.of(data, Uri.fromFile(new File(getActivity().getCacheDir(), "cropped")))
                .a(screenWidthDip , screenHeightDip).start(getActivity(), SettingFragment.this);
    }

    /**
     * Converts pixels to dp by dividing by the display density and adding 0.5 before truncating,
     * which rounds positive values to the nearest whole dp. At density 2.0, 1080 px gives 540.5
     * and so 540, while 1081 px gives 541.0 and so 541.
     */
    public int pxToDip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void handleCropResult(int resultCode, Intent result) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely; only RESULT_OK reaches the
        // request-code switch.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                // Requests 1 and 9162 both record the returned content URI in imageUri and send
                // that URI to startCrop.
                case 1:
                    contentResolver = getActivity().getContentResolver();
                     imageUri = data.getData();
                    Log.i(className, "选中的图片：" + imageUri.toString());
                    startCrop(data.getData());
                    break ;
                // 选图返回
                case 9162:
                    imageUri = data.getData() ;
                    Log.i(className, "选中的图片：" + imageUri.toString());
                    startCrop(data.getData());
                    break ;
                // 裁剪返回
                case 6709 :
                    Log.d(className, "裁剪后") ;
                    handleCropResult(resultCode, data);
                    break ;
                // Request code 2 is the one pickRingtone uses. A missing extra yields null, which
                // saveRingtone turns into the system default.
                case 2 :
                    Uri pickedUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    saveRingtone(pickedUri);
                default:break ;
            }
        }
    }
    /**
     * Opens the system ringtone picker limited to ringtone sounds, with the silent entry hidden
     * and the default entry shown, and marks the stored choice as preselected.
     */
    private void pickRingtone() {

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        // tell the system whether silent definition should be shown or not
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

        // tell the user type of ringtone shown on the picker screen
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

        // tell the system whether default ringtone should be shown or not
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

        // send the URI of selected ringtone back to tell the system which is the pre-selected ringtone
        Uri setUri = null;
        if(this.ringtoneUriString!=null){
            setUri = Uri.parse(this.ringtoneUriString);
        }else{
            setUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, setUri);

        // Request code 2 routes the picker's answer back to onActivityResult, which passes it to
        // saveRingtone.
        startActivityForResult(intent, 2);
    }
    private void saveRingtone(Uri uri) {
        // A null pick or a default URI is stored as the system default ringtone URI string. After
        // any successful pick the field is therefore non-null, and the next picker opens on that
        // stored value instead of calling getDefaultUri.
        if (uri != null && !RingtoneManager.isDefault(uri)) {
            this.ringtoneUriString = uri.toString();
        }
        else {
            this.ringtoneUriString = Settings.System.DEFAULT_RINGTONE_URI.toString();
        }


        if (this.ringtoneUriString != null) {
            Log.i("选中的铃声", this.ringtoneUriString);
        }else{
            Log.i(className, "铃音为空或者未选铃音");
        }
    }

    /**
     * Reads versionName of this app's own package. If the lookup throws, the stack trace is
     * printed and "0" is returned.
     */
    private String getAppVersion() {
        String version = "0" ;
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionName ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(className,"version:" + version);
        return version;
    }

}
