package com.evrovan.oschinese.thirdmvp.myaccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyaliauth.SecurityRegisterActivity;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

/**
 * A user registered at the stand-in server and logged in through the app's one-tap register screen; ordering a
 * package runs through the catalogue, the pay dialog and PRE_PAY as the user does it.
 */
public abstract class AccountTestBase extends AppTestBase {
    protected static final String NUMBER = "13912345678";

    protected void registerAndLogIn() throws Exception {
        SharedPrefUtil.setAgreement(true, app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(NUMBER);
        SdkInitializer.init(app);
        SecurityRegisterActivity r = Robolectric.buildActivity(SecurityRegisterActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.et_number)).setText(NUMBER);
        ((CheckBox) r.findViewById(R.id.cb_user_protocal)).setChecked(true);
        r.findViewById(R.id.btn_security_register).performClick();
        settle(6000);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen the login opens is not needed here
        }
    }

    /** Opens the catalogue, picks the hot package and pays with Alipay (payType 2) or WeChat (1). */
    protected OrderPackageActivity orderHotPackage(int alipayOrWechat) throws Exception {
        OrderPackageActivity o = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        settle(1500);
        o.findViewById(R.id.package_hot_ll).performClick();
        o.findViewById(R.id.btn_order).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((RadioButton) pay.findViewById(alipayOrWechat == 2 ? R.id.pay_dialog_alipay : R.id.pay_dialog_wxpay)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_confirm).performClick();
        settle(3000);
        return o;
    }

    protected Backend.Order lastOrder() {
        Backend.Order last = null;
        for (Backend.Order each : server.backend.orders.values()) last = each;
        return last;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
