package com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.LoggedInTestBase;
import com.evrovan.oschinese.thirdmvp.main.sms.SmsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import javax.crypto.Cipher;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class SmsDetailTest extends LoggedInTestBase {
    private static final String PEER = "13800000002";

    @Test
    public void typedMessageIsSentToServerAndShownSent() throws Exception {
        SmsFragment list = openTab(R.id.radio_sms, SmsFragment.class);
        list.getView().findViewById(R.id.contactpage_add_btn_iv).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class, write).setup().get();
        ((EditText) detail.findViewById(R.id.input_num)).setText(PEER);
        ((EditText) detail.findViewById(R.id.sms_input_content)).setText("你好");
        detail.findViewById(R.id.sms_send_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick(); // the first-send deduction notice
        detail.findViewById(R.id.sms_send_tv).performClick();
        settle(2000);

        assertEquals("你好", Backend.sms(Cipher.DECRYPT_MODE, server.backend.inbox.get(PEER).get(0).get("msg_content").getAsString()));
        RecyclerView messages = detail.findViewById(R.id.smsdetail_list);
        assertEquals(1, messages.getAdapter().getItemCount());
        View row = messages.getLayoutManager().findViewByPosition(0);
        assertEquals("你好", ((TextView) row.findViewById(R.id.my_msg)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_fail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_progress).getVisibility());
    }
}
