/*
 * Each test builds the welcome screen fresh with Robolectric and waits long enough for its startup
 * requests. It then reads the outcome from the latest dialog and from nextScreen, which returns
 * the intent the screen started, or null. restartServer rebuilds the stub backend from its data
 * with an edit applied. One test uses it to add a forced version, another to drop the account
 * registered earlier. The auto-login tests first register a number through the shared helpers, so
 * the welcome screen has a stored account to log in with.
 */
package com.evrovan.oschinese.thirdmvp.welcome;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** 欢迎页：强制更新时停在更新对话框；已登录过的账号自动登录进入主界面（可选更新交给主界面提示），服务端不认的账号报错后去登录页。 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends StartTestBase {

    @Test
    public void forcedUpdateBlocks() throws Exception {
        // The forced 2.0.0 entry is appended to the backend data's versions array before the
        // restart, so the welcome screen's check sees it.
        restartServer(data -> data.getAsJsonArray("versions").add(JsonParser.parseString(
                "{\"newversioncode\":\"2.0.0\",\"force\":true,\"downloadurl\":\"{base}pages/faq\",\"updatingmessage\":\"必须更新\"}")));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(4000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("必须更新", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // No next screen and no finishing: the forced dialog holds the app on the welcome screen.
        assertNull(nextScreen(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void autoLoginReachesMain() throws Exception {
        agreed("13912345670");
        nextScreen(registerWithCode("13912345670"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(5000);
        // The welcome screen itself starts the main screen once the stored account logs in again.
        Intent next = nextScreen(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = startMain(next);
        // loggedIn on the backend record shows that the auto-login request reached the server, not
        // just a cached state.
        assertTrue(server.backend.users.get("13912345670").loggedIn);
        // data.json 有比 1.0.0 新的非强制版本 1.0.1
        assertEquals("修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        main.findViewById(R.id.radio_mine).performClick();
        settle(2000);
        // The mine tab masks the number: the middle four digits, 1234 here, become stars.
        assertEquals("139****5670", ((TextView) main.findViewById(R.id.username_tv)).getText().toString());
    }

    @Test
    public void autoLoginOfAnAccountTheServerLostShowsTheErrorThenLogin() throws Exception {
        agreed("13912345672");
        nextScreen(registerWithCode("13912345672"));
        settle(2000); // 注册后的登录请求都答完，再换一个全新的服务端
        // An empty edit restarts the backend from its base data, which lacks the account
        // registered at runtime, so the stored account is rejected.
        restartServer(data -> { });
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the bracketed server code is checked, not the full message wording.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("(20000008)"));
        assertNull(nextScreen(welcome));
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        // The dialog's right button moves on to the login screen, and passes the rejected account
        // as the "account" extra.
        Intent next = nextScreen(welcome);
        assertEquals(SecurityLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13912345672", next.getStringExtra("account"));
    }
}
