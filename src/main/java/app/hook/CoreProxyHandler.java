/*
 * Replies to every intercepted call with the MD5 of the host package name, whatever method or
 * arguments arrive.
 */
package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

public final class CoreProxyHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {

        String packageName = JYBoxCore.instance.hostInfo.getPackageName();

        return Md5Utils.md5(packageName);
    }
}
