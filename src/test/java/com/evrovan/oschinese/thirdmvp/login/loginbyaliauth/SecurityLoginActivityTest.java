/*
 * Drives the one-tap login screen through the StartTestBase helpers. Each test agrees to the terms
 * for a number, logs in or registers by one tap, then reads the latest dialog or the screen the
 * login activity started. In the second test the number is registered before agreed("") runs, so
 * the failing login belongs to a known user.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyaliauth;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.faqfeed.FaqFeedActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.wificallingmidlibrary.util.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 一键登录：未开户的号码得到未开户的提示；注册、退出后在一键登录页登录，进入主界面。 */
@RunWith(RobolectricTestRunner.class)
public class SecurityLoginActivityTest extends StartTestBase {

    @Test
    public void oneTapLoginReachesMain() throws Exception {
        // The agreement comes first, so the one-tap login below is made for a number the backend
        // has not registered yet; the dialog's content then carries the refusal and its code.
        agreed("13912345679");
        loginOneTap("13912345679");
        assertEquals("用户尚未开户(20000113)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        registerOneTap("13912345679");
        AccountStore.saveLastAccount(app, "13912345679");
        SecurityLoginActivity login = loginOneTap("13912345679");
        // nextScreen reads the intent the login activity started, and its component must name the
        // main activity.
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("13912345679", AccountStore.getAccount(app));
    }

    /** 已注册的号码，换了读不到号码的卡后一键登录失败：失败框里可点的那段文字说的是它打开的常见问题。 */
    @Test
    public void failureLinkOpensFaq() throws Exception {
        registerOneTap("13912345679");
        agreed("");
        SecurityLoginActivity login = loginOneTap("13912345679");
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_failure_instruction);
        Spanned text = (Spanned) hint.getText();
        // Index 0 takes the first clickable span, so this test depends on the link being the first
        // span in the hint.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // trim drops any whitespace inside the span's range, so only the link's words are
        // compared.
        assertEquals("查看常见问题解答", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim());
        link.onClick(hint);
        assertEquals(FaqFeedActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }
}
