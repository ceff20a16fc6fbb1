/*
 * Exposes native checks of the running CPU architecture; the static block loads native-lib when
 * the class initializes, before any of these methods can run.
 */
package com.beldarex.huaxindou.ndk;

public class CPUFrameworkHelper {
    static {
        System.loadLibrary("native-lib");
    }

    // Architecture checking functions
    public static native boolean isArm64Cpu();
    public static native boolean isArmCpu();
    public static native boolean isArm7Compatible();
    public static native boolean isX86_64Cpu();
    public static native boolean isX86Cpu();
    public static native boolean isMips64Cpu();
    public static native boolean isMipsCpu();
}
