// Stand-in for a ROM-detection library's ROM kinds (com.linsh.rom, not served; the app names it k).
package com.linsh.rom;

public enum k {
    EMUI, Flyme, LG, MIUI, Sony, ColorOS, EUI, SamSung, SmartisanOS, Other
}
