/*
 * Checks the contact tab against a fake contacts provider registered under the
 * com.android.contacts authority. The tab must list the provider's rows, filter them as the search
 * text changes, open call details for a tapped contact, and start the system insert screen from
 * the add button. Contacts answers every query from ROWS, filtered by a contacts/<id> path, a
 * contact_id selection or a number argument. shownNames reads names only from the RecyclerView's
 * laid-out children, so it sees only bound rows.
 */
package com.evrovan.oschinese.thirdmvp.main.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.LoggedInTestBase;
import com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail.RecordsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest extends LoggedInTestBase {

    /** The phone's contacts provider: its phone rows (contact_id, display_name, phonebook_label, number). */
    public static class Contacts extends ContentProvider {
        /**
         * The order of ROWS is the order the list is expected to show: 李四 first, then 张三.
         */
        static final String[][] ROWS = {{"1", "李四", "L", "13800000005"}, {"2", "张三", "Z", "13800000004"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // a picked contact (contacts/<id>) or the phone rows, all, of one contact or of one number
            String id = uri.getPath().startsWith("/contacts/") ? uri.getLastPathSegment() : null;
            // Each result row repeats contact_id as _id, sets has_phone_number to 1 and data2 to
            // 2, and puts the number in data1.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "contact_id", "display_name", "phonebook_label", "has_phone_number", "data1", "data2"});
            for (String[] r : ROWS) {
                // A row passes the first test when the selection is null, equals contact_id=<its
                // id>, or args[0] equals its number. Because && binds before ||, a null args fails
                // only the third check. Separately, any path id must match. For example, selection
                // contact_id=2 with no path id yields only 张三.
                if ((selection == null || selection.equals("contact_id=" + r[0]) || args != null && r[3].equals(args[0])) && (id == null || id.equals(r[0]))) {
                    c.addRow(new Object[]{r[0], r[0], r[1], r[2], 1, r[3], 2});
                }
            }
            // A query that matches nothing returns the empty cursor, not null.
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private List<String> shownNames(ContactFragment contacts) {
        RecyclerView rv = contacts.getView().findViewById(R.id.contact_recyclerView);
        List<String> names = new ArrayList<>();
        // Children without a tv_contact view are skipped, so only contact rows are counted.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_contact);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void contactsAreListedFoundBySearchAndAdded() throws Exception {
        // The provider and the read permission are both set before openTab, so the first listing
        // can read the rows.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactFragment contacts = openTab(R.id.radio_contact, ContactFragment.class);
        assertEquals(List.of("李四", "张三"), shownNames(contacts));

        ((EditText) contacts.getView().findViewById(R.id.contact_search_view)).setText("00004");
        settle(300);
        assertEquals(List.of("张三"), shownNames(contacts));
        ((EditText) contacts.getView().findViewById(R.id.contact_search_view)).setText("李");
        settle(300);
        assertEquals(List.of("李四"), shownNames(contacts));

        RecyclerView rv = contacts.getView().findViewById(R.id.contact_recyclerView);
        // After the 李 search the first child is 李四, so the details screen receives 13800000005.
        rv.getChildAt(0).findViewById(R.id.contact_item_ll).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13800000005", detail.getExtras().getString("number"));

        contacts.getView().findViewById(R.id.contactpage_add_btn_iv).performClick();
        // The add button starts an activity for a result, so its intent is read from
        // getNextStartedActivityForResult and not from getNextStartedActivity.
        assertEquals(Intent.ACTION_INSERT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
