package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Replaces a leading package name argument with the host package name
public final class PackageNameProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object thisObj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Only a String first argument is replaced. Null or non-String arguments pass through
        // untouched.
        if (args != null && args.length > 0 && (args[0] instanceof String)) {
            args[0] = JYBoxCore.INSTANCE.hostInfo.getPackageName();
        }
        return method.invoke(thisObj, args);
    }
}
