package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

/**
 * Returns the host package name passed through {@link Md5Utils#md5}.
 */
public final class HostPackageHook extends ProxyHandler {

    /**
     * Every call returns the digest of the host package name, whatever method or arguments were
     * passed.
     */
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        String packageName = JYBoxCore.instance.hostInfo.getPackageName();
        return Md5Utils.md5(packageName);
    }
}
