/*
 * Loads the qyguard native library when the class is first initialised, and exposes six static
 * native entry points that each take one int.
 */
package com.qy.app.secguard;

public class NativeUtil {

    public static native void classes2Init0(int i);

    public static native void classes3Init0(int i);

    public static native void classes4Init0(int i);

    public static native void classes5Init0(int i);

    public static native void classes6Init0(int i);

    public static native void classesInit0(int i);

    static {
        System.loadLibrary("qyguard");
    }
}
