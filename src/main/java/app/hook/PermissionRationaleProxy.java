package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// shouldShowRequestPermissionRationale hook: hides the rationale for virtual permissions
public final class PermissionRationaleProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object thisObj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String perm = (String) args[0];
        String pkg = (String) args[1];
        // For sensitive permissions the target is never called and false is returned. All other
        // permissions are forwarded unchanged.
        if (PermissionFlags.isSensitivePermission(perm)) {
            LogHelper.logPrinter("ShouldShowRequestPermissionRationale: Not showing rationale for virtual permission: ", 3, perm, "PackageManagerStub");
            return Boolean.FALSE;
        }
        return method.invoke(thisObj, args);
    }
}
