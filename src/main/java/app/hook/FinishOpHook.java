/*
 * Intercepts an app-ops finish call and logs the op name when that op is tracked. It returns null
 * without invoking the real method, and it ignores any error from the lookup.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class FinishOpHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            int code = (Integer) args[0];
            String op = AppOpsNames.getOpName(code);

            if (op != null && AppOpsNames.isTracked(op)) {
                Log.println(Log.DEBUG, "h7", "AppOps FinishOp: Finishing operation: " + op);
            }
        } catch (Throwable t) {

        }

        // The call is not forwarded.
        return null;
    }
}
