package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Hook into MIUI Services.
 * Sanitizes the arguments before the call and returns null if it fails.
 */
public final class ForceDarkHook extends ProxyHandler {
    
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        try {
            // The same array is passed on after sanitizing, and an error from sanitizing is caught
            // like one from the call, giving null.
            ArgUtils.replacePackageArgs(args);
            return method.invoke(who, args);
        } catch (Exception e) {
            LogUtil.logException(
                e,
                new StringBuilder("Error in Force Dark Helper Stub Implementation hook: "),
                Log.WARN,
                "IXiaomiMiuiServicesProxy"
            );
            return null;
        }
    }
}
