// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served). InitSdk() answers the listener at once with this
// install's OAID: a random id kept in the app's preferences, as a reset advertising id would be.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_oaid_stand_in", Context.MODE_PRIVATE);
        if (!sp.contains("oaid")) sp.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        final String oaid = sp.getString("oaid", null);
        listener.OnSupport(true, () -> oaid);
        return 0;
    }
}
