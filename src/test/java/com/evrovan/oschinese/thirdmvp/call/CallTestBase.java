package com.evrovan.oschinese.thirdmvp.call;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A user registered at the stand-in server through the app's SMS-code register screen, on the main screen with
 * the call permissions granted (the tests of calls and call records start here).
 */
public abstract class CallTestBase extends AppTestBase {
    protected static final String ME = "13700000001";
    protected MainActivity main;
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void registerAndOpenMain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        CallRecordHelper.clearRecordGroupCache(); // the records a process keeps in memory start empty
        SharedPrefUtil.setAgreement(true, app);
        SdkInitializer.init(app);
        registerWithCode(ME);
        // REGISTER saved the account; the register screen then opens the main screen
        mainScreen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("comfrom", "NormalRegisterActivity")).setup();
        main = mainScreen.get();
        settle(1500);
    }

    /** Types a number on the records tab's dial pad and presses call. */
    protected void dial(String digits) {
        int[] keys = {R.id.dial_key_0, R.id.dial_key_1, R.id.dial_key_2, R.id.dial_key_3, R.id.dial_key_4,
                R.id.dial_key_5, R.id.dial_key_6, R.id.dial_key_7, R.id.dial_key_8, R.id.dial_key_9};
        main.findViewById(R.id.radio_dial).performClick();
        main.findViewById(R.id.recordspage__dial_fb).performClick();
        for (char c : digits.toCharArray()) {
            main.findViewById(keys[c - '0']).performClick();
        }
        main.findViewById(R.id.dial_view_call).performClick();
    }

    /** The screen of that class the main screen started, or null. */
    protected Intent started(Class<?> screen) {
        return started(main, screen);
    }

    /** The screen of that class the given context started, or null. */
    protected static Intent started(android.content.ContextWrapper from, Class<?> screen) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /**
     * Tells the phone which tasks run (Robolectric keeps none), as Android places these screens by their manifest
     * entries: the main screen's task, and a task of its own for a singleInstance screen.
     */
    protected void runningTasks(Activity... screens) throws Exception {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (Activity screen : screens) {
            ActivityInfo info = app.getPackageManager().getActivityInfo(screen.getComponentName(), 0);
            if (screen == main || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.baseActivity = screen.getComponentName();
                tasks.add(task);
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** A record as the call screen saves it when a call ends. */
    protected void saveCall(String number, int type) {
        CallRecord r = new CallRecord();
        r.setArg2(ME);
        r.setNumber(number);
        r.setDate(new java.sql.Date(System.currentTimeMillis()));
        r.setType(type);
        r.setDuration("5");
        AppHelper.setRecordsList(r);
        CallRecordHelper.addCallRecord(app, r, new RecordDbHelper(app));
    }
}
