// Stand-in for the MSA OAID SDK's native loader (com.bun.miitmdid, not served): nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
