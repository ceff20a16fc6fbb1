// Stand-in for the MSA OAID SDK (not served): certificates are accepted, and InitSdk answers 1008612 (device not
// supported) without calling the listener, so no OAID is read.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static void setGlobalTimeout(long millis) {
        globalTimeout = millis;
    }

    public static int InitSdk(Context context, boolean isSdkLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
