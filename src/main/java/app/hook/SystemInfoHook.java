/*
 * Answers every intercepted call with the MD5 of the core's device-info id, ignoring the
 * arguments.
 */
package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

public final class SystemInfoHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return Md5Utils.md5(JYBoxCore.instance.deviceInfo.getId());
    }
}
