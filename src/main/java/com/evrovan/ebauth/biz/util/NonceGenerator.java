/*
 * Produces a one-time value by MD5-hashing the stored auth seed followed by a counter, then
 * advancing that counter. The method is synchronized, so two calls through it never reuse a
 * counter.
 */
package com.evrovan.ebauth.biz.util;

import android.content.Context;

import com.evrovan.ebauth.biz.crypto.Md5Util;

public class NonceGenerator {


    public static synchronized String nextId(Context context) {
        AuthStateStore authStateStore = AuthStateStore.getInstance(context);
        int nc = authStateStore.getNc();
        // Example: seed text "s" with nc 5 hashes "s5", and the counter becomes 6.
        String md5 = Md5Util.md5(authStateStore.getAuthSeed().toString() + nc);
        authStateStore.setNc(nc + 1);
        return md5;
    }
}
