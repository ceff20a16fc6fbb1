/*
 * Looks up a package installed on the host and describes where its APK files are: the base APK
 * path, the split APK paths, the version name and a version code read through GooglePackages.
 * Returns null when the host does not know the package or reports no application info.
 */
package app.hook;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import base.jy.space.JYBoxCore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PackageSourceProvider implements ServiceLocator {
    @Override
    public final ApkLocation findProvider(String packageName) {
        PackageManager pm = JYBoxCore.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null) {
                return null;
            }

            List<String> splitSourceDirs;
            if (appInfo.splitSourceDirs == null) {
                splitSourceDirs = Collections.emptyList();
            } else {
                // The split paths are copied into a read-only list, so callers cannot change the
                // array inside ApplicationInfo through it; a package with no splits gets an empty
                // list.
                String[] splitDirs = Arrays.copyOf(appInfo.splitSourceDirs, appInfo.splitSourceDirs.length);
                if (splitDirs == null || splitDirs.length == 0) {
                    splitSourceDirs = Collections.emptyList();
                } else {
                    splitSourceDirs = Collections.unmodifiableList(Arrays.asList(splitDirs));
                }
            }

            return new ApkLocation(appInfo.sourceDir, splitSourceDirs, packageInfo.versionName, GooglePackages.getVersionCode(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
