// Stand-in for the Umeng push Xiaomi vendor channel (not served): accepts registration; no vendor channel exists here.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey, boolean checkProcess) {
    }
}
