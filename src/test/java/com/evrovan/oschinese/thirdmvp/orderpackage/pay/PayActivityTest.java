/*
 * Drives the pay result screen. A helper orders the hot package, optionally marks it paid at the
 * backend and hands the catalogue a Bundle shaped like the Alipay app's answer, then follows the
 * started intent into PayActivity. Paid orders show the success panel with the package's name and
 * minutes, the first-order popup, and an activate button that moves the minutes onto the order.
 * Unpaid orders hide the panel and raise the server error dialog.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.myaccount.AccountTestBase;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends AccountTestBase {

    /**
     * Orders the hot package through the app; the Alipay app's answer for the order (out_trade_no = the payment id)
     * reaches the catalogue as PaymentFlow hands it on, which opens the pay result.
     */
    private PayActivity payResult(Backend.Order[] order, boolean paid) throws Exception {
        OrderPackageActivity o = orderHotPackage(2);
        // The order goes back through a one-element array so the caller gets it along with the
        // returned screen.
        order[0] = lastOrder();
        if (paid) server.backend.markPaid(order[0].paymentId);
        Bundle answer = new Bundle();
        // The query JSON gives the payment id as out_trade_no and a trade number made of "T" plus
        // that id; for example, payment id 42 gives T42.
        answer.putString("queryJsonParams", new JSONObject().put("out_trade_no", order[0].paymentId).put("trade_no", "T" + order[0].paymentId).toString());
        answer.putString("Orderid", order[0].orderid);
        // Flag "1" marks this as a first purchase for the pay result screen.
        answer.putString("firstPackageFlag", "1");
        o.jumpToPayResult(answer);
        Intent next = nextStarted();
        // The catalogue must have started PayActivity, which is then built with that very intent
        // so its extras reach it.
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        PayActivity p = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        settle(1500);
        return p;
    }

    @Test
    public void paidOrderEndsOnSuccessAndActivationMovesTheMinutes() throws Exception {
        registerAndLogIn();
        Backend.Order[] order = new Backend.Order[1];
        PayActivity p = payResult(order, true);
        assertEquals(View.VISIBLE, p.findViewById(R.id.pay_success_rl).getVisibility());
        String name = order[0].pkg.get("package_name").getAsString();
        int minutes = order[0].pkg.get("package_mocallingtime").getAsInt();
        assertTrue(((TextView) p.findViewById(R.id.pay_success_packagename)).getText().toString().contains(name));
        // The minutes are checked only as a substring of the info line, so the text around them
        // can change freely.
        assertTrue(((TextView) p.findViewById(R.id.pay_success_package_info)).getText().toString().contains(String.valueOf(minutes)));
        // first order: the server's popup
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("订购成功", ((TextView) popup.findViewById(R.id.pop_title_tv)).getText().toString());
        popup.findViewById(R.id.pop_next_tv).performClick();
        p.findViewById(R.id.pay_package_activite).performClick();
        settle(1500);
        assertTrue(order[0].active);
        assertEquals(minutes, order[0].minutesLeft);
        // After the activation dialog is closed, the button must read "马上使用" instead of offering
        // activation.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals("马上使用", ((TextView) p.findViewById(R.id.pay_package_activite)).getText().toString());
    }

    @Test
    public void unpaidOrderShowsNoSuccessAndMovesNoMinutes() throws Exception {
        registerAndLogIn();
        Backend.Order[] order = new Backend.Order[1];
        PayActivity p = payResult(order, false);
        assertEquals(View.GONE, p.findViewById(R.id.pay_success_rl).getVisibility());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The message sits in android.R.id.message, the text field of a platform alert dialog, not
        // in the app's own dialog layout.
        assertEquals(p.getString(R.string.pay_server_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertTrue(!order[0].paid && !order[0].active);
    }
}
