// Stand-in for the Umeng push huawei vendor channel (not served): accepts registration; no vendor channel exists here.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
