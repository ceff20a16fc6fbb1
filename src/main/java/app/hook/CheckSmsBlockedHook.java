package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Always reports not blocked, without asking the target.
 */
public final class CheckSmsBlockedHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Log.println(Log.DEBUG, "MiuiSecurityManagerProxy",
                "CheckSmsBlocked: Returning false (not blocked)");
        return false;
    }
}
