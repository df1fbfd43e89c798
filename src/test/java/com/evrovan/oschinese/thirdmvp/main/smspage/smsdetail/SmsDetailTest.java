/*
 * Tests of the SMS conversation screen for a logged-in user. write opens a new message from the
 * tab's "+" button and sends typed text past the first-send notice. The backend keeps sent
 * messages in its inbox under the recipient's number, and Backend.sms decrypts them. The tests
 * cover delivery, a refused send and its resend, drafts, recipient suggestions from past peers,
 * and picking a recipient from contacts.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.LoggedInTestBase;
import com.evrovan.oschinese.thirdmvp.main.f.ContactFragmentTest;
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

    /** "+" on the SMS tab, the recipient and text typed, send pressed (past the first-send notice). */
    private SmsDetailActivity write(String text) throws Exception {
        SmsFragment list = openTab(R.id.radio_sms, SmsFragment.class);
        list.getView().findViewById(R.id.contactpage_add_btn_iv).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class, write).setup().get();
        ((EditText) detail.findViewById(R.id.input_num)).setText(PEER);
        // Send stays disabled while only the number is filled in.
        assertFalse("no text yet: send is off", detail.findViewById(R.id.sms_send_tv).isEnabled());
        ((EditText) detail.findViewById(R.id.sms_input_content)).setText(text);
        detail.findViewById(R.id.sms_send_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick(); // the first-send deduction notice
        // The second press sends, now that the notice is accepted. settle(2000) then waits for the
        // request.
        detail.findViewById(R.id.sms_send_tv).performClick();
        settle(2000);
        return detail;
    }

    /**
     * Returns null for rows that are not laid out.
     */
    private View row(SmsDetailActivity detail, int position) {
        RecyclerView messages = detail.findViewById(R.id.smsdetail_list);
        return messages.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void typedMessageIsSentToServerAndShownSent() throws Exception {
        SmsDetailActivity detail = write("你好");

        // Decrypting the first stored body for PEER gives back the typed text.
        assertEquals("你好", Backend.sms(Cipher.DECRYPT_MODE, server.backend.inbox.get(PEER).get(0).get("msg_content").getAsString()));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.smsdetail_list)).getAdapter().getItemCount());
        View row = row(detail, 0);
        assertEquals("你好", ((TextView) row.findViewById(R.id.my_msg)).getText().toString());
        // No failure mark and no spinner means the send completed.
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_fail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_progress).getVisibility());
    }

    @Test
    public void refusedMessageShowsFailedAndIsResent() throws Exception {
        Backend.User me = server.backend.users.remove(ME);
        SmsDetailActivity detail = write("在吗");
        assertNull(server.backend.inbox.get(PEER));
        assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.chat_item_fail).getVisibility());

        server.backend.users.put(ME, me);
        // Tapping the failed row opens a dialog with a resend option. With the user restored, the
        // resend delivers exactly one message and clears the mark.
        row(detail, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.smsitem_resend).performClick();
        settle(2000);
        assertEquals(1, server.backend.inbox.get(PEER).size());
        assertEquals(View.GONE, row(detail, 0).findViewById(R.id.chat_item_fail).getVisibility());
    }

    @Test
    public void unsentTextIsKeptAsDraft() throws Exception {
        SmsDetailActivity detail = write("第一条");
        ((EditText) detail.findViewById(R.id.sms_input_content)).setText("还没写完");
        detail.findViewById(R.id.left_back_icon).performClick();

        // Reopened as a reply to PEER (iswrite false), the screen restores the unsent text and
        // lists only the one message sent.
        Intent reply = new Intent(app, SmsDetailActivity.class).putExtra("number", PEER).putExtra("iswrite", false);
        detail = Robolectric.buildActivity(SmsDetailActivity.class, reply).setup().get();
        assertEquals("还没写完", ((EditText) detail.findViewById(R.id.sms_input_content)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.smsdetail_list)).getAdapter().getItemCount());
    }

    @Test
    public void pastPeerIsSuggestedAsRecipient() throws Exception {
        write("你好");
        // A new-message screen with an empty number lists past peers as suggestions. After one
        // write, PEER is the only one.
        Intent write = new Intent(app, SmsDetailActivity.class).putExtra("number", "").putExtra("iswrite", true);
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class, write).setup().get();
        ViewGroup suggestions = detail.findViewById(R.id.smsdetail_namelineBreakLayout);
        assertEquals(1, suggestions.getChildCount());
        suggestions.getChildAt(0).performClick();
        ((EditText) detail.findViewById(R.id.sms_input_content)).setText("再见");
        // There is no notice this time, because write already accepted it. So one press sends and
        // the inbox holds 2.
        detail.findViewById(R.id.sms_send_tv).performClick();
        settle(2000);
        assertEquals(2, server.backend.inbox.get(PEER).size());
    }

    @Test
    public void recipientIsPickedFromContacts() throws Exception {
        // Registers the contacts provider and grants READ_CONTACTS so the screen can read the
        // picked contact.
        Robolectric.setupContentProvider(ContactFragmentTest.Contacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent write = new Intent(app, SmsDetailActivity.class).putExtra("number", "").putExtra("iswrite", true);
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class, write).setup().get();
        detail.findViewById(R.id.input_num_btn).performClick();
        // The picker starts an activity for a result. Answering with the URI for contact id 2
        // makes the screen look up that contact's number.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        ((EditText) detail.findViewById(R.id.sms_input_content)).setText("你好");
        detail.findViewById(R.id.sms_send_tv).performClick();
        // Nothing has been sent yet in this test, so the first-send notice appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        detail.findViewById(R.id.sms_send_tv).performClick();
        settle(2000);
        // The message lands under the number the provider gives for contact 2, not under PEER.
        assertEquals(1, server.backend.inbox.get("13800000004").size());
    }
}
