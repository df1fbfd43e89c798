/*
 * Checks two helpers. The first is the pre-call minutes check, which calls straight through above
 * the notify threshold and otherwise asks first. The second is the error-slot array in AppHelper,
 * where clearing slot 1 also empties slot 0.
 */
package com.evrovan.oschinese.uitl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.myaccount.mybill.MyBillActivity;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CallHelperTest extends AppTestBase {

    @Test
    public void remainingMinutesAtOrBelowTheThresholdAskBeforeTheCall() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger calls = new AtomicInteger();
        SharedPrefUtil.setNotifyThreshold(5, app);
        SharedPrefUtil.setRemainCallingTime(6, app);
        // With 6 minutes left and a threshold of 5, 6 > 5, so the callback runs at once and no
        // dialog is created.
        CallHelper.checkRemainingCallingTime(screen, calls::incrementAndGet);
        assertEquals(1, calls.get()); // above the threshold: no question
        assertNull(ShadowDialog.getLatestDialog());

        // At 5 minutes, equal to the threshold, the prompt appears instead. The callback count
        // stays at 1 until the user chooses.
        SharedPrefUtil.setRemainCallingTime(5, app);
        SharedPrefUtil.setActiveCp(1, app); // a bought package waits for activation
        CallHelper.checkRemainingCallingTime(screen, calls::incrementAndGet);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The message quotes the remaining minutes and, with a package waiting, asks for it to be
        // activated.
        assertEquals("剩余通话时长5分钟，请激活套餐", ((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals(1, calls.get());
        // The right button opens the bill screen without calling; the later count of 2 shows only
        // the left button placed a call.
        prompt.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(MyBillActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        CallHelper.checkRemainingCallingTime(screen, calls::incrementAndGet);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick(); // call anyway
        assertEquals(2, calls.get());
    }

    @Test
    public void clearingAnErrorSlotClearsTheNoNetworkSlotToo() {
        AppHelper.setErrInfo(app.getString(R.string.nonet), 0);
        AppHelper.setErrInfo(app.getString(R.string.need_the_right_place), 1);
        // Slot 0 holds the no-network text and slot 1 the location message; cancelling slot 1
        // empties both.
        AppHelper.cancelErrInfo(1);
        assertEquals("", AppHelper.errInfos[0]);
        assertEquals("", AppHelper.errInfos[1]);
    }
}
