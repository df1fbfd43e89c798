/*
 * Opens the quiet-mode screen from the mine page and checks the stored settings that its switches
 * and time pickers write. The pick helper taps a start or end row, sets the hour and zero minutes
 * in the dialog that appears, and confirms, which stores the time as HH:00. The range test then
 * checks that quiet mode follows whether the current hour lies inside the stored range.
 */
package com.evrovan.oschinese.thirdmvp.quietmode;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.NumberPicker;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class QuietActivityTest extends MinePageTestBase {

    private QuietActivity open() throws Exception {
        openMine().getView().findViewById(R.id.side_nodisturb_rl).performClick();
        return next(main, QuietActivity.class);
    }

    /** Picks hour:00 in the start or end picker. */
    private void pick(QuietActivity q, int row, int hour) {
        q.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.quite_picker_hour)).setValue(hour);
        ((NumberPicker) d.findViewById(R.id.quite_picker_minute)).setValue(0);
        // Only the confirm button stores the chosen time; setting the pickers alone changes
        // nothing saved.
        d.findViewById(R.id.quite_picker_confirm).performClick();
    }

    @Test
    public void quietModeOnAndOff() throws Exception {
        QuietActivity q = open();
        q.findViewById(R.id.quiet_tb).performClick();
        assertTrue(SharedPrefUtil.isQuietMode(q));
        // Even with quiet mode switched on by hand, the call check still reports calls as allowed.
        assertTrue(CallHelper.isCallAllowed(q));
        q.findViewById(R.id.quiet_tb).performClick();
        assertFalse(SharedPrefUtil.isQuietMode(q));
    }

    @Test
    public void rangeCrossingMidnightTurnsQuietOnOnlyWhenNowIsInside() throws Exception {
        QuietActivity q = open();
        q.findViewById(R.id.quiet_during_tb).performClick();
        // Example: at 22:xx the start becomes (22+3)%24 = 1 and the end (22+2)%24 = 0, a range
        // from 01:00 round to 00:00 that holds 22:xx.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // start after the end: the range runs over midnight and holds now
        pick(q, R.id.rv_start_time, (now + 3) % 24);
        pick(q, R.id.rv_end_time, (now + 2) % 24);
        // %02d pads single-digit hours, so hour 1 is stored as "01:00".
        assertEquals(String.format("%02d:00", (now + 3) % 24), SharedPrefUtil.getStartQuietTime(q));
        assertEquals(String.format("%02d:00", (now + 2) % 24), SharedPrefUtil.getEndQuietTime(q));
        assertTrue(SharedPrefUtil.isQuietMode(q));
        // a range that has not begun yet
        pick(q, R.id.rv_start_time, (now + 1) % 24);
        // Continuing the example, the start moves to 23:00 while the end stays at 00:00, a range
        // that has not begun at 22:xx.
        assertFalse(SharedPrefUtil.isQuietMode(q));
    }
}
