/*
 * Answers getPackageInfo calls in three tiers. The virtual package manager is asked first, then
 * Play Store packages get a synthesized answer. Next, the real result is returned only for names
 * in AllowedPackages; any other package gets null.
 */
package app.hook;

import android.content.pm.PackageInfo;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PackageInfoHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        PackageInfo packageInfo = null;
        // Expects args[0] to be the package name and args[1] the flags, converted through
        // ArgUtils.toInt.
        String packageName = (String) args[0];
        int flags = ArgUtils.toInt(args[1]);
        JYBoxCore core = JYBoxCore.instance;
        PackageInfo virtualInfo = VirtualPackageManager.INSTANCE.getPackageInfo(packageName, flags, ActivityThreadHelper.getUserId());
        if (virtualInfo != null) {
            // Virtual results pass through PermissionFlags before being returned.
            PermissionFlags.flagSensitivePermissions(virtualInfo);
            return virtualInfo;
        }
        PackageInfo packageInfo2;
        if (PlayStorePackages.isPlayStorePackage(packageName)) {
            int hostUid = JYBoxCore.instance.hostUid;
            try {
                // The host's real info is optional. If this call throws, packageInfo stays null
                // and createPackageInfo still builds a result from the name, the flags and the
                // host UID.
                packageInfo = (PackageInfo) method.invoke(who, args);
            } catch (Throwable e) {
                LogUtil.logException(e, new StringBuilder("GetPackageInfo: Host package info unavailable: "), 5, "PackageManagerStub");
            }
            packageInfo2 = PlayStorePackages.createPackageInfo(packageName, flags, hostUid, packageInfo);
            Log.println(Log.DEBUG, "PackageManagerStub", StringBuilders.of("GetPackageInfo: Providing Google package fallback info for ", packageName, ", ").append(PlayStorePackages.describePackageInfo(packageInfo2)).toString());
            return packageInfo2;
        }
        if (AllowedPackages.PACKAGE_NAMES.contains(packageName)) {
            // Exceptions from the real call propagate from here, since this path has no catch.
            return method.invoke(who, args);
        }
        return null;
    }
}
