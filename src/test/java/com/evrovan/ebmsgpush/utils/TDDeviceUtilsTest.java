/*
 * Sets the manufacturer that the device reports and checks that exactly one of the four vendor
 * checks matches each known maker, and none matches an unknown one.
 */
package com.evrovan.ebmsgpush.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The push vendor that EbPushDelegate picks follows the device maker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TDDeviceUtilsTest {
    /**
     * Joins the name of every check that matches, so a double match would show as two names run
     * together and no match as an empty string.
     */
    private static String vendor(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        return (TDDeviceUtils.isOppo() ? "oppo" : "") + (TDDeviceUtils.isVivo() ? "vivo" : "")
                + (TDDeviceUtils.isHuawei() ? "huawei" : "") + (TDDeviceUtils.isXiaomi() ? "xiaomi" : "");
    }

    @Test
    public void vendorFollowsTheManufacturer() {
        // The spellings mix upper, lower and title case, so the checks have to accept each maker's
        // usual spelling.
        assertEquals("oppo", vendor("OPPO"));
        assertEquals("vivo", vendor("vivo"));
        assertEquals("huawei", vendor("HUAWEI"));
        assertEquals("xiaomi", vendor("Xiaomi"));
        assertEquals("", vendor("samsung"));
    }
}
