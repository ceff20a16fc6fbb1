// Stand-in for the Umeng push Meizu vendor channel (not served): accepts registration; no vendor channel exists here.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
