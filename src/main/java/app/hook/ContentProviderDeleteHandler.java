/*
 * Rewrites package arguments and forwards a content provider delete to the target. Any exception,
 * from the rewrite or from the call, is logged as a warning and reported as zero rows deleted.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class ContentProviderDeleteHandler extends ProxyHandler {
    public ContentProviderDeleteHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        try {
            ArgUtils.replacePackageArgs(args);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.println(Log.WARN, "IContentProviderProxy", "Error in delete hook: " + e.getMessage());
            return 0;
        }
    }
}
