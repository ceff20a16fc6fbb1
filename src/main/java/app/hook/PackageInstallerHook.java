/*
 * Forwards every proxied PackageInstaller call to the real installer held in target. For
 * getMySessions only, it replaces the first String argument that names a virtual package for the
 * current user with the host's package name, on a cloned array so the caller's arguments stay
 * untouched. If that call then fails with a SecurityException, an empty parceled list is returned
 * instead; any other failure rethrows its underlying cause.
 */
package app.hook;

import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Hook into PackageInstaller.
 */
public final class PackageInstallerHook implements InvocationHandler {
    /**
     * Receives every forwarded call; the who argument is not used for dispatch.
     */
    public final Object target;

    public PackageInstallerHook(Object realPackageInstaller, Placeholder callback) {
        this.target = realPackageInstaller;
    }

    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws Throwable {
        // It changes installer package name from virtual to host app's
        String methodName = method.getName();

        if ("getMySessions".equals(methodName)) {
            args = args == null ? null: args.clone();
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    Object candidate = args[i];
                    if (candidate instanceof String) {
                        String pkg = (String) candidate;
                        // The current user id is read for each String candidate and passed to the
                        // virtual package check.
                        int userId = ActivityThreadHelper.getUserId();
                        JYBoxCore core = JYBoxCore.instance;
                        if (VirtualPackageManager.instance.isVirtualPackage(pkg, userId)) {
                            args[i] = JYBoxCore.instance.hostInfo.getPackageName();
                            String error = "Mapped virtual installer package to host for getMySessions";
                            Log.println(
                                Log.DEBUG, 
                                "PackageInstallerIdentity", 
                                error
                            );
                            // Only the first matching string is replaced; later strings stay as
                            // passed.
                            break;
                        }
                    }
                }
            }
        }
        
        try {
            // The call goes to the real installer kept in target, not to the proxy passed as who.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if ("getMySessions".equals(methodName)
                    && (cause instanceof SecurityException)) {
                Log.println(
                        Log.WARN,
                        "PackageInstallerIdentity",
                        "PackageInstaller getMySessions denied, returning empty sessions: "
                                + cause.getMessage()
                );
                return ParceledListFactory.createParceledList(new ArrayList<>());
            }
            // Throwing the cause rather than the wrapper hands callers the exception the real
            // installer raised.
            throw cause;
        }
    }
}
