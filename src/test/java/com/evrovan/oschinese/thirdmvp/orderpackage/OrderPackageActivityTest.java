/*
 * Covers the package catalogue screen against the stub backend. Ordering the hot package with
 * either pay method creates a backend order and a local pay record, but with no pay app installed
 * the order stays unpaid. Stored currency settings decide whether a converted price is shown.
 * showPackageList is fed hand-built lists to check how the hot card reacts to a missing name or
 * missing minutes. The tests that feed lists stop the server first, so the screen's own fetch
 * cannot replace them.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.myaccount.AccountTestBase;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.PayDbHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderPackageActivityTest extends AccountTestBase {

    @Test
    public void unpaidAlipayOrderStaysOnTheCatalogueAndMovesNoMinutes() throws Exception {
        registerAndLogIn();
        // In this file, argument 2 yields an ALIPAY order and argument 1 a WXPAY order.
        OrderPackageActivity o = orderHotPackage(2);
        Backend.Order order = lastOrder();
        // PRE_PAY made the order for the chosen package and the app kept its pay record
        assertEquals(order.paymentId, new PayDbHelper(app).getLast().getPayment_id());
        assertEquals("ALIPAY", order.payType);
        // Alipay (no Alipay app here) did not pay: no pay result screen, the order stays unpaid and unused
        assertNull(nextStarted());
        // The catalogue itself stays open rather than finishing.
        assertFalse(o.isFinishing());
        assertFalse(order.paid);
        assertFalse(order.active);
    }

    @Test
    public void pricesShowInTheUsersCurrencyButNotForRmb() throws Exception {
        registerAndLogIn();
        // the currency the user chose (as the money setting stores it): US dollars at 7.1 yuan
        SharedPrefUtil.setExchange("USD", app);
        SharedPrefUtil.setRate(7.1f, app);
        OrderPackageActivity o = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        settle(1500);
        String hot = ((TextView) o.findViewById(R.id.package_hot_name)).getText().toString(); // "<n>分钟<price>元"
        // Takes the text between the two-character "分钟" and the final "元". For "100分钟29.9元" that
        // is 29.9, so the expected line is the "before" string holding formatDecimal(29.9 / 7.1),
        // about 4.21, followed by the USD suffix.
        float price = Float.parseFloat(hot.substring(hot.indexOf("分钟") + 2, hot.length() - 1));
        TextView converted = o.findViewById(R.id.exchange_price);
        assertEquals(View.VISIBLE, converted.getVisibility());
        assertEquals(o.getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(price / 7.1f))
                + o.getString(R.string.package_list_change_rate_usd), converted.getText().toString());
        // With RMB chosen no conversion is shown, so a freshly built screen hides the converted
        // price.
        SharedPrefUtil.setExchange("RMB", app);
        OrderPackageActivity rmb = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        settle(1500);
        assertEquals(View.GONE, rmb.findViewById(R.id.exchange_price).getVisibility());
    }

    @Test
    public void wechatOrderWithoutWechatStaysUnpaid() throws Exception {
        registerAndLogIn();
        OrderPackageActivity o = orderHotPackage(1);
        Backend.Order order = lastOrder();
        assertEquals("WXPAY", order.payType);
        // The local pay record holds the same payment id as the backend order, just as with
        // Alipay.
        assertEquals(order.paymentId, new PayDbHelper(app).getLast().getPayment_id());
        assertNull(nextStarted());
        assertFalse(order.paid);
    }

    @Test
    public void aListWithNoNamedPackageShowsNoHotCard() throws Exception {
        registerAndLogIn();
        server.stop(); // no other list comes first
        OrderPackageActivity o = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        // the server's list: one entry with no name and no hot flag
        o.showPackageList(Collections.singletonList(new PackageMessageItem()));
        // An unnamed, non-hot entry gives the hot card nothing to show, so the whole card is gone.
        assertEquals(View.GONE, o.findViewById(R.id.package_hot_ll).getVisibility());
    }

    @Test
    public void aHotPackageNamedWithoutMinutesKeepsItsName() throws Exception {
        registerAndLogIn();
        server.stop(); // no other list comes first
        OrderPackageActivity o = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        PackageMessageItem hot = new PackageMessageItem();
        hot.setPackage_name("畅聊包");
        hot.setHotflag("1");
        hot.setPackage_price(30f);
        hot.setPackage_discountprice(29.9f);
        o.showPackageList(Collections.singletonList(hot));
        // With no minutes set the name stands alone, and the discount price 29.9 is shown as 29
        // with its fraction dropped.
        assertEquals("畅聊包29元", ((TextView) o.findViewById(R.id.package_hot_name)).getText().toString());
    }
}
