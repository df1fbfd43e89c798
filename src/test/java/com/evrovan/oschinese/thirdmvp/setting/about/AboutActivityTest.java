/*
 * Drives the about screen from the mine page through settings, then checks the version check
 * twice. With the installed version matching the backend's newest, a toast says the app is
 * current. After the stub backend gains a forced newer version, a second tap shows an update
 * dialog carrying that version's message. checkUpdate leaves the about screen open after its one
 * check, so the test can tap again on the same screen.
 */
package com.evrovan.oschinese.thirdmvp.setting.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.oschinese.thirdmvp.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends MinePageTestBase {

    /**
     * Walks from the mine page to settings to about, and checks that the label is "Version " plus
     * the installed package's versionName. It then taps the update row and lets 1500 ms of work
     * settle so the check's answer arrives.
     */
    private AboutActivity checkUpdate() throws Exception {
        openMine().getView().findViewById(R.id.iv_minepage_setting).performClick();
        SettingActivity s = next(main, SettingActivity.class);
        s.findViewById(R.id.about_layout).performClick();
        AboutActivity a = next(s, AboutActivity.class);
        assertEquals("Version " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) a.findViewById(R.id.tv_current_version)).getText().toString());
        a.findViewById(R.id.version_update_ll).performClick();
        settle(1500);
        return a;
    }

    /** The update check on the about page: an up-to-date app is told so, a forced version shows its update dialog. */
    @Test
    public void updateCheckTellsUpToDateAndShowsAForcedVersion() throws Exception {
        // Set before the about screen opens, so both the label and the update request see 1.0.1.
        // The up-to-date toast that follows relies on the backend holding nothing newer than this.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
        AboutActivity a = checkUpdate();
        assertEquals("目前已更新至最新版本！", ShadowToast.getTextOfLatestToast());
        // A forced version added at runtime is seen by the next check without reopening the
        // screen.
        server.backend.addVersion("1.0.2", true, "必须更新");
        a.findViewById(R.id.version_update_ll).performClick();
        settle(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("版本更新", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("必须更新", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
    }
}
