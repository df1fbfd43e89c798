// Stand-in for the call engine (com.cyvabex.cloud.lemon), which no registry serves: only the members the app calls.
package com.cyvabex.cloud.lemon;

/** User addressing: a user id of a given type becomes a call URI. */
public final class MtcUser {
    /** Id type 3: a phone number. */
    public static final int EN_MTC_USER_ID_PHONE = 3;

    public static String Mtc_UserFormUri(int type, String id) {
        return (type == EN_MTC_USER_ID_PHONE ? "phone:" : "username:") + id;
    }
}
