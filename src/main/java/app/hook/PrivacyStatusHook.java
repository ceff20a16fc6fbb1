/*
 * Answers an intercepted call with true without forwarding it, logging the first argument as the
 * package name, or "unknown" when there are no arguments.
 */
package app.hook;

import java.lang.reflect.Method;

public final class PrivacyStatusHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        String packageName = args.length > 0 ? (String) args[0] : "unknown";
        LogHelper.logPrinter("SetAppPrivacyStatus: Bypassing privacy status for ", 3, packageName, "MiuiSecurityManagerProxy");
        return Boolean.TRUE;
    }
}
