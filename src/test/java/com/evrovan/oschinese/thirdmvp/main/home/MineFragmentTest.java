/*
 * Tests the mine tab through MinePageTestBase. There, openMine logs NUMBER in when no account is
 * stored and opens the main screen on the mine tab. loggedIn registers the number at the backend,
 * order adds a paid order to that user, and enableAnswering grants permissions and taps the
 * answering button. The header tests compare the masked number, minutes and end date with what the
 * backend holds. The other tests drive the error banner through AppHelper, the first-use currency
 * dialog, each row's target screen, and three answering outcomes. Those outcomes are read from the
 * button label, the backend user and the latest dialog.
 */
package com.evrovan.oschinese.thirdmvp.main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall.EmergencyCallActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.MyAccontActivity;
import com.evrovan.oschinese.thirdmvp.news.NewsActivity;
import com.evrovan.oschinese.thirdmvp.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.quietmode.QuietActivity;
import com.evrovan.oschinese.thirdmvp.setting.SettingActivity;
import com.evrovan.oschinese.thirdmvp.setting.invitefriend.InviteFriActivity;
import com.evrovan.oschinese.thirdmvp.setting.wxarticle.WxarticleActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends MinePageTestBase {

    /**
     * Reads a TextView's text by id under the given view; the cast fails if the id names another
     * kind of view.
     */
    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void headerWithoutPackageShowsMaskedNumberAndHotPackage() throws Exception {
        // With no account stored, openMine logs in by itself and no order is added, so the header
        // shows the hot package instead of remaining minutes.
        View v = openMine().getView();
        // The middle four digits of 13912345678 are masked, giving 139****5678.
        assertEquals("139****5678", text(v, R.id.username_tv));
        assertEquals(View.VISIBLE, v.findViewById(R.id.mine_order_ll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.remaining_minutes_ll).getVisibility());
        assertEquals("8.3折 300分钟月度套餐", text(v, R.id.mine_order_hot_des));
    }

    @Test
    public void headerWithPackageShowsMinutesAndValidity() throws Exception {
        // loggedIn must run before order, because order adds to the backend user's order list and
        // that user exists only after registration.
        loggedIn();
        Backend.Order o = order(true);
        MineFragment mine = openMine();
        View v = mine.getView();
        // 120 is the order's minutesLeft, not the package's 300 minutes.
        assertEquals("120", text(v, R.id.minutes_num_tv));
        // the page shows the server's day for the end, in the server's zone
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(day.format(new Date(o.end)), text(v, R.id.minutes_validity_tv));
        assertEquals(View.VISIBLE, v.findViewById(R.id.remaining_minutes_ll).getVisibility());
    }

    @Test
    public void errorBannerShowsNoNetwork() throws Exception {
        View v = openMine().getView();
        // The error goes into slot 0, and message 5 makes the mine handler show it.
        // cancelErrInfo(0) at the end clears the slot, because AppHelper's state is static and
        // would reach later tests.
        AppHelper.setErrInfo(app.getString(R.string.nonet), 0);
        AppHelper.mineHandler.sendEmptyMessage(5);
        settle(200);
        assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_err_info_layout).getVisibility());
        assertEquals(app.getString(R.string.nonet), text(v, R.id.fragment_err_info));
        AppHelper.cancelErrInfo(0);
    }

    @Test
    public void firstUseCurrencyDialogSetsExchangeAtServer() throws Exception {
        openMine();
        main.findViewById(R.id.main_introduce_btn).performClick();
        settle(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.moneysetting_dialog_gv);
        // Clicks the grid item at position 1; the assertions below expect that item to be USD.
        grid.performItemClick(null, 1, 1);
        d.findViewById(R.id.tv_moneysetting_confirm).performClick();
        settle(1500);
        // The choice is checked in three places: the backend user's exchange, the locally stored
        // exchange, and the first-use flag.
        assertEquals("USD", server.backend.users.get(NUMBER).exchange);
        assertEquals("USD", SharedPrefUtil.getExchange(app));
        assertTrue(SharedPrefUtil.isFirstUserExchangeRate(app));
        assertEquals(app.getString(R.string.money_setting_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        View v = openMine().getView();
        // rows and screens are parallel arrays: the i-th row must start the i-th activity, so both
        // need the same length and order. Two rows both lead to the order screen.
        int[] rows = {R.id.iv_minepage_notification, R.id.iv_minepage_setting, R.id.mine_order_des_ll, R.id.side_order_rl,
                R.id.side_emergent_rl, R.id.side_mypackage_rl, R.id.side_nodisturb_rl, R.id.side_new_activity_more_ly,
                R.id.minpage_buss_iv, R.id.minpage_invite_iv, R.id.iv_hot_ad};
        Class<?>[] screens = {ExpandSysMsgActivity.class, SettingActivity.class, OrderPackageActivity.class, OrderPackageActivity.class,
                EmergencyCallActivity.class, MyAccontActivity.class, QuietActivity.class, NewsActivity.class,
                WxarticleActivity.class, InviteFriActivity.class, AdDetailActivity.class};
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // For the hot ad, the started intent also carries the ad as a serializable extra under
            // data, and its title is checked.
            if (rows[i] == R.id.iv_hot_ad) {
                assertEquals("套餐优惠", ((Ad_list) started.getSerializableExtra("data")).getAd_title());
            }
        }
    }

    @Test
    public void enableAnsweringAfterLoginHostsTheNumber() throws Exception {
        loggedIn();
        // The SIM's line number is set to NUMBER before the one-tap login for that same number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(NUMBER);
        loginOneTap(NUMBER);
        // enableAnswering opens a new main screen and reassigns main, so the label is read from
        // that new screen's decor view.
        enableAnswering();
        assertTrue(server.backend.users.get(NUMBER).hosted);
        assertEquals("已开启", text(main.getWindow().getDecorView(), R.id.trusteeship_btn));
        assertEquals(app.getString(R.string.manager_state_succeed, NUMBER),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void enableAnsweringWithPackageNotActiveIsEmergencyOnly() throws Exception {
        loggedIn();
        // The order is paid but not active, and the button label then reports emergency calls
        // only.
        order(false);
        enableAnswering();
        assertEquals("仅限应急呼叫", text(main.getWindow().getDecorView(), R.id.trusteeship_btn));
    }

    @Test
    public void enableAnsweringRefusedForHaltedNumber() throws Exception {
        loggedIn();
        // With the backend user halted, answering is refused: hosted stays false, the button keeps
        // its enable label, and the dialog shows the refusal with its code.
        server.backend.users.get(NUMBER).halted = true;
        enableAnswering();
        assertFalse(server.backend.users.get(NUMBER).hosted);
        assertEquals("启用接听", text(main.getWindow().getDecorView(), R.id.trusteeship_btn));
        assertEquals("号码" + NUMBER + "已停机(20000100)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }
}
