package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy for package manager resolve service calls. Virtual packages are resolved first, then Google actions are
 * routed to the virtual GMS service, and Google fallbacks to the host are blocked.
 */
public final class ResolveServiceProxy extends ProxyHandler {
    /**
     * The order matters: virtual resolution, then the GMS route, then the host guard. Running the
     * guard earlier would block Google actions that the virtual GMS can serve.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Arguments are expected as (Intent, resolvedType, flags). A shorter array or different
        // types throw here.
        Intent intent = (Intent) args[0];
        String resolvedType = (String) args[1];
        int flags = ArgUtils.toInt(args[2]);

        if (intent != null && "com.google.android.gms.games.internal.connect.service.START".equals(intent.getAction())) {
            LogUtil.logSuffix(new StringBuilder("ResolveService: checking Play Games connect service: ").append(intent)
                    .append(", flags=").append(flags).append(", resolvedType="), resolvedType, Log.DEBUG, "PackageManagerStub");
        }
        JYBoxCore core = JYBoxCore.instance;
        VirtualPackageManager localHost = VirtualPackageManager.INSTANCE;
        int userId = ActivityThreadHelper.getUserId();
        ResolveInfo virtualInfo = localHost.queryResolveInfo(flags, userId, intent, resolvedType);
        if (virtualInfo != null) {
            return virtualInfo;
        }
        userId = ActivityThreadHelper.getUserId();
        ResolveTarget target = GoogleApiServiceCompat.findTarget(intent);
        // Only routes with no package of their own and an available route are mapped to a GMS
        // component, using the route's class name.
        if (target != null && target.targetPackage == null && GoogleApiServiceCompat.isEnabled(target, userId)) {
            ServiceInfo serviceInfo = localHost.getServiceInfo(new ComponentName("com.google.android.gms", target.className), flags, userId);
            if (serviceInfo != null) {
                ResolveInfo fake = new ResolveInfo();
                fake.serviceInfo = serviceInfo;
                virtualInfo = fake;
            }
        }
        if (virtualInfo != null) {
            Log.println(Log.DEBUG, "PackageManagerStub", "ResolveService: routed Google action to virtual GMS service: " + intent);
            return virtualInfo;
        }
        boolean isGmsHost = localHost.isInstalled("com.google.android.gms", ActivityThreadHelper.getUserId());
        // When the guard accepts the intent, null is returned, so the intent never resolves to a
        // host service.
        if (HostIntentGuard.isTrustedHostIntent(intent, isGmsHost)) {
            Log.println(Log.WARN, "PackageManagerStub", "ResolveService: blocked Google fallback to host: " + intent);
            return null;
        }
        return method.invoke(proxy, args);
    }
}
