// Stand-in for the Umeng push vivo vendor channel (not served): accepts registration; no vendor channel exists here.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
