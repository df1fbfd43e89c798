/*
 * A class that cannot be constructed from outside. Its static fields hold a Context, a
 * HandlerThread and its Handler, four strings, an a_2, three c_2 references, a flag and a plain
 * Object. Every method is native, so none of its behaviour is written in Java.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;

@Keep
public class b_2 {

    @Keep
    private static boolean b;

    @Keep
    private static b_2 c;

    @Keep
    private static a_2 d;

    @Keep
    private static c_2 e;

    @Keep
    private static c_2 f;

    @Keep
    private static c_2 g;

    @Keep
    private static Context a;

    @Keep
    private static HandlerThread i;

    @Keep
    private static Handler j;

    @Keep
    private static String k;

    @Keep
    private static String l;

    @Keep
    private static String m;

    @Keep
    private static String n;

    /**
     * h is the only field with an initializer, so it exists once the class loads; the other static
     * fields stay false or null until native code sets them.
     */
    @Keep
    private static Object h = new Object();

    /**
     * A private constructor means instances can only be created inside the class, for example by
     * the native static a(Context), which returns a b_2.
     */
    @Keep
    private b_2() {
    }

    @Keep
    public static native b_2 a(Context context);

    @Keep
    private native void b(int errorCode, String errorMsg);

    @Keep
    public native void a(int errorCode, String errorMsg);

    @Keep
    public native String a();

    @Keep
    public native String a(String pkgName);

    @Keep
    public native String b(String pkgName);

    @Keep
    public native boolean b();

    @Keep
    public static native void e();

    @Keep
    private static native void f();

    @Keep
    public static native String a(String key, String defaultValue);

    @Keep
    private static native void a(Context ctx, int errorCode, String oaid);

    /**
     * These access$ methods are static and package-private, so other classes in this package can
     * call them without an instance.
     */
    @Keep
    static native a_2 access$15500();

    @Keep
    static native String access$15600(String value);

    @Keep
    static native Object access$15700();
}
