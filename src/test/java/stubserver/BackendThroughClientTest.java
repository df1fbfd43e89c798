/*
 * Drives the app's ApiRequests and LoginManager against a StandInServer started for each test,
 * registering a number and then logging in from the registered device and from another. Set-up
 * writes the IMEI to both SharedPrefUtil and InitPrefs and initialises Utils and EbAuthDelegate
 * before any request. The await helper turns each asynchronous callback into a value by idling the
 * main looper. The shared AtomicReference is cleared before each new call so that await waits for
 * the fresh answer.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** The app's client code that no screen's test reaches, against the stand-in backend: LoginManager's password check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendThroughClientTest {
    private static final String NUMBER = "13800000017";
    /**
     * MD5 of the first device's IMEI string, the same value start() writes to both preference
     * stores. The later wrong password is the MD5 of "device-2".
     */
    private static final String PASSWORD = Md5Utils.md5("device-1");
    private StandInServer server;
    private Context context;

    /** The server on the port the manifest's hosts and wfc_host name, so that no host setting is changed. */
    @Before
    public void start() throws Exception {
        // start() returns the server, so the running instance is kept for stop() after the test.
        server = new StandInServer(StandInServer.DEFAULT_PORT, StandInServer.DEFAULT_DATA).start();
        context = RuntimeEnvironment.getApplication();
        SharedPrefUtil.setImei("device-1", context);
        InitPrefs.setImei("device-1", context);
        Utils.init(RuntimeEnvironment.getApplication());
        EbAuthDelegate.init(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the value arrives (10 s at most). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit. A value still null then is returned as null, so
        // the test fails at its next check rather than hanging.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return value.get();
    }

    @Test
    public void authFromANewDeviceChecksThePassword() throws Exception {
        AtomicReference<String> res = new AtomicReference<>();
        server.backend.codes.put(NUMBER, "135790");
        // Only resultSuccess is overridden, so a failed registration leaves res null and the check
        // fails after await's 10 s.
        ApiRequests.requestRegister(context, NUMBER, "135790", PASSWORD, null, null, new ApiCallback() {
            @Override
            public void resultSuccess(JSONObject result) {
                res.set("ok");
            }
        });
        assertEquals("ok", await(res::get));
        // Records "ok code", e.g. "false 20000010"; the two logout callbacks do nothing.
        LoginManager.MebLoginCallback callback = new LoginManager.MebLoginCallback() {
            public void onResult(boolean ok, int code, String s) {
                res.set(ok + " " + code);
            }

            public void onLogoutOk() {
            }

            public void onLogouted() {
            }
        };
        // res is reused for the login answers, so it is cleared first; otherwise await would
        // return the leftover "ok" at once.
        res.set(null);
        new LoginManager(context).autoAuthLogin(NUMBER, null, PASSWORD, null, callback);
        // Same IMEI as at registration, so the login succeeds. Only the ok flag is checked, not
        // the code.
        assertTrue(await(res::get).startsWith("true"));

        // from another device the auth answers 20000010: the right password passes passwordCheck, a wrong one not
        InitPrefs.setImei("device-2", context);
        res.set(null);
        new LoginManager(context).autoAuthLogin(NUMBER, null, PASSWORD, null, callback);
        assertEquals("false 20000010", await(res::get));
        res.set(null);
        // The MD5 of "device-2" is not the registered password, so from the new device the answer
        // becomes 20000012 instead of 20000010.
        new LoginManager(context).autoAuthLogin(NUMBER, null, Md5Utils.md5("device-2"), null, callback);
        assertEquals("false 20000012", await(res::get));
    }
}
