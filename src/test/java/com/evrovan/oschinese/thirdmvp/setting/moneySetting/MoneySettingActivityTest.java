/*
 * Checks the currency setting screen reached through settings. Choosing a currency and confirming
 * stores it at the stub backend and in shared preferences, together with its rate. A dialog then
 * leads to the package catalogue and closes the screen. Confirming without a choice changes
 * nothing and keeps the screen open.
 */
package com.evrovan.oschinese.thirdmvp.setting.moneySetting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.setting.SettingActivity;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoneySettingActivityTest extends MinePageTestBase {

    /**
     * Settles after opening so the currency list has loaded and bound its rows.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out yet.
     */
    private MoneySettingActivity open() throws Exception {
        openMine().getView().findViewById(R.id.iv_minepage_setting).performClick();
        SettingActivity s = next(main, SettingActivity.class);
        s.findViewById(R.id.set_money_setting_layout).performClick();
        MoneySettingActivity m = next(s, MoneySettingActivity.class);
        settle(1500);
        return m;
    }

    @Test
    public void chosenCurrencyIsSetAtServerThenPackagesOpen() throws Exception {
        MoneySettingActivity m = open();
        RecyclerView list = m.findViewById(R.id.recycle);
        // Row index 2 is expected to be the EUR entry, as the assertions below require.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        m.findViewById(R.id.tv_moneysetting_confirm).performClick();
        settle(1500);
        assertEquals("EUR", server.backend.users.get(NUMBER).exchange);
        assertEquals("EUR", SharedPrefUtil.getExchange(m));
        // The rate is a float, so it is compared within a tolerance.
        assertEquals(7.69f, SharedPrefUtil.getRate(m), 1e-6);
        // The right button of the follow-up dialog starts the package screen and finishes this
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(OrderPackageActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void confirmWithNothingChosenIsRefused() throws Exception {
        MoneySettingActivity m = open();
        m.findViewById(R.id.tv_moneysetting_confirm).performClick();
        settle(1000);
        // The account keeps its starting currency RMB, and the first-exchange-rate flag stays
        // false.
        assertEquals("RMB", server.backend.users.get(NUMBER).exchange);
        assertFalse(SharedPrefUtil.isFirstUserExchangeRate(m));
        assertFalse(m.isFinishing());
    }
}
