package app.hook;

import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * InstallSourceProxy
 *
 * <p>
 * Answers installer-source queries for virtual packages with a Play Store installation source.
 * Other packages are passed to the host only when they are allowed or Play Store packages.
 */
public final class InstallSourceProxy extends ProxyHandler {
    /**
     * Virtual packages installed for the current user get a built Play Store source. If building
     * it fails, they fall through to the host rule at the end. Other packages reach the host only
     * when they are in AllowedPackages or are Play Store packages; all the rest get null.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The first String argument is taken as the package name. When there is none, both
        // branches are skipped and null is returned.
        String packageName = (String) ArgUtils.findArgOfClass(String.class, args);
        if (packageName != null) {
            int userId = ActivityThreadHelper.getUserId();

            JYBoxCore core = JYBoxCore.instance;
            VirtualPackageManager localHost = VirtualPackageManager.INSTANCE;

            if (localHost.isInstalled(packageName, userId) && packageName != null && packageName.length() > 0) {
                Object playstoreSource = null;

                try {
                    Class<?> installSourceInfoClass = Class.forName("android.content.pm.InstallSourceInfo");
                    Class<?> signingInfoClass = Class.forName("android.content.pm.SigningInfo");

                    // Stays 0 when PACKAGE_SOURCE_STORE does not exist on the running platform.
                    int packageSourceStore = 0;
                    try {
                        packageSourceStore = Class.forName("android.content.pm.PackageInstaller")
                                .getField("PACKAGE_SOURCE_STORE").getInt(null);
                    } catch (Throwable ignored) {
                    }

                    Constructor<?> constructor;

                    // The six-argument hidden constructor is tried first. The four-argument one is
                    // used only when the first does not exist.
                    try {
                        constructor = installSourceInfoClass.getDeclaredConstructor(String.class, signingInfoClass, String.class, String.class, String.class, int.class);
                        constructor.setAccessible(true);
                        playstoreSource = constructor.newInstance("com.android.vending", null, null, "com.android.vending", "com.android.vending", packageSourceStore);
                    } catch (NoSuchMethodException ignored) {
                        try {
                            constructor = installSourceInfoClass.getDeclaredConstructor(String.class, signingInfoClass, String.class, String.class);
                            constructor.setAccessible(true);
                            playstoreSource = constructor.newInstance("com.android.vending", null, null, "com.android.vending");
                        } catch (Throwable innerError) {
                            LogUtil.logException(innerError, StringBuilders.of("GetInstallSourceInfo: unable to create Play Store source for ", packageName, ": "), Log.WARN, "PackageManagerStub");
                        }
                    } catch (Throwable outerError) {
                        LogUtil.logException(outerError, StringBuilders.of("GetInstallSourceInfo: unable to create Play Store source for ", packageName, ": "), Log.WARN, "PackageManagerStub");
                    }
                } catch (Throwable error) {
                    LogUtil.logException(error, StringBuilders.of("GetInstallSourceInfo: unable to create Play Store source for ", packageName, ": "), Log.WARN, "PackageManagerStub");
                }

                // A null source means construction failed and was logged. The package then goes
                // through the allow-list check below.
                if (playstoreSource != null) {
                    Log.println(Log.DEBUG, "PackageManagerStub", "GetInstallSourceInfo: virtual package " + packageName + " -> com.android.vending");
                    return playstoreSource;
                }
            }
        }

        if (packageName != null && (AllowedPackages.packages.contains(packageName) || PlayStorePackages.isPlayStorePackage(packageName))) {
            return method.invoke(proxy, args);
        }

        return null;
    }
}
