/*
 * Opens settings from the mine page and checks what its rows do. The rows covered are the toggles
 * stored in preferences, logout and account cancellation against the stub backend, and the phone
 * bill row's guide, trusteeship prompt and dial. startedAfter drains the app's started-activity
 * queue until it finds a login intent, so each call uses up the intents queued before it. The
 * phone bill tests tap the row twice, or tap it after the base setup steps, to check that the
 * guide appears once and what follows it.
 */
package com.evrovan.oschinese.thirdmvp.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MinePageTestBase {

    private SettingActivity openSettings() throws Exception {
        openMine().getView().findViewById(R.id.iv_minepage_setting).performClick();
        return next(main, SettingActivity.class);
    }

    private Intent startedAfter(SettingActivity s) {
        Intent i;
        // Each intent is taken off the queue once; non-login intents are dropped, and null comes
        // back when the queue runs out.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(SecurityLoginActivity.class.getName())) return i;
        }
        return null;
    }

    @Test
    public void togglesStoreVibrateAndNotificationDetail() throws Exception {
        SettingActivity s = openSettings();
        // Current values are read first so the test holds whatever the stored defaults are: each
        // tap must flip its setting.
        boolean vibrate = SharedPrefUtil.getCalledVibrator(s), detail = SharedPrefUtil.isNotifyDetail(s);
        s.findViewById(R.id.connect_shock_switch).performClick();
        s.findViewById(R.id.detail_show_tb).performClick();
        assertEquals(!vibrate, SharedPrefUtil.getCalledVibrator(s));
        assertEquals(!detail, SharedPrefUtil.isNotifyDetail(s));
    }

    @Test
    public void logoutClearsAccountAndOpensLogin() throws Exception {
        SettingActivity s = openSettings();
        s.findViewById(R.id.quit_text).performClick();
        // The exit button sits in an alert dialog, so it is found through the latest AlertDialog,
        // not the latest plain Dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.currentAcount_exit).performClick();
        settle(1500);
        assertEquals("", AccountStore.getAccount(app));
        Intent login = startedAfter(s);
        assertNotNull(login);
        assertTrue(login.getBooleanExtra(IntentKeys.KEY_LOGOUT, false));
        // Logout must also reach the backend, which marks the user as logged out.
        assertFalse(server.backend.users.get(NUMBER).loggedIn);
    }

    @Test
    public void cancelAccountRemovesUserAtServerAndOpensLogin() throws Exception {
        SettingActivity s = openSettings();
        s.findViewById(R.id.soldout_text).performClick();
        // The right button confirms the cancellation, and the settle lets the request reach the
        // stub server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        settle(1500);
        assertFalse(server.backend.users.containsKey(NUMBER));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("您已经销户成功", ((TextView) done.findViewById(R.id.dialog_content)).getText().toString());
        done.findViewById(R.id.dialog_right_btn).performClick();
        assertNotNull(startedAfter(s));
    }

    @Test
    public void cancelAccountRefusedShowsCode() throws Exception {
        SettingActivity s = openSettings();
        // Removing the user at the backend first makes the server refuse, so the dialog shows the
        // failure text with the returned code in brackets.
        server.backend.users.remove(NUMBER);
        s.findViewById(R.id.soldout_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        settle(1500);
        assertEquals("销户失败(20000119)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        // A refused cancellation opens no login screen.
        assertNull(startedAfter(s));
    }

    @Test
    public void phoneBillShowsGuideFirstThenAsksForTrusteeship() throws Exception {
        SettingActivity s = openSettings();
        // the server's user info gives the bill query's default state (callfeestate 1): the row shows
        assertEquals(View.VISIBLE, s.findViewById(R.id.set_telephone_bill_layout).getVisibility());
        s.findViewById(R.id.set_telephone_bill_layout).performClick();
        settle(300);
        // The guide is a DialogFragment added under the tag "df", looked up by that tag after a
        // short settle.
        DialogFragment guide = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("df");
        assertNotNull(guide);
        guide.getView().findViewById(R.id.btn_done).performClick();
        settle(300);
        // not hosted yet: the dialog offers the trusteeship, which opens the mine tab
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The intent back to MainActivity carries gotoHomeTab set to true.
        assertTrue(home.getBooleanExtra("gotoHomeTab", false));
        // the guide is shown once
        s.findViewById(R.id.set_telephone_bill_layout).performClick();
        settle(300);
        // On the second tap the guide is skipped and the not-trusted hint dialog comes up
        // directly.
        assertEquals(getString(R.string.not_trust_hint), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void phoneBillDialsOnceTheNumberIsHosted() throws Exception {
        // The three base steps run in this order before settings opens; after them, the guide's
        // done button leads straight to a call.
        loggedIn();
        order(true);
        enableAnswering();
        // The settings icon is found through the main activity's window, not through openMine.
        main.getWindow().getDecorView().findViewById(R.id.iv_minepage_setting).performClick();
        SettingActivity s = next(main, SettingActivity.class);
        s.findViewById(R.id.set_telephone_bill_layout).performClick();
        settle(300);
        ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("df")).getView().findViewById(R.id.btn_done).performClick();
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        // The calling screen is told through the "come" extra that it was started to dial.
        assertEquals("dial", call.getStringExtra("come"));
    }

    /**
     * Reads an app string for the assertions above.
     */
    private String getString(int id) {
        return app.getString(id);
    }
}
