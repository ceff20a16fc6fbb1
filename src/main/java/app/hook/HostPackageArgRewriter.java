/*
 * Rewrites an argument array in place: the first String that names a package installed in the
 * virtual package manager for the current user is replaced with the host app's package name.
 */
package app.hook;

import base.jy.space.JYBoxCore;

public abstract class HostPackageArgRewriter {
    public static void replaceHostPackageArg(Object[] args) {
        if (args != null) {
            int length = args.length;
            for (int i = 0; i < length; i++) {
                Object originalArg = args[i];
                if (originalArg instanceof String) {
                    String packageName = (String) originalArg;
                    // The user id is read again for every String argument.
                    int userId = ActivityThreadHelper.getUserId();
                    VirtualPackageManager virtualPackageManager = VirtualPackageManager.INSTANCE;
                    if (virtualPackageManager.isInstalled(packageName, userId)) {
                        String hostPackage = JYBoxCore.INSTANCE.hostEnv.getHostPackage();
                        args[i] = hostPackage;
                        // Only one argument is replaced: for ("com.a", "com.b") with both
                        // installed, only index 0 changes.
                        return;
                    }
                }
            }
        }
    }
}
