/*
 * Replaces package-name arguments through ArgUtils and forwards the call to the proxy object; any
 * exception is logged with an error prefix and the call returns null.
 */
package app.hook;

import java.lang.reflect.Method;

public final class OverScrollerHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
    {
        try
        {
            ArgUtils.replacePackageArgs(args);
            return method.invoke(proxy, args);
        }
        catch (Exception e)
        {
            LogUtil.logException(e, new StringBuilder("Error in Oplus Over Scroller Extension Implementation hook: "), 5, "");
            return null;
        }
    }
}
