/*
 * Stand-in for com.qy.app.secguard.NativeUtil, the loader of the app protector's native library
 * (libqyguard, not to be had). In the protected app, classesNInit0(n) runs the protector's setup
 * of a class when the class is first loaded. The classes here are plain Java/Kotlin, so there is
 * nothing to set up: each call does nothing and no native library is loaded.
 * (src/main/java/com/qy/app/secguard/NativeUtil.java, the native declaration, stays out of the build.)
 */
package com.qy.app.secguard;

public class NativeUtil {

    public static void classesInit0(int i) {
    }

    public static void classes2Init0(int i) {
    }

    public static void classes3Init0(int i) {
    }

    public static void classes4Init0(int i) {
    }

    public static void classes5Init0(int i) {
    }

    public static void classes6Init0(int i) {
    }
}
