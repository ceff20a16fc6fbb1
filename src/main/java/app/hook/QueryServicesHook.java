/*
 * Resolves an intercepted service query against the virtual package manager instead of the host.
 * With no Intent among the arguments, the call is forwarded unchanged. Otherwise
 * VirtualPackageManager supplies the matches, and an empty result may gain one service from the
 * virtual com.google.android.gms package that GoogleApiServiceCompat selects. Non-empty results
 * are returned as a ParceledList or a plain list, depending on FeatureFlags. An empty result is
 * forwarded to the host only when HostIntentGuard.isTrustedHostIntent returns false; otherwise the
 * empty list is returned.
 */
package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class QueryServicesHook extends ProxyHandler {
    @Override
    public final Object invoke(Object self, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Intent intent = (Intent) ArgUtils.findArgOfClass(Intent.class, args);
        if (intent == null) {
            return method.invoke(self, args);
        }
        
        // flags comes from PackageManagerStub.extractUidFromArgs and userId from
        // ProcessInfo.getUserId; every lookup below uses both.
        int flags = PackageManagerStub.extractUidFromArgs(args);
        int userId = ProcessInfo.getUserId();
        
        if ("com.google.android.gms.games.internal.connect.service.START".equals(intent.getAction())) {
            Log.println(Log.DEBUG, "PackageManagerStub", "QueryIntentServices: checking Play Games connect service: " + intent + ", flags=" + flags + ", userId=" + userId);
        }
        
        JYBoxCore core = JYBoxCore.instance;
        VirtualPackageManager virtualPm = VirtualPackageManager.instance;
        List<ResolveInfo> results = virtualPm.queryIntentServices(intent, flags, userId);
        // A null answer is replaced by a mutable list so the GMS fallback can add to it and
        // neither return path hands back null.
        if (results == null) results = new ArrayList<>();
        
        // Route unmatched Google actions to the virtual GMS package
        if (results.isEmpty()) {
            ResolveTarget target = GoogleApiServiceCompat.findTarget(intent);
            // The fallback applies only when a target is found, it names no explicit
            // targetPackage, and GoogleApiServiceCompat enables it for this user. The service must
            // also exist in the virtual package manager, which the getServiceInfo call checks.
            boolean isAllowed = target != null && target.targetPackage == null && 
                                GoogleApiServiceCompat.isEnabled(target, userId);
            
            ResolveInfo gmsService = null;
            if (isAllowed) {
                ServiceInfo serviceInfo = virtualPm.getServiceInfo(
                    new ComponentName("com.google.android.gms", target.className), 
                    flags, userId
                );
                if (serviceInfo != null) {
                    gmsService = new ResolveInfo();
                    gmsService.serviceInfo = serviceInfo;
                }
            }
            
            if (gmsService != null) {
                Log.println(Log.DEBUG, "PackageManagerStub", "QueryIntentServices: routed Google action to virtual GMS service: " + intent);
                results.add(gmsService);
            }
        }
        
        if (!results.isEmpty()) {
            return FeatureFlags.requiresParceledList() ? ParceledListFactory.createParceledList(results) : results;
        }
        
        // Google intents must not fall back to the host's services
        if (!HostIntentGuard.isTrustedHostIntent(intent, virtualPm.isPackageAvailable("com.google.android.gms", userId))) {
            return method.invoke(self, args);
        }
        
        Log.println(Log.WARN, "PackageManagerStub", "QueryIntentServices: blocked Google fallback to host: " + intent);
        return FeatureFlags.requiresParceledList() ? ParceledListFactory.createParceledList(results) : results;
    }
}
