package com.evrovan.oschinese.thirdmvp.main.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.LoggedInTestBase;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class SmsListTest extends LoggedInTestBase {
    private static final String PEER = "13800000003";

    /** What the server holds for a user (as its MOSMS route keeps it): the body AES-encrypted. */
    private void serverHolds(String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_content", Backend.sms(Cipher.ENCRYPT_MODE, text));
        msg.addProperty("msg_date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        msg.addProperty("msg_number", PEER);
        msg.addProperty("msg_index", "1");
        msg.addProperty("marktype", "0");
        msg.addProperty("msg_type", "0");
        server.backend.inbox.computeIfAbsent(ME, k -> new ArrayList<>()).add(msg);
    }

    private View row(SmsFragment list, int position) {
        RecyclerView rv = list.getView().findViewById(R.id.sms_list);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void heldMessageIsListedAndUnreadUntilOpened() throws Exception {
        serverHolds("晚上见");
        SmsFragment list = openTab(R.id.radio_sms, SmsFragment.class);

        assertNull(server.backend.inbox.get(ME));
        View row = row(list, 0);
        assertEquals(PEER, ((TextView) row.findViewById(R.id.sms_item_name)).getText().toString());
        assertEquals("晚上见", ((TextView) row.findViewById(R.id.sms_item_msg)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sms_item_unread).getVisibility());

        row.findViewById(R.id.sms_item_content).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class, open).setup().get();
        settle(500);
        RecyclerView conversation = detail.findViewById(R.id.smsdetail_list);
        View received = conversation.getLayoutManager().findViewByPosition(0);
        assertEquals("晚上见", ((TextView) received.findViewById(R.id.fri_msg)).getText().toString());

        list = openTab(R.id.radio_sms, SmsFragment.class);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.sms_item_unread).getVisibility());
    }
}
