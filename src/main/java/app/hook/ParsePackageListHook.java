package app.hook;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ParsePackageListHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Args are filtered in place before forwarding. Any exception, including one thrown by the
        // target, returns an empty list instead of propagating.
        try {
            ArgUtils.replacePackageArgs(args);
            return method.invoke(proxy, args);
        } catch (Exception e) {
            Log.w("ISystemSensorManagerProxy", "Error in parsePackageList hook: " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
