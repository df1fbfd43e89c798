package com.evrovan.oschinese.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.myaccount.AccountTestBase;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends AccountTestBase {

    @Test
    public void wechatCancelReturnsToTheCatalogue() throws Exception {
        registerAndLogIn();
        orderHotPackage(1);
        Backend.Order order = lastOrder();
        // WeChat's answer to the pay request: the user cancelled (errCode -2), sent to the app's pay entry
        PayResp resp = new PayResp();
        resp.errCode = -2;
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
        Intent fromWechat = nextStarted();
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup().get();
        assertEquals(OrderPackageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(order.paid);
    }
}
