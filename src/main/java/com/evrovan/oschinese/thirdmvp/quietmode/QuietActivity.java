/*
 * Lets the user configure a do-not-disturb mode through two toggles (plain quiet mode and quiet
 * during a time range) and start and end times chosen in a picker dialog. QuietPresenter supplies
 * the hour and minute option lists and the saved toggle and time state through the QuietView
 * callbacks. Each user change is written straight to SharedPrefUtil and then followed by
 * NotificationModeUtils.updateNotificationDefaults. The startSelected and endSelected flags track
 * which time row is being edited, and they decide where a confirmed pick is written. A message
 * with what 9, sent to the handler published in AppHelper.settingHandler, makes the presenter
 * reload everything.
 */
package com.evrovan.oschinese.thirdmvp.quietmode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.ThirdBaseActivity;
import com.evrovan.oschinese.ui.QuiteTimePickerDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.DateUtil;
import com.evrovan.oschinese.uitl.NotificationModeUtils;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.oschinese.uitl.WindowHeightFixer;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.zcw.togglebutton.ToggleButton;

import java.util.Calendar;
import java.util.List;

public class QuietActivity extends ThirdBaseActivity implements QuietView {
    private final String TAG = QuietActivity.class.getSimpleName();
    private LinearLayout mainLayout;
    private RelativeLayout openLayout;
    private RelativeLayout introduceLayout;
    private RelativeLayout quietTimeLayout;
    private RelativeLayout startTimeLayout, endTimeLayout;
    /**
     * After a row click at most one of the two flags is true. Both are cleared when the picker is
     * dismissed or when during mode is turned off. They route picker results and choose the row
     * highlight.
     */
    private boolean startSelected = false;
    private boolean endSelected = false;
    /**
     * Values arrive from the picker with the unit character removed, for example "08", and are
     * joined with ':' wherever they are shown or stored.
     */
    private String[] startTime, endTime;//"0"表示小时，"1"表示分钟
    private TextView fromTextView, toTextView;
    private ToggleButton quietToggle, quietDuringToggle;
    private View lineFrom, lineFromTo;
    private QuietPresenter quietPresenter;
    private List<String> hourList, minuteList;
    private QuiteTimePickerDialog timePickerDialog;
    private boolean quietOn, quietDuringOn;
    /**
     * Published through AppHelper.settingHandler in onCreate so other code can ask this screen to
     * reload. Only what == 9 is handled, and the null check skips a message that arrives when no
     * presenter exists.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9) {//刷新页面场景
                JLog.i(TAG, "收到刷新界面消息");
                if (quietPresenter != null) {
                    quietPresenter.refresh();
                }
            }
        }
    };

    /******启动QuietActivity******/
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QuietActivity.class);
        // Extras are copied only when a bundle is given; a null bundle starts the screen without
        // extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_quietmode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // quietPresenter is assigned only in createPresenter, so this call depends on the base
        // onCreate having called it and attached the view. start builds the option lists before
        // anything can request a refresh.
        quietPresenter.start();
        // The handler is registered after start, so a refresh message can only arrive once the
        // hour and minute lists exist.
        AppHelper.settingHandler = refreshHandler;
        Calendar now = Calendar.getInstance();
        now.get(Calendar.HOUR);
        now.get(Calendar.MINUTE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        // Clearing the shared static reference stops other code from posting to this destroyed
        // screen or keeping it in memory.
        if (AppHelper.settingHandler != null) {
            AppHelper.settingHandler.removeCallbacksAndMessages(null);
            AppHelper.settingHandler = null;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText("免打扰设置");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(QuietActivity.this, getResources().getColor(R.color.white));
        WindowHeightFixer.assist(findViewById(android.R.id.content));
        startTimeLayout = (RelativeLayout) findViewById(R.id.rv_start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rv_end_time);
        fromTextView = (TextView) findViewById(R.id.from_tv);
        toTextView = (TextView) findViewById(R.id.to_tv);
        quietToggle = (ToggleButton) findViewById(R.id.quiet_tb);
        quietDuringToggle = (ToggleButton) findViewById(R.id.quiet_during_tb);
        lineFrom = findViewById(R.id.line_from);
        lineFromTo = findViewById(R.id.line_fromto);

        mainLayout = (LinearLayout) findViewById(R.id.ll_quiet_main);
        openLayout = (RelativeLayout) findViewById(R.id.rl_quiet_open);
        introduceLayout = (RelativeLayout) findViewById(R.id.rl_quiet_introduce);
        quietTimeLayout = (RelativeLayout) findViewById(R.id.rl_quiet_time);
        mainLayout.setOnClickListener(this);
        openLayout.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        quietTimeLayout.setOnClickListener(this);
        // Saves the new quiet state together with the current time and date stamp, then reapplies
        // the notification defaults.
        quietToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged
                () {
            @Override
            public void onToggle(boolean on) {
                quietOn = on;
                SharedPrefUtil.setQuietMode(quietOn, QuietActivity.this);
                SharedPrefUtil.setCurrentTime(DateUtil.getCurrentTime(), QuietActivity.this);
                SharedPrefUtil.setStartDate(DateUtil.getCurrentDate(), QuietActivity.this);
                NotificationModeUtils.updateNotificationDefaults(QuietActivity.this);
            }
        });


        quietDuringToggle.setOnToggleChanged(new ToggleButton
                .OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                quietDuringOn = on;
                // When during mode turns off, this hides the time rows and clears both selection
                // flags, so updateTimeBackgrounds below repaints both rows white.
                updateDuringVisibility();
                SharedPrefUtil.setQuietDuringMode(quietDuringOn, QuietActivity.this);
                SharedPrefUtil.setCurrentTime(DateUtil.getCurrentTime(), QuietActivity.this);
                SharedPrefUtil.setStartDate(DateUtil.getCurrentDate(), QuietActivity.this);
                // Turning during mode on forces the plain quiet toggle off, so the two modes are
                // never both on. Turning during mode off saves quietOn again unchanged. If during
                // mode turns on while quietOn is already false, quiet mode is not written here.
                if (quietDuringOn && quietOn) {
                    quietToggle.setToggleOff();
                    quietOn = false;
                    SharedPrefUtil.setQuietMode(quietOn, QuietActivity.this);
                } else if (!quietDuringOn) {
                    SharedPrefUtil.setQuietMode(quietOn, QuietActivity.this);
                }
                updateTimeBackgrounds();
                NotificationModeUtils.updateNotificationDefaults(QuietActivity.this);
            }
        });
        // Gives the click handlers arrays to index before showTimeTexts replaces them. Their
        // entries stay null until then, and string concatenation turns a null entry into "null".
        startTime = new String[2];
        endTime = new String[2];

        updateDuringVisibility();
        updateTimeBackgrounds();

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

    }

    @Override
    protected MvpPresenter createPresenter() {
        quietPresenter = new QuietPresenter(this);
        return quietPresenter;
    }

    @Override
    public void onClick(View v) {
        // The four container areas only close the picker. The time rows below open it.
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
            case R.id.rl_quiet_open:
                dismissTimePicker();
                break;
            case R.id.rl_quiet_introduce:
                dismissTimePicker();
                break;
            case R.id.rl_quiet_time:
                dismissTimePicker();
                break;
            case R.id.ll_quiet_main:
                dismissTimePicker();
                break;
            case R.id.rv_start_time:
                // Both branches end with the start row selected and the end row cleared. Index
                // lookup example: "08" becomes "08点", which is index 8 in hourList, while an
                // unpadded value such as "8" returns -1.
                if (startSelected) {
                    startSelected = true;
                    endSelected = false;
                } else {
                    startSelected = true;
                    endSelected = false;
                }
                JLog.i(TAG, "startTime hourList:" + startTime[0] + " minuteList:" + startTime[1]);
                showTimePicker("选择开始时间", hourList, minuteList, hourList.indexOf(startTime[0] + "点"), minuteList.indexOf(startTime[1] + "分"));
                updateTimeBackgrounds();
                break;
            case R.id.rv_end_time:
                // Mirrors the start-row case: the end row becomes the only selected row, and its
                // current hour and minute preselect the picker.
                if (endSelected) {
                    endSelected = true;
                    startSelected = false;
                } else {
                    startSelected = false;
                    endSelected = true;
                }
                JLog.i(TAG, "endTime hourList:" + endTime[0] + " minuteList:" + endTime[1]);
                showTimePicker("选择结束时间", hourList, minuteList, hourList.indexOf(endTime[0] + "点"), minuteList.indexOf(endTime[1] + "分"));
                updateTimeBackgrounds();
                break;
        }
    }

    /******点击设置时间按钮时显示时间选择弹窗******/
    public void showTimePicker(String title, List<String> hourList, List<String> minuteList, int hourIndex, int minuteIndex) {

        JLog.i(TAG, "通话结束显示弹窗信息");
        // Each call builds a new dialog and replaces timePickerDialog, so dismissTimePicker closes
        // only the most recent one.
        timePickerDialog = new QuiteTimePickerDialog(this, title, hourList, minuteList, hourIndex, minuteIndex, new QuiteTimePickerDialog.QuiteTimePickerViewCallback() {
            @Override
            //User tap the confirm button
            public void onConfirmEvent(String startTimeStr, String endTimeStr) {
                JLog.i(TAG, "onConfirmEvent---hourStr:" + startTimeStr + " minuteStr:" + endTimeStr);
                // The first string is the chosen hour option, for example "08点", and the second is
                // the minute option, for example "30分". The hour is applied first, so the range
                // check and saves run once with the new hour and the old minute, then again with
                // both new values.
                applyHour( startTimeStr);
                applyMinute(endTimeStr);
            }

            @Override
            //User tap the cancel button
            public void onDismissEvent(View v) {

            }
        });
        timePickerDialog.show();
    }


    /**
     * Persist both toggles from their widgets, plus the time ("HH:mm") and date of this change.
     */
    private void saveSettings() {
        // Reads both toggles from the widgets, which updateQuietState has just set, so the stored
        // flags match the screen.
        SharedPrefUtil.setQuietMode(quietToggle.isToggle(), this);
        SharedPrefUtil.setCurrentTime(DateUtil.getCurrentTime(), this);
        SharedPrefUtil.setStartDate(DateUtil.getCurrentDate(), this);
        SharedPrefUtil.setQuietDuringMode(quietDuringToggle.isToggle(), this);

    }

    private void applyHour( String hourStr) {
        if (startSelected) {
            // Removes the last character, the unit: "08点" becomes "08". If neither flag is set, no
            // time changes, but the range check, the saves and the notification update still run.
            startTime[0] = hourStr.substring(0, hourStr.length() - 1);
        }
        if (endSelected) {
            endTime[0] = hourStr.substring(0, hourStr.length() - 1);
        }
        updateTimeTexts();
        updateQuietState();
        saveSettings();
        NotificationModeUtils.updateNotificationDefaults(this);
    }

    private void applyMinute(String minuteStr) {
        if (startSelected) {
            startTime[1] = minuteStr.substring(0, minuteStr.length() - 1);
        }
        if (endSelected) {
            endTime[1] = minuteStr.substring(0, minuteStr.length() - 1);
        }
        updateTimeTexts();
        updateQuietState();
        saveSettings();
        NotificationModeUtils.updateNotificationDefaults(this);
    }

    private void dismissTimePicker() {
        if (timePickerDialog != null) {
            // Clearing both flags removes the row highlight. Nothing happens if no dialog has been
            // created yet.
            timePickerDialog.dismiss();
            startSelected = false;
            endSelected = false;
            updateTimeBackgrounds();
        }
    }

    public void updateQuietState() {
        // Stores each side as "HH:mm", reads the values back and parses them, so every entry must
        // be numeric; Integer.parseInt throws on text such as "null". The current time is the one
        // last stored by a toggle or by saveSettings, not the clock at this moment.
        SharedPrefUtil.setStartQuietTime(startTime[0] + ":" + startTime[1], this);
        SharedPrefUtil.setEndQuietTime(endTime[0] + ":" + endTime[1], this);
        String startQuietTime = SharedPrefUtil.getStartQuietTime(this);
        String endQuietTime = SharedPrefUtil.getEndQuietTime(this);
        String currentTime = SharedPrefUtil.getCurrentTime(this);

        String[] startArray = startQuietTime.split(":");
        String[] endArray = endQuietTime.split(":");
        String[] nowArray = currentTime.split(":");
        int[] startIntArr = new int[]{Integer.parseInt(startArray[0]), Integer.parseInt
                (startArray[1])};
        int[] endIntArr = new int[]{Integer.parseInt(endArray[0]), Integer.parseInt(endArray[1])};
        int[] nowIntArr = new int[]{Integer.parseInt(nowArray[0]), Integer.parseInt
                (nowArray[1])};
        // The toggle widget is flipped only when it differs from the result, but quietOn is saved
        // in both cases.
        if (DateUtil.isTimeInRange(nowIntArr, startIntArr, endIntArr)) {

            if (!quietToggle.isToggle()) {
                quietToggle.setToggleOn();
            }
            quietOn = true;
            SharedPrefUtil.setQuietMode(quietOn, QuietActivity.this);
            JLog.i(TAG, "在设置免打扰时间范围内，开启！");
        } else {
            if (quietToggle.isToggle()) {
                quietToggle.setToggleOff();
            }
            quietOn = false;
            SharedPrefUtil.setQuietMode(quietOn, QuietActivity.this);
            JLog.i(TAG, "不在设置免打扰时间范围内，关闭！");
        }
    }

    public void updateTimeBackgrounds() {
        // The row being edited gets the rv_time_check colour, and any other row is white.
        if (startSelected) {
            startTimeLayout.setBackgroundColor(getResources().getColor(R.color.rv_time_check));
        } else {
            startTimeLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if (endSelected) {
            endTimeLayout.setBackgroundColor(getResources().getColor(R.color.rv_time_check));
        } else {
            endTimeLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public void updateTimeTexts() {
        fromTextView.setText(startTime[0] + ":" + startTime[1]);
        toTextView.setText(endTime[0] + ":" + endTime[1]);
    }

    @Override
    public void showTimeOptions(List<String> hours, List<String> minutes) {
        // Keeps the presenter's lists by reference. They serve as both the picker options and the
        // index lookup tables.
        hourList = hours;
        minuteList = minutes;
        JLog.i(TAG, "-----hourList--->" + hourList.size());
    }

    @Override
    public void showToggleStates(boolean quietTb, boolean quietDuringTb) {
        JLog.i(TAG, "-----setTwoTbStates--->quietTb：" + quietTb + " quietDuringTb：" + quietDuringTb);
        this.quietOn = quietTb;
        this.quietDuringOn = quietDuringTb;
        if (quietOn) {
            quietToggle.setToggleOn();
        } else {
            quietToggle.setToggleOff();
        }
        if (quietDuringOn) {
            quietDuringToggle.setToggleOn();
        } else {
            quietDuringToggle.setToggleOff();
        }
        updateDuringVisibility();
    }

    @Override
    public void showTimeTexts(String[] start, String[] end) {
        // Keeps the presenter's split arrays as the working arrays, so later picks write directly
        // into them.
        startTime = start;
        endTime = end;
        fromTextView.setText(
                start[0] + ":" + start[1]);
        toTextView.setText(
                end[0] + ":" + end[1]);
    }

    @Override
    public void showSelectedTime(int startHourIndex, int startMinuteIndex,
                                 int endHourIndex, int endMinuteIndex) {
        // Only the side being edited is overwritten, and it receives index numbers rather than
        // option text: hour index 8 becomes "8", not "08". When neither flag is set, as right
        // after a fresh load, nothing changes.
        if (startSelected) {
            startTime[0] = "" + startHourIndex;
            startTime[1] = "" + startMinuteIndex;
        }
        if (endSelected) {
            endTime[0] = "" + endHourIndex;
            endTime[1] = "" + endMinuteIndex;
        }
    }

    public void updateDuringVisibility() {
        // Hiding the rows also clears both selection flags, so a pick confirmed while the rows are
        // hidden changes neither time.
        if (quietDuringOn) {
            endTimeLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.VISIBLE);
            lineFrom.setVisibility(View.VISIBLE);
            lineFromTo.setVisibility(View.VISIBLE);
        } else {
            lineFrom.setVisibility(View.GONE);
            lineFromTo.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
            startSelected = false;
            endSelected = false;
        }
    }
}
