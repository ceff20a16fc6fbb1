/*
 * Ignores the call's arguments and returns the current settings value wrapped by
 * RuntimeResults.wrap.
 */
package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

public final class RuntimeInfoHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return RuntimeResults.wrap(JYBoxCore.instance.settings.get());
    }
}
