// Stand-in for the Umeng push honor vendor channel (not served): accepts registration; no vendor channel exists here.
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    public static void register(Context context) {
    }
}
