package com.evrovan.oschinese.thirdmvp.orderpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evrovan.oschinese.thirdmvp.myaccount.AccountTestBase;
import com.evrovan.wificallingmidlibrary.util.PayDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderPackageActivityTest extends AccountTestBase {

    @Test
    public void unpaidAlipayOrderStaysOnTheCatalogueAndMovesNoMinutes() throws Exception {
        registerAndLogIn();
        OrderPackageActivity o = orderHotPackage(2);
        Backend.Order order = lastOrder();
        // PRE_PAY made the order for the chosen package and the app kept its pay record
        assertEquals(order.paymentId, new PayDbHelper(app).getLast().getPayment_id());
        assertEquals("ALIPAY", order.payType);
        // Alipay (no Alipay app here) did not pay: no pay result screen, the order stays unpaid and unused
        assertNull(nextStarted());
        assertFalse(o.isFinishing());
        assertFalse(order.paid);
        assertFalse(order.active);
    }

    @Test
    public void wechatOrderWithoutWechatStaysUnpaid() throws Exception {
        registerAndLogIn();
        OrderPackageActivity o = orderHotPackage(1);
        Backend.Order order = lastOrder();
        assertEquals("WXPAY", order.payType);
        assertEquals(order.paymentId, new PayDbHelper(app).getLast().getPayment_id());
        assertNull(nextStarted());
        assertFalse(order.paid);
    }
}
