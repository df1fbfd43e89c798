package com.evrovan.oschinese.mvp.main.dialtel_contact.dialtel;

import com.evrovan.oschinese.mvp.base.MvpView;

/**
 * Contract of the dial pad tab.
 */
public interface DialtelContract {

    interface DialtelView extends MvpView {
        /** The number typed on the pad. */
        String getPhoneNumber();

        /** Puts a number on the pad; null or empty leaves it as it is. */
        void showNumber(String number);
    }
}
