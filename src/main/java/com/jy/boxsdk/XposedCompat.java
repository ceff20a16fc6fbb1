/*
 * Holds one process-wide Context in a volatile field, set through setContext.
 */
package com.jy.boxsdk;

import android.content.Context;

public final class XposedCompat {
    public static volatile Context context;

    private XposedCompat() {}

    public static void setContext(Context boxContext) {
        context = boxContext;
    }
}
