/*
 * Tests of the account screen, each starting from registerAndLogIn. holdPackage writes a paid,
 * active order straight into the backend, and openAccount builds the activity with the extra the
 * mine page passes. The tests check the minutes and days left and the deadline, the low-package
 * reminder and how a halted number changes it, the balances kept when the server is down, and
 * where the buttons lead.
 */
package com.evrovan.oschinese.thirdmvp.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.myaccount.callrecords.CallRecordsActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.mybill.MyBillActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.wificallingmidlibrary.bean.main_viewInfo;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyAccontActivityTest extends AccountTestBase {

    /** The user holds an active package at the server: 120 minutes left, 10 days to run. */
    private Backend.Order holdPackage() {
        // Defaults to 120 minutes left.
        return holdPackage(120);
    }

    private Backend.Order holdPackage(int minutesLeft) {
        Backend.Order o = new Backend.Order();
        o.orderid = "O1";
        o.number = NUMBER;
        o.packageCode = "1001";
        o.payType = "ALIPAY";
        o.pkg = JsonParser.parseString("{\"package_name\":\"300分钟月度套餐\",\"package_mocallingtime\":300,\"package_autosub\":\"0\"}").getAsJsonObject();
        o.paid = o.active = true;
        o.minutesLeft = minutesLeft;
        o.begin = System.currentTimeMillis();
        // 10 days plus an hour after begin, so that moments later more than 10 whole days remain,
        // matching the asserted "10".
        o.end = o.begin + 10 * 86400000L + 3600000L;
        // The order goes both into the backend's order map and into the user's own list.
        // users.get(NUMBER) needs registerAndLogIn to have run first, or it is null.
        server.backend.orders.put(o.orderid, o);
        server.backend.users.get(NUMBER).orders.add(o);
        return o;
    }

    /** Opened as the mine page opens it. */
    private MyAccontActivity openAccount() {
        Bundle extras = new Bundle();
        // An empty main_viewInfo goes under the key the activity reads.
        extras.putSerializable("main_viewInfo", new main_viewInfo());
        return Robolectric.buildActivity(MyAccontActivity.class, new Intent(app, MyAccontActivity.class).putExtras(extras)).setup().get();
    }

    private String text(MyAccontActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountShowsTheServersMinutesAndDeadline() throws Exception {
        registerAndLogIn();
        Backend.Order o = holdPackage();
        MyAccontActivity a = openAccount();
        settle(1500);
        assertEquals("120", text(a, R.id.tv_my_account_unuse_time));
        assertEquals("10", text(a, R.id.tv_main_account_unuse));
        // The deadline is the order's end formatted as yyyy-MM-dd in the default zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(o.end)), text(a, R.id.tv_main_account_deadline));
        assertEquals(View.GONE, a.findViewById(R.id.ll_my_account_vice).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_my_account_main_des).getVisibility());
    }

    @Test
    public void usedUpPackageShowsTheLowPackageReminderButNotToAHaltedNumber() throws Exception {
        registerAndLogIn();
        holdPackage(0);
        MyAccontActivity a = openAccount();
        settle(1500);
        assertEquals("0", text(a, R.id.tv_my_account_unuse_time));
        // Zero minutes left brings up the reminder.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_my_account_main_des).getVisibility());
        // a halted number takes no calls or SMS in (the server's userauth, kept by CallHelper); the screen first
        // shows what it kept from the last visit, so the next visit drops the reminder
        server.backend.users.get(NUMBER).halted = true;
        // The first visit after halting still shows the kept state and refreshes it. Only the
        // second visit shows no reminder.
        openAccount();
        settle(1500);
        MyAccontActivity halted = openAccount();
        settle(1500);
        assertEquals(View.GONE, halted.findViewById(R.id.rl_my_account_main_des).getVisibility());
    }

    @Test
    public void withoutAnOrderNoMinutesShow() throws Exception {
        registerAndLogIn();
        MyAccontActivity a = openAccount();
        settle(1500);
        // the server's empty order list means no order
        assertEquals("0", text(a, R.id.tv_my_account_unuse_time));
        // Days left are 0 as well.
        assertEquals("0", text(a, R.id.tv_main_account_unuse));
    }

    @Test
    public void unreachableServerLeavesTheCachedBalances() throws Exception {
        registerAndLogIn();
        holdPackage();
        // This first visit stores the balances. After server.stop, the second visit shows the
        // stored values.
        openAccount();
        settle(1500);
        server.stop();
        MyAccontActivity again = openAccount();
        settle(1500);
        assertEquals("120", text(again, R.id.tv_my_account_unuse_time));
        assertEquals("10", text(again, R.id.tv_main_account_unuse));
    }

    @Test
    public void buttonsOpenBuyRecordsAndBill() throws Exception {
        registerAndLogIn();
        MyAccontActivity a = openAccount();
        settle(1000);
        // Drains every start made so far, so each nextStarted below sees only the start from its
        // button.
        while (nextStarted() != null) {
            // earlier starts
        }
        a.findViewById(R.id.tv_main_account_buy).performClick();
        // Each button starts exactly the activity it is asserted against.
        assertEquals(OrderPackageActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.myaccount_orderrecord_btn_rl).performClick();
        assertEquals(CallRecordsActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.myaccount_bill_btn_rl).performClick();
        assertEquals(MyBillActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
