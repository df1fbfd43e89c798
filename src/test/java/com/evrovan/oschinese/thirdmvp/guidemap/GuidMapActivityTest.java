/*
 * Tests the first-start guide. Reaching the last pager page raises the agreement dialog. Agreeing
 * stores the agreement, starts the push SDK and goes through the permission explanation to the
 * welcome screen, and a later launch goes straight to welcome. Refusing finishes the guide with
 * nothing stored, started or registered.
 */
package com.evrovan.oschinese.thirdmvp.guidemap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.evrovan.oschinese.AppTestBase;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.permissionmsg.PermissionMsgActivity;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 首次启动：引导页最后一页弹出协议，同意后启动各 SDK 并经权限说明进入欢迎页，拒绝则退出（SDK 不启动）。 */
@RunWith(RobolectricTestRunner.class)
public class GuidMapActivityTest extends AppTestBase {

    /**
     * Moves the pager to index 2, the third page, and returns the agreement dialog, which must
     * then be showing.
     */
    private Dialog agreementOnLastPage(GuidMapActivity guide) throws Exception {
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeGoesThroughPermissionsToWelcomeAndLaterStartsSkipTheGuide() throws Exception {
        GuidMapActivity guide = Robolectric.buildActivity(GuidMapActivity.class).setup().get();
        // Before agreement, the push SDK's registration ID is still empty.
        assertEquals("", JPushInterface.getRegistrationID(app));
        // The right button agrees: the agreement is stored, the push SDK now has an ID, and the
        // permission explanation screen comes next.
        agreementOnLastPage(guide).findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(SharedPrefUtil.isAgreementAccepted(app));
        assertNotEquals("", JPushInterface.getRegistrationID(app));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(PermissionMsgActivity.class.getName(), next.getComponent().getClassName());
        PermissionMsgActivity permissions = Robolectric.buildActivity(PermissionMsgActivity.class, next).setup().get();
        // Acknowledging the explanation leads to the welcome screen.
        permissions.findViewById(R.id.tv_pms_know).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());

        // A second launch with the agreement stored skips the guide: it starts the welcome screen
        // and finishes at once.
        GuidMapActivity again = Robolectric.buildActivity(GuidMapActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refuseExits() throws Exception {
        GuidMapActivity guide = Robolectric.buildActivity(GuidMapActivity.class).setup().get();
        // The left button refuses: the guide finishes, no agreement is stored, no screen starts,
        // and the push SDK still has no ID.
        agreementOnLastPage(guide).findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(SharedPrefUtil.isAgreementAccepted(app));
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals("", JPushInterface.getRegistrationID(app));
    }
}
