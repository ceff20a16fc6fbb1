/*
 * Resolves activity queries against the virtual package manager before the host. It finds the
 * intent and the resolved-type string after it, then queries virtual packages for the caller's uid
 * and the current user. Some Google account intents are retargeted to com.google.android.gms
 * first. Matches must pass isResolvableByPackage against the host uid's packages. Non-empty
 * results are returned, wrapped as a parceled list when the feature flag requires it.
 * HostIntentGuard intents get an empty result; all other calls fall through to the real method.
 */
package app.hook;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class QueryIntentActivitiesProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object result;
        Intent intent = (Intent) ArgUtils.findArgOfClass(Intent.class, args);
        // With no intent there is nothing to resolve virtually, so the host answers the query.
        if (intent == null) {
            return method.invoke(proxy, args);
        }
        // The argument after the intent is its resolved type
        String resolvedType = null;
        int intentIndex = -1;
        // The intent is searched for again to learn its index, because findArgOfClass returns only
        // the value.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if ((arg != null && arg.getClass() == Intent.class) || Intent.class.isInstance(arg)) {
                intentIndex = i;
                break;
            }
        }
        // If the intent is the last argument, resolvedType stays null. For args [intent,
        // "image/png", 0], resolvedType becomes "image/png"; for [intent, 0], it stays null.
        if (intentIndex >= 0 && intentIndex + 1 < args.length) {
            Object candidate = args[intentIndex + 1];
            if (candidate instanceof String) {
                resolvedType = (String) candidate;
            }
        }
        int callingUid = PackageManagerStub.extractUidFromArgs(args);
        int userId = ProcessInfo.getUserId();
        JYBoxCore core = JYBoxCore.instance;
        VirtualPackageManager virtualManager = VirtualPackageManager.instance;
        boolean gmsInstalled = virtualManager.isInstalled("com.google.android.gms", userId);
        String targetPackage = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
        // preAddAllowed decides below whether com.google.android.gms is passed to the filter as an
        // extra allowed package. isPreAddAccountAllowed separately decides whether the intent is
        // rewritten.
        boolean preAddAllowed = PackageManagerStub.matchesPreAddAccount(
                targetPackage,
                intent.getPackage(),
                intent.getAction(),
                gmsInstalled
        );
        Intent effectiveIntent = intent;
        if (PackageManagerStub.isPreAddAccountAllowed(
                targetPackage,
                intent.getPackage(),
                intent.getAction(),
                gmsInstalled)) {
            // A copy is changed, so the caller's intent keeps its original package and only the
            // virtual query sees com.google.android.gms.
            effectiveIntent = new Intent(intent);
            effectiveIntent.setPackage("com.google.android.gms");
            Log.println(
                    Log.DEBUG,
                    "PackageManagerStub",
                    "QueryIntentActivities: normalized empty Google account package to com.google.android.gms, action="
                            + intent.getAction()
            );
        }
        List<ResolveInfo> virtualMatches = virtualManager.queryIntentActivities(
                callingUid,
                userId,
                effectiveIntent,
                resolvedType
        );
        List<ResolveInfo> filtered = new ArrayList<>();
        if (virtualMatches != null && !virtualMatches.isEmpty()) {
            String[] installedHostPackages = virtualManager.getPackagesForUid(PackageManagerStub.resolveHostUid());
            // A null package list is treated as empty, so the filter loop needs no null checks.
            if (installedHostPackages == null) {
                installedHostPackages = new String[0];
            }
            for (ResolveInfo info : virtualMatches) {
                if (PackageManagerStub.isResolvableByPackage(
                        info,
                        installedHostPackages,
                        preAddAllowed ? "com.google.android.gms" : null
                )) {
                    filtered.add(info);
                }
            }
        }
        if (!filtered.isEmpty()) {
            result = filtered;
            Log.println(Log.DEBUG, "PackageManagerStub",
                    "QueryIntentActivities: virtual matches=" + filtered.size()
                            + ", action=" + intent.getAction()
                            + ", package=" + intent.getPackage());
            if (FeatureFlags.isParceledListRequired()) {
                return ParceledListFactory.createParceledList(filtered);
            }
            return result;
        }
        // This is reached only when no virtual match survived. For these intents an empty result
        // is returned instead of letting the host resolve them.
        if (HostIntentGuard.isTrustedHostIntent(intent, gmsInstalled)) {
            Log.println(Log.WARN, "PackageManagerStub", "QueryIntentActivities: blocked Google fallback to host: " + intent);
            result = filtered;
            if (FeatureFlags.isParceledListRequired()) {
                return ParceledListFactory.createParceledList(filtered);
            }
            return result;
        }
        return method.invoke(proxy, args);
    }
}
