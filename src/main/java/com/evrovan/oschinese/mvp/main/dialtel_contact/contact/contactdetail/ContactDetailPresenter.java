/*
 * Fills the contact detail page from the arguments it was opened with, then from the phone's
 * contacts provider when refreshContact runs, and starts a call or a message to one number.
 * numbers, name and contactId are kept between calls. loadArguments must come first, because
 * refreshContact and the photo both need contactId.
 */
package com.evrovan.oschinese.mvp.main.dialtel_contact.contact.contactdetail;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of one contact's detail page. The arguments carry "number" (the numbers), "name" and
 * "contactId"; refreshContact reads the numbers again from the phone's contacts.
 */
public class ContactDetailPresenter extends BasePresenter<ContactDetailContract.DetailView> {
    private final String tag = ContactDetailPresenter.class.getSimpleName();
    private final Context context;
    private List<String> numbers = new ArrayList<>();
    private String name;
    private String contactId;

    public ContactDetailPresenter(Context context) {
        this.context = context;
    }

    public void loadArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        // Without a "number" list, the previous list is kept and shown; it is empty at first.
        if (arguments.getStringArrayList("number") != null) {
            numbers = arguments.getStringArrayList("number");
        }
        name = arguments.getString("name");
        contactId = arguments.getString("contactId");
        // view is used without a null check, so the page must already be attached.
        view.showContacts(numbers, name);
        showPhoto();
    }

    public void refreshContact() {
        if (contactId == null) {
            return;
        }
        List<String> found = new ArrayList<>();
        // Reads the phone data rows of this contact and keeps only the number column, taken by
        // index 0.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                found.add(cursor.getString(0));
            }
            cursor.close();
        }
        JLog.d(tag, "refreshContact " + contactId + " numbers " + found.size());
        // An empty result, from a contact with no numbers or a failed query, leaves the numbers
        // from the arguments on screen.
        if (!found.isEmpty()) {
            numbers = found;
            view.showContacts(numbers, name);
            showPhoto();
        }
    }

    private void showPhoto() {
        if (contactId == null) {
            return;
        }
        // contactId must be a decimal row id; anything else makes Long.parseLong throw
        // NumberFormatException.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
        // A contact with no photo gives null, and the header keeps what it had.
        if (in != null) {
            view.showHeaderBitmap(BitmapFactory.decodeStream(in));
        }
    }

    public void callNumber(String number) {
        Bundle args = new Bundle();
        // The call screen reads "peernumber" and "come"; "contactdetail" is the value for calls
        // started from this page.
        args.putString("peernumber", number);
        args.putString("come", "contactdetail");
        CallingActivity.startCallingActivity(context, args);
    }

    public void sendMessage(String number, String name) {
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("name", name);
        SmsDetailActivity.launch(context, args);
    }
}
