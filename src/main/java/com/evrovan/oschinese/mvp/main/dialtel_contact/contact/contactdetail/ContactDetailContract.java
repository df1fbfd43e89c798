/*
 * Declares what the contact detail page shows: the contact's photo, and its numbers under the
 * display name.
 */
package com.evrovan.oschinese.mvp.main.dialtel_contact.contact.contactdetail;

import android.graphics.Bitmap;

import com.evrovan.oschinese.mvp.base.MvpView;

import java.util.List;

/**
 * Contract of one contact's detail page.
 */
public interface ContactDetailContract {

    interface DetailView extends MvpView {
        void showHeaderBitmap(Bitmap headerPhoto);

        void showContacts(List<String> phoneNumbers, String displayName);
    }
}
