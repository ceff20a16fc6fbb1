// Stand-in for Tencent Bugly's crash reporting (not served): crash reporting is a service this
// build does not have, so initialising and tagging the app version are accepted and nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context) {
    }

    public static void setAppVersion(Context context, String version) {
    }
}
