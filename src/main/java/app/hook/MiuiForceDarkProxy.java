package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class MiuiForceDarkProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Arguments are filtered in place before forwarding. Any failure is logged and answered
        // with null instead of being thrown.
        try {
            ArgUtils.replacePackageArgs(args);
            return method.invoke(proxy, args);
        } catch (Exception e) {
            LogUtil.logException(e, new StringBuilder("Error in MIUI Force Dark Config hook: "), Log.WARN, "IXiaomiMiuiServicesProxy");
            return null;
        }
    }
}
