/*
 * Shared setup for start-up screen tests. agreed marks the agreement, initialises the SDKs and
 * sets the SIM number. registerOneTap runs the one-tap register screen on top of that, and
 * nextScreen and startMain follow and open the screen it starts. restartServer replaces the shared
 * server field with a server loaded from an edited copy of the default data, so later calls reach
 * the new instance.
 */
package com.evrovan.oschinese.thirdmvp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyaliauth.SecurityRegisterActivity;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import stubserver.StandInServer;

/** 启动类界面测试共用：已同意协议的手机（卡号可设），一键注册，按应用的方式打开主界面。 */
public abstract class StartTestBase extends AppTestBase {

    /** 同意协议时应用所做的：记下同意并初始化各 SDK。 */
    protected void agreed(String simNumber) {
        SharedPrefUtil.setAgreement(true, app);
        SdkInitializer.init(app);
        // Sets the number that the phone reports for its SIM line.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(simNumber);
    }

    /** 在一键注册页注册本机号码，返回注册页启动的界面。 */
    protected Intent registerOneTap(String number) throws Exception {
        agreed(number);
        SecurityRegisterActivity register = Robolectric.buildActivity(SecurityRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_number)).setText(number);
        ((CheckBox) register.findViewById(R.id.cb_user_protocal)).setChecked(true);
        // The protocol box is ticked before the click, and 3000 ms pass before the next screen is
        // read.
        register.findViewById(R.id.btn_security_register).performClick();
        settle(3000);
        return nextScreen(register);
    }

    /** 停掉共用的服务端，用改过的数据文件（stubs/server/data.json 的副本）重新启动：状态全新。 */
    protected void restartServer(Consumer<JsonObject> edit) throws Exception {
        // Reads the default data file as UTF-8 JSON; edit changes this object in place before it
        // is written out.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server stops before the new one starts on the same DEFAULT_PORT.
        server.stop();
        server = new StandInServer(StandInServer.DEFAULT_PORT, file.toString()).start();
    }

    /** 界面启动的下一个界面（跳过系统的权限请求），没有则为 null。 */
    protected static Intent nextScreen(Activity activity) {
        // Started intents that have no component are drained and skipped. For example, if a
        // component-less intent comes before the next screen's intent, the screen's intent is
        // returned; if only component-less intents exist, the result is null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    /**
     * Builds the main screen with the given intent and waits 2000 ms before returning it.
     */
    protected MainActivity startMain(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(2000);
        return main;
    }
}
