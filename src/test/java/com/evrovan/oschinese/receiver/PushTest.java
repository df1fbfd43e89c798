/*
 * Drives every push path the app handles for an account registered through LoggedInBase, and
 * checks which screen opens or which background action runs. Pushes arrive four ways: a
 * RECEIVE_MESSAGE broadcast carrying JSON notification extras and an opened flag (jpushOpened),
 * the same broadcast as a custom message keyed by message_type, a NOTIFICATION_OPENED broadcast,
 * and plain extras handed to the live main screen as a new intent (tapped). The steps share state
 * and must run in order. Each missed-call fetch adds one record for the same pair, so the count
 * climbs 1, 2, 3. The logout step comes last because afterwards pushes lead only to login.
 */
package com.evrovan.oschinese.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.service.LoggedInBase;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.util.AccountStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends LoggedInBase {
    private static final String NUMBER = "13912345603";
    private static final String PEER = "13800000009";

    @Test
    public void eachPushTypeOpensItsScreenOrDoesItsAction() throws Exception {
        // Keeps the controller, not only the activity, so later steps can deliver new intents to
        // this same main screen.
        ActivityController<MainActivity> main = registerAndOpenMain(NUMBER);
        // 用户点开极光通知（MJpushReceiver）：新短信、未接来电、定位失败、套餐、系统消息各进各自的界面
        Object[][] opened = {
                {"2", SmsDetailActivity.class}, {"4", MainActivity.class},
                {"5", OrderPackageActivity.class}, {"7", OrderPackageActivity.class}, {"8", ExpandSysMsgActivity.class}};
        // Each row pairs a notify_type with the screen that the last started intent must name;
        // types 5 and 7 both lead to the package screen.
        for (Object[] c : opened) {
            Intent next = jpushOpened((String) c[0]);
            assertEquals("type " + c[0], ((Class<?>) c[1]).getName(), next.getComponent().getClassName());
        }
        // After the loop, slot 3 of AppHelper.errInfos must hold the location-failure text.
        assertEquals(app.getString(R.string.dialFragment_loction_failure), AppHelper.errInfos[3]);
        // The callingnumber extra that jpushOpened sends reaches the message detail screen as
        // KEY_NUMBER.
        assertEquals(PEER, jpushOpened("2").getStringExtra(IntentKeys.KEY_NUMBER));
        // 未接来电通知被点开：取回未接来电，主界面只启动一次，打开通话页签
        server.backend.addCall(PEER, NUMBER, 0, false);
        // Moving to the mine tab first means the later title check proves the push switched tabs,
        // rather than showing that the screen never left the first one.
        main.get().findViewById(R.id.radio_mine).performClick();
        // The server now holds one unanswered call for this pair, which the type 3 push must
        // fetch.
        Intent missed = jpushOpened("3");
        settle(1200);
        // One record for the pair shows the fetch ran exactly once.
        assertEquals(1, new RecordDbHelper(app).findRecords(NUMBER, PEER).size());
        // The starts field, counted by jpushOpened, must be 1: the push opened the main screen
        // only once.
        assertEquals(1, starts);
        // Hands the launched intent to the existing main screen, which must then show the first
        // tab's title.
        main.newIntent(missed);
        TextView title = main.get().findViewById(R.id.main_title);
        assertEquals(app.getString(R.string.Main_title_frist), title.getText().toString());
        // 自定义消息（透传，类型在 message_type 下）只做后台动作：取回未接来电，不开界面
        server.backend.addCall(PEER, NUMBER, 0, false);
        // Cleared so that a null below means this broadcast started nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .putExtra("message", "未接来电").putExtra("extra", "{\"message_type\":\"3\"}"));
        settle(1500);
        // A second call was added, so a second fetch brings the count to 2.
        assertEquals(2, new RecordDbHelper(app).findRecords(NUMBER, PEER).size());
        assertNull(shadowOf(app).getNextStartedActivity());
        // 通知栏点击广播（NotificationReceiver → MyApplication.onPushOpened）：应用不在任务里，经欢迎页带着目标打开
        shadowOf(app).clearNextStartedActivities();
        // The title extra carries the peer number, which the welcome intent passes on as
        // KEY_NUMBER next to the KEY_GOTO target.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"message_type\":\"2\"}").putExtra("cn.jpush.android.TITLE", PEER));
        settle(300);
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("SmsDetailActivity", welcome.getStringExtra(IntentKeys.KEY_GOTO));
        assertEquals(PEER, welcome.getStringExtra(IntentKeys.KEY_NUMBER));

        // 前台点开厂商通知：推送数据随新 Intent 交给主界面，先做后台动作再跳转（到通话页签）
        server.backend.addCall(PEER, NUMBER, 0, false);
        main.get().findViewById(R.id.radio_mine).performClick();
        shadowOf(app).clearNextStartedActivities();
        // The fetch runs before the jump, so the third record already exists before the started
        // intent is handed back to the main screen.
        tapped(main, "3");
        assertEquals(3, new RecordDbHelper(app).findRecords(NUMBER, PEER).size());
        main.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.Main_title_frist), title.getText().toString());
        // Type 9 is tapped twice; afterwards the latest dialog must be showing with the update
        // text.
        tapped(main, "9");
        tapped(main, "9");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("修复已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The status starts at 2 so that the type 10 push visibly sets it to 1.
        LoginManager.setLoginStatus(2);
        tapped(main, "10");
        assertEquals(1, LoginManager.getLoginStatus());
        // 登出推送只对本机登录的号码生效
        tapped(main, "6", PEER);
        assertEquals(NUMBER, AccountStore.getAccount(app));
        shadowOf(app).clearNextStartedActivities();
        // With the logged-in number, the account is cleared to empty and the login screen starts.
        tapped(main, "6", NUMBER);
        assertEquals("", AccountStore.getAccount(app));
        assertEquals(SecurityLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // 已登出时点开推送只回到登录界面
        assertEquals(SecurityLoginActivity.class.getName(), jpushOpened("8").getComponent().getClassName());
    }

    /** 极光通知被点开，返回最后打开的界面 */
    private Intent jpushOpened(String type) throws Exception {
        // Clearing first means only the screens started by this push are collected.
        shadowOf(app).clearNextStartedActivities();
        // Every push carries the same extras apart from notify_type, with callingnumber always set
        // to PEER.
        String extras = new JSONObject().put("notify_type", type).put("callingnumber", PEER).put("flagsysmsg", "1").put("msg_index", "0").toString();
        // The broadcast carries the app's package as its category, and opened set to true marks it
        // as a tapped notification.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .putExtra("notification_extras", extras).putExtra("opened", true));
        settle(300);
        Intent last = null;
        starts = 0;
        // Drains every started intent, keeping the last and counting them in starts. With two
        // starts the body runs twice and starts ends at 2; with none, the method returns null and
        // starts stays 0.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity(), starts++) last = i;
        return last;
    }

    /** 上次点开通知后启动的界面数 */
    private int starts;

    /**
     * Defaults to the logged-in number, the only one that a logout push acts on.
     */
    private void tapped(ActivityController<MainActivity> main, String type) throws Exception {
        tapped(main, type, NUMBER);
    }

    /**
     * Passes jpushOpened's keys as plain intent extras, the form in which a tapped vendor
     * notification reaches the main screen, then waits 1500 ms for the background action.
     */
    private void tapped(ActivityController<MainActivity> main, String type, String number) throws Exception {
        main.newIntent(new Intent(app, MainActivity.class).putExtra("notify_type", type).putExtra("callingnumber", number)
                .putExtra("flagsysmsg", "1").putExtra("msg_index", "0"));
        settle(1500);
    }
}
