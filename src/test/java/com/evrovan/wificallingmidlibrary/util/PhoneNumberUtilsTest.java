/*
 * Checks that PhoneNumberUtils.encrypt changes an SMS body and that decrypt restores it exactly,
 * using text that mixes Chinese, full-width punctuation, ASCII letters, digits and spaces, so
 * multibyte characters must survive.
 */
package com.evrovan.wificallingmidlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SMS body crypto that MOSMS and MISSED_MSG rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberUtilsTest {
    @Test
    public void smsBodyRoundTrip() {
        String text = "你好，今晚八点见 hello 123";
        String sealed = PhoneNumberUtils.encrypt(text);
        assertNotEquals(text, sealed);
        assertEquals(text, PhoneNumberUtils.decrypt(sealed));
    }
}
