/*
 * Reaches the feedback screen from the mine page through settings, then checks submitting, tag
 * toggling and the customer service link. The submit helper picks a tag, optionally stops the stub
 * server, taps send, confirms the dialog and waits. After that, the backend's upload count and the
 * toast tell success from failure.
 */
package com.evrovan.oschinese.thirdmvp.setting.FeedBack;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.home.MinePageTestBase;
import com.evrovan.oschinese.thirdmvp.setting.SettingActivity;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends MinePageTestBase {

    private FeedBackActivity open() throws Exception {
        openMine().getView().findViewById(R.id.iv_minepage_setting).performClick();
        SettingActivity s = next(main, SettingActivity.class);
        s.findViewById(R.id.set_feedback_layout).performClick();
        return next(s, FeedBackActivity.class);
    }

    private FeedBackActivity submit(boolean serverUp) throws Exception {
        FeedBackActivity f = open();
        f.findViewById(R.id.tv_not_calling).performClick();
        // Stopping the server before sending makes the upload fail and leaves the backend's upload
        // list empty.
        if (!serverUp) server.stop();
        f.findViewById(R.id.feedback_btn).performClick();
        // Sending first asks for confirmation; only the dialog's right button starts the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Waits longer than the other screens do, giving the log upload time to finish or fail.
        settle(3000);
        return f;
    }

    @Test
    public void submitUploadsTheLogs() throws Exception {
        submit(true);
        assertEquals(1, server.backend.uploads.size());
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagsComeAndGoLeavingTheUsersText() throws Exception {
        FeedBackActivity f = open();
        EditText text = f.findViewById(R.id.feed_context);
        text.setText("总是断线");
        f.findViewById(R.id.tv_not_linked).performClick();
        f.findViewById(R.id.tv_not_calling).performClick();
        // Tapped tags come before the typed text in tap order: first the linked tag, then the
        // calling tag, then the user's words.
        assertEquals(f.getString(R.string.not_linked_tag) + f.getString(R.string.not_calling_tag) + "总是断线", text.getText().toString());
        f.findViewById(R.id.tv_not_linked).performClick();
        f.findViewById(R.id.tv_not_calling).performClick();
        // A second tap on each tag removes just that tag's text and leaves the user's words
        // untouched.
        assertEquals("总是断线", text.getText().toString());
    }

    @Test
    public void customerServiceOpensForTheAccount() throws Exception {
        FeedBackActivity f = open();
        // The customer service row starts the chat activity from the qiyukf library.
        f.findViewById(R.id.ll_feedback_qiyu).performClick();
        assertEquals(ServiceMessageActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadFailureIsShown() throws Exception {
        submit(false);
        assertEquals(0, server.backend.uploads.size());
        assertEquals("反馈失败！", ShadowToast.getTextOfLatestToast());
    }
}
