package com.evrovan.oschinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evrovan.oschinese.service.AuthService;
import com.evrovan.oschinese.service.thirdFloatingViewService;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyvfcauth.NormalRegisterActivity;
import com.evrovan.oschinese.uitl.NotificationService;
import com.evrovan.oschinese.uitl.NotificationServiceForCalled;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.time.Duration;

import stubserver.StandInServer;

/**
 * What the app's job tests share: the phone Robolectric plays (mounted storage with free space, the app's bound
 * services connected as Android connects them) and the stand-in server on 127.0.0.1:18080, where the app's host
 * settings (manifest meta-data, wfc_host) point.
 */
public abstract class AppTestBase {
    protected StandInServer server;
    protected Application app;
    /** The auth service the main screen binds */
    protected AuthService authService;

    @Before
    public void startPhoneAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a phone, the app's external folders lie under .../Android/data (StorageHelper logs paths from there)
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Files.createTempDirectory("phone").resolve("Android/data")));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        authService = bindable(AuthService.class);
        bindable(thirdFloatingViewService.class);
        bindable(NotificationService.class);
        bindable(NotificationServiceForCalled.class);
        server = new StandInServer(StandInServer.DEFAULT_PORT, StandInServer.DEFAULT_DATA).start();
    }

    /** Also stops the auth service's polling as the main screen's unbind does; its real-time ticks would otherwise auth this test's number in a later test */
    @After
    public void stopServer() {
        authService.onUnbind(new Intent(app, AuthService.class));
        server.stop();
    }

    /** Runs the main looper for the given time while the app's network threads answer. */
    protected void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** 在验证码注册页用服务端发的验证码注册（位置权限被拒，注册照常进行），返回注册页。 */
    protected NormalRegisterActivity registerWithCode(String number) throws Exception {
        Intent intent = new Intent(app, NormalRegisterActivity.class).putExtra("account", number);
        NormalRegisterActivity register = Robolectric.buildActivity(NormalRegisterActivity.class, intent).setup().get();
        register.findViewById(R.id.tv_verification_code).performClick();
        settle(1500);
        ((EditText) register.findViewById(R.id.et_verification_code)).setText(server.backend.issuedCode(number));
        ((CheckBox) register.findViewById(R.id.cb_user_protocal)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        register.onRequestPermissionsResult(1019, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        settle(3000);
        return register;
    }

    /** 在一键登录页用本机号码登录（协议已勾选），返回登录页。 */
    protected SecurityLoginActivity loginOneTap(String number) throws Exception {
        SecurityLoginActivity login = Robolectric.buildActivity(SecurityLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText(number);
        ((CheckBox) login.findViewById(R.id.cb_user_protocal)).setChecked(true);
        login.findViewById(R.id.tv_security_login).performClick();
        settle(5000);
        return login;
    }

    private <T extends Service> T bindable(Class<T> cls) {
        Intent intent = new Intent(app, cls);
        T service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
        return service;
    }
}
