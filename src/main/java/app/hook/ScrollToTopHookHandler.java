/*
 * Proxy handler that rewrites package-name arguments in place through ArgUtils, then invokes the
 * method. Any exception is passed to LogUtil and the call returns null instead of propagating.
 */
package app.hook;

import java.lang.reflect.Method;

public final class ScrollToTopHookHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            ArgUtils.replacePackageArgs(args);
            return method.invoke(proxy, args);
        } catch (Exception e) {
            LogUtil.logException(e, new StringBuilder("Error in Oplus Scroll To Top Manager hook: "), 5, "IXiaomiMiuiServicesProxy");
            return null;
        }
    }
}
