/*
 * Resets a package's native directory. It deletes the path PathResolver gives for the package
 * name, recreates it, adds an empty lib subdirectory inside it and then returns 0.
 */
package app.hook;

import java.io.File;

public final class NativeLibDirInstaller implements PathInitializer {
    @Override
    public final int initialize(PackageSettings setting, BoolFlags userState, int userId) {
        File nativeRoot = PathResolver.resolve(setting.packageInfo.packageName);
        FileUtils.deleteRecursively(nativeRoot);
        File dir = PathResolver.resolve(setting.packageInfo.packageName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File libDir = new File(PathResolver.resolve(setting.packageInfo.packageName), "lib");
        if (!libDir.exists()) {
            libDir.mkdirs();
        }
        return 0;
    }
}
