/*
 * Tests of the SMS tab's conversation list for a logged-in user. serverHolds queues an encrypted
 * message in the backend inbox for ME. smsTabAfterServerHolds waits for the tab's empty first
 * load, queues the messages, then switches tabs away and back so the tab fetches them, polling
 * until one row per message shows. The tests cover the unread mark and badge, opening and
 * replying, search, mark-all-read, delete, and refusing a new message when offline.
 */
package com.evrovan.oschinese.thirdmvp.main.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.LoggedInTestBase;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class SmsListTest extends LoggedInTestBase {
    private static final String PEER = "13800000003";

    /** What the server holds for a user (as its MOSMS route keeps it): the body AES-encrypted. */
    private void serverHolds(String peer, String text) {
        JsonObject msg = new JsonObject();
        // The body is stored encrypted with Backend.sms, so the app has to decrypt it on fetch
        // before the plain text the tests compare can show.
        msg.addProperty("msg_content", Backend.sms(Cipher.ENCRYPT_MODE, text));
        // The date is the current time in the default zone.
        msg.addProperty("msg_date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        msg.addProperty("msg_number", peer);
        msg.addProperty("msg_index", "1");
        msg.addProperty("marktype", "0");
        msg.addProperty("msg_type", "0");
        // Messages are appended per user, and the first one for ME creates the list.
        // heldMessageIsListedAndUnreadUntilOpened expects the whole entry to be gone once the app
        // fetches it.
        server.backend.inbox.computeIfAbsent(ME, k -> new ArrayList<>()).add(msg);
    }

    /** The SMS tab, left for the next tab and shown again once the server holds messages (the tab fetches them then). */
    private SmsFragment smsTabAfterServerHolds(String... peerAndText) throws Exception {
        SmsFragment list = openTab(R.id.radio_sms, SmsFragment.class);
        // the tab's first read of the (empty) local store has shown, so it can't land after what is fetched next
        View empty = list.getView().findViewById(R.id.sms_no_data_rl);
        // Polls at most 50 times at 100 ms each, so 5 s at most, and stops as soon as the
        // empty-state view is visible.
        for (int i = 0; i < 50 && empty.getVisibility() != View.VISIBLE; i++) settle(100);
        // Arguments come in number/text pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last number.
        for (int i = 0; i < peerAndText.length; i += 2) serverHolds(peerAndText[i], peerAndText[i + 1]);
        // Leaving for the contacts tab and coming back is what makes the SMS tab fetch again.
        main.findViewById(R.id.radio_contact).performClick();
        main.findViewById(R.id.radio_sms).performClick();
        // Waits for one row per pair (4 arguments give 2 rows), for up to 5 s. The settle after it
        // gives the rows' contents time to bind.
        for (int i = 0; i < 50 && rows(list) < peerAndText.length / 2; i++) settle(100);
        settle(200);
        return list;
    }

    private View row(SmsFragment list, int position) {
        RecyclerView rv = list.getView().findViewById(R.id.sms_list);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void heldMessageIsListedAndUnreadUntilOpened() throws Exception {
        SmsFragment list = smsTabAfterServerHolds(PEER, "晚上见");

        // A null entry shows the fetch took the message off the server.
        assertNull(server.backend.inbox.get(ME));
        // the fetched message counts on the tab's badge at once
        TextView badge = main.findViewById(R.id.tv_sms_notice);
        // The badge counts the one fetched SMS plus the system-message count kept locally.
        assertEquals(String.valueOf(1 + SysMsgDbUtils.getSysMsgCount(app)), badge.getText().toString());
        View row = row(list, 0);
        assertEquals(PEER, ((TextView) row.findViewById(R.id.sms_item_name)).getText().toString());
        assertEquals("晚上见", ((TextView) row.findViewById(R.id.sms_item_msg)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sms_item_unread).getVisibility());

        row.findViewById(R.id.sms_item_content).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Main is paused while the detail screen is over it, so the resume after the reply lets
        // the list refresh.
        mainController.pause();
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class, open).setup().get();
        settle(500);
        RecyclerView conversation = detail.findViewById(R.id.smsdetail_list);
        View received = conversation.getLayoutManager().findViewByPosition(0);
        assertEquals("晚上见", ((TextView) received.findViewById(R.id.fri_msg)).getText().toString());
        // a reply (past the first-send notice), then back to the list, which shows both
        ((EditText) detail.findViewById(R.id.sms_input_content)).setText("好的");
        detail.findViewById(R.id.sms_send_tv).performClick();
        // The first send only shows a notice. Confirming it with the right button and pressing
        // send again actually sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        detail.findViewById(R.id.sms_send_tv).performClick();
        settle(1000);
        detail.findViewById(R.id.left_back_icon).performClick();
        mainController.resume();
        TextView last = row(list, 0).findViewById(R.id.sms_item_msg);
        // Polls for up to 3 s until the row's last-message text is the reply.
        for (int i = 0; i < 30 && !last.getText().toString().equals("好的"); i++) settle(100);
        assertEquals("好的", last.getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.sms_item_unread).getVisibility());
    }

    private int rows(SmsFragment list) {
        return ((RecyclerView) list.getView().findViewById(R.id.sms_list)).getAdapter().getItemCount();
    }

    @Test
    public void conversationsAreSearchedDeletedAndAllMarkedRead() throws Exception {
        SmsFragment list = smsTabAfterServerHolds(PEER, "晚上见", "13800000009", "收到");
        assertEquals(2, rows(list));
        EditText search = list.getView().findViewById(R.id.contact_search_view);
        // The search text matches the second peer's message body, so the filtered list holds only
        // that conversation at row 0.
        search.setText("收到");
        for (int i = 0; i < 30 && rows(list) != 1; i++) settle(100);
        assertEquals("13800000009", ((TextView) row(list, 0).findViewById(R.id.sms_item_name)).getText().toString());
        // Clearing the search brings both rows back before edit mode is used.
        search.setText("");
        for (int i = 0; i < 30 && rows(list) != 2; i++) settle(100);

        // In edit mode mark-all-read is enabled. Tapping it clears the unread mark on both rows.
        list.getView().findViewById(R.id.smspage_edit_tv).performClick();
        assertTrue(list.getView().findViewById(R.id.all_already_read_tv).isEnabled());
        list.getView().findViewById(R.id.all_already_read_tv).performClick();
        settle(300);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.sms_item_unread).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.sms_item_unread).getVisibility());

        list.getView().findViewById(R.id.smspage_edit_tv).performClick();
        settle(200);
        // Tapping a row's content here selects it. delete_tv then asks for confirmation through a
        // dialog whose right button deletes.
        row(list, 0).findViewById(R.id.sms_item_content).performClick();
        list.getView().findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // The store is checked right after the confirmation, before the list catches up. Only the
        // other peer's message is left for ME.
        assertEquals(1, new SmsDbUtils(app).getMessagesByMyNumber(ME).size());
        for (int i = 0; i < 30 && rows(list) != 1; i++) settle(100);
        assertEquals(1, rows(list));
    }

    @Test
    public void newMessageIsRefusedOffline() throws Exception {
        SmsFragment list = openTab(R.id.radio_sms, SmsFragment.class);
        // Putting the no-network string in errInfos[0] makes the tab refuse a new message. The
        // finally block puts null back so later tests are unaffected.
        AppHelper.errInfos[0] = app.getString(R.string.nonet);
        try {
            list.getView().findViewById(R.id.contactpage_add_btn_iv).performClick();
            // Nothing is started, and a dialog shows instead.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppHelper.errInfos[0] = null;
        }
    }
}
