/*
 * Makes a random 32-character hex string from a UUID with its dashes removed and stores it through
 * InitPrefs as the new AES key; start is the only public entry.
 */
package com.evrovan.ebauth.biz.crypto;

import android.content.Context;
import android.util.Log;

import com.evrovan.ebauth.biz.util.InitPrefs;

import java.util.UUID;

public class KeyGenerator {
    private static final String TAG = "a";
    private static void generateKey(Context context) {
        String akey = UUID.randomUUID().toString().replace("-", "");
        InitPrefs.setAesNewKey(akey, context);
        Log.i(TAG, "aesnew key generated");
    }

    public static void start(Context context) {
        generateKey(context);
    }
}
