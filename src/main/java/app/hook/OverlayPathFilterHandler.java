/*
 * Proxy handler that returns null, without calling through, when the first argument is a path
 * containing "resource-cache", "@idmap", ".frro" or "systemui"; every other call is forwarded by
 * reflection.
 */
package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class OverlayPathFilterHandler extends ProxyHandler {
        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            // The first argument must exist and be a String; otherwise the cast or the index
            // throws before anything is forwarded.
            String path = (String) args[0];
            if (path != null && (path.contains("resource-cache") || path.contains("@idmap") || 
                path.contains(".frro") || path.contains("systemui") || 
                path.contains("data@resource-cache@"))) {
                "Blocking problematic overlay path: ".concat(path);
                return null;
            }
            // Null paths and paths without a match are passed on with the arguments unchanged.
            return method.invoke(proxy, args);
        }
    }
