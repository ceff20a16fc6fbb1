// Stand-in for the QQ open SDK entry point (not served): only the permission flag the callers set.
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
