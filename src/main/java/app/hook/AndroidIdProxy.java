/*
 * Forwards a settings read to the target. If the setting name contains one of four ID-related
 * substrings and the read gave null, "0" or empty text, it returns a generated mock ID instead.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AndroidIdProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        try {
            Log.println(Log.DEBUG, "AndroidIdProxy", "AndroidId: Handling read call");
            Object result = method.invoke(proxy, args);

            if (args != null && args.length > 0 && (args[0] instanceof String)) {
                String settingName = (String) args[0];

                // Matching is by case-sensitive substring. For example, name "android_id" with
                // result "0" is replaced, while the same name with any other non-empty result is
                // passed through.
                if ((settingName.contains("android_id") ||
                     settingName.contains("ANDROID_ID") ||
                     settingName.contains("secure_id") ||
                     settingName.contains("device_id")) &&
                    (result == null || "0".equals(result.toString()) || "".equals(result.toString()))) {

                    Log.println(Log.WARN, "AndroidIdProxy", "AndroidId: Invalid Android ID read detected, returning mock ID");
                    return MockAndroidId.generateMockAndroidId();
                }
            }

            return result;

        } catch (Exception e) {
            // Any exception, including one from the first forwarded call, makes the call run once
            // more; that result or exception goes straight to the caller.
            LogUtil.warn("AndroidIdProxy", "AndroidId: Read error, returning original result", e);
            return method.invoke(proxy, args);
        }
    }

}
