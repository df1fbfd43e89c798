/*
 * Simulates WeChat's reply to a pay request. wechatAnswers packs a PayResp into the SDK's message
 * bundle, sends it, and builds the pay entry screen from the intent the send started. Each test
 * first orders a hot package through the account helpers and takes the backend's last order, whose
 * payment id becomes the response's prepay id. A cancel returns to the catalogue and leaves the
 * order unpaid. A paid answer opens the pay result screen, even after the config holder was
 * dropped.
 */
package com.evrovan.oschinese.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrovan.oschinese.R;

import com.evrovan.oschinese.thirdmvp.myaccount.AccountTestBase;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.pay.PayActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends AccountTestBase {

    /** WeChat's answer to the pay request (errCode), sent to the app's pay entry, which is started. */
    private void wechatAnswers(int errCode, Backend.Order order) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The order's payment id goes in as prepayId, matching the answer to the order just
        // placed.
        resp.prepayId = order.paymentId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts an activity; taking that intent builds the entry screen from
        // what the send produced.
        Intent fromWechat = nextStarted();
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup().get();
    }

    @Test
    public void wechatCancelReturnsToTheCatalogue() throws Exception {
        registerAndLogIn();
        orderHotPackage(1);
        Backend.Order order = lastOrder();
        // the user cancelled
        wechatAnswers(-2, order);
        // With -2, the entry starts the package catalogue, and nothing marks the order paid.
        assertEquals(OrderPackageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(order.paid);
    }

    @Test
    public void wechatPaidFirstOrderShowsTheFirstOrderPopup() throws Exception {
        registerAndLogIn();
        orderHotPackage(1);
        Backend.Order order = lastOrder();
        // The backend marks the order paid before the answer arrives, so the result screen can
        // find it paid.
        server.backend.markPaid(order.paymentId);
        wechatAnswers(0, order);
        Intent result = nextStarted();
        assertEquals(PayActivity.class.getName(), result.getComponent().getClassName());
        // The result intent is built into PayActivity here, because Robolectric does not launch
        // started activities by itself.
        Robolectric.buildActivity(PayActivity.class, result).setup();
        settle(1500);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's title reads as order success for the fresh account's first order.
        assertEquals("订购成功", ((TextView) popup.findViewById(R.id.pop_title_tv)).getText().toString());
    }

    @Test
    public void wechatPaidAfterTheAppRestartedStillOpensTheResult() throws Exception {
        registerAndLogIn();
        orderHotPackage(1);
        Backend.Order order = lastOrder();
        server.backend.markPaid(order.paymentId);
        AppHelper.configHolder = null; // the app's process was restarted while WeChat paid
        // With the config holder null, a paid answer must still be routed to the result screen.
        wechatAnswers(0, order);
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
