package com.evrovan.oschinese.thirdmvp.main;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Backend;

/**
 * A user registered at the stand-in server through the app's REGISTER request, then the state the app writes at login
 * (RegisterPresenter: registered, account with password md5(IMEI), number); the main screen opens on a tab.
 */
public abstract class LoggedInTestBase extends AppTestBase {
    protected static final String ME = "13700000001";
    protected MainActivity main;
    /** Drives the main screen's life cycle (paused behind another screen, resumed on return). */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void loggedIn() throws Exception {
        SharedPrefUtil.setAgreement(true, app);
        SdkInitializer.init(app);
        String password = Md5Utils.md5(SharedPrefUtil.getImei(app));
        server.backend.codes.put(ME, "135790");
        final boolean[] ok = {false};
        ApiRequests.requestRegister(app, ME, "135790", password, null, null, new ApiCallback() {
            @Override
            public void onResultSuccess(JSONObject result) {
                ok[0] = true;
            }
        });
        for (int i = 0; i < 50 && !ok[0]; i++) settle(100);
        assertTrue(ok[0]);
        // a user with a package, which the main screen's user info (home/MainPresenter) shows
        Backend.Order order = new Backend.Order();
        order.pkg = com.google.gson.JsonParser.parseString("{package_name:'月包',package_info:'',package_mocallingtime:300,package_autosub:'0'}").getAsJsonObject();
        order.paid = order.active = true;
        order.minutesLeft = 300;
        order.begin = System.currentTimeMillis();
        order.end = order.begin + 30 * 86400000L;
        server.backend.users.get(ME).orders.add(order);
        AccountStore.setRegistered(app, true);
        AccountStore.saveAccount(app, ME, password);
        SharedPrefUtil.setNumber(ME, app);
    }

    /** The main screen on the given tab (its tab button's id); the tab's fragment is returned. */
    protected <T extends Fragment> T openTab(int tabId, Class<T> fragmentClass) throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        settle(1500);
        main.findViewById(tabId).performClick();
        settle(1500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) return fragmentClass.cast(f);
        }
        throw new AssertionError("no " + fragmentClass.getSimpleName());
    }
}
