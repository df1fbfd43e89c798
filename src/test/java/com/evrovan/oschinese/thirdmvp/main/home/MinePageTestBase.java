package com.evrovan.oschinese.thirdmvp.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.oschinese.uitl.AppHelper;
import com.google.gson.JsonObject;
import android.Manifest;
import android.view.View;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.Backend;

/** A user registered by one-tap at the stand-in server and logged in through the app, then the main screen's mine tab. */
public abstract class MinePageTestBase extends AppTestBase {
    protected static final String NUMBER = "13912345678";
    protected MainActivity main;

    @Before
    public void freshAppState() {
        // the app's statics outlive a test in this JVM: start each from a fresh app's state
        AppHelper.cleanAllErrInfo();
        AppHelper.enabled = true;
    }

    /**
     * Registers NUMBER at the stand-in server through the app's REGISTER request (with the code the server issued) and
     * writes what the app keeps after a login (RegisterPresenter/LoginManager: account, password md5(IMEI), number).
     */
    protected void loggedIn() throws Exception {
        SharedPrefUtil.setAgreement(true, app);
        SdkInitializer.init(app);
        String password = Md5Utils.md5(SharedPrefUtil.getImei(app));
        server.backend.codes.put(NUMBER, "246810");
        final boolean[] ok = {false};
        ApiRequests.requestRegister(app, NUMBER, "246810", password, null, null, new ApiCallback() {
            @Override
            public void onResultSuccess(JSONObject result) throws JSONException {
                super.onResultSuccess(result);
                ok[0] = true;
            }
        });
        settle(1000);
        assertTrue(ok[0]);
        AccountStore.setRegistered(app, true);
        AccountStore.saveAccount(app, NUMBER, password);
        SharedPrefUtil.setNumber(NUMBER, app);
    }

    /** Logged in, the main screen open on the mine tab. */
    protected MineFragment openMine() throws Exception {
        if (AccountStore.getAccount(app).isEmpty()) loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2000);
        main.findViewById(R.id.radio_mine).performClick();
        settle(2000);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
        }
        throw new AssertionError("no mine tab");
    }

    /** The activity the given one started last, started the way Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** A paid order at the stand-in server, active (minutes left, 30 days) or waiting for activation. */
    protected Backend.Order order(boolean active) {
        Backend.Order o = new Backend.Order();
        o.orderid = "o1";
        o.packageCode = "1001";
        o.pkg = new JsonObject();
        o.pkg.addProperty("package_name", "月度套餐");
        o.pkg.addProperty("package_mocallingtime", 300);
        o.pkg.addProperty("package_autosub", "0");
        o.paid = true;
        o.active = active;
        o.minutesLeft = 120;
        o.begin = System.currentTimeMillis();
        o.end = o.begin + 30L * 86400000L;
        server.backend.users.get(NUMBER).orders.add(o);
        return o;
    }

    /** Grants location and microphone, then taps "enable answering" on the mine tab. */
    protected void enableAnswering() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        View v = openMine().getView();
        v.findViewById(R.id.trusteeship_btn).performClick();
        settle(1500);
    }

}
