// Stand-in for a ROM-detection library (com.linsh.rom, not served; the app calls l.c(context)): tells the ROM
// from the device maker in android.os.Build.
package com.linsh.rom;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class l {
    public static k c(Context context) {
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        if (maker.contains("huawei") || maker.contains("honor")) return k.EMUI;
        if (maker.contains("meizu")) return k.Flyme;
        if (maker.equals("lge") || maker.equals("lg")) return k.LG;
        if (maker.contains("xiaomi") || maker.contains("redmi")) return k.MIUI;
        if (maker.contains("sony")) return k.Sony;
        if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) return k.ColorOS;
        if (maker.contains("letv") || maker.contains("leeco")) return k.EUI;
        if (maker.contains("samsung")) return k.SamSung;
        if (maker.contains("smartisan")) return k.SmartisanOS;
        return k.Other;
    }
}
