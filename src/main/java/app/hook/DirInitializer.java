package app.hook;

import java.io.File;

/**
 * A {@link PathInitializer} that clears a package's {@code lib/} directory
 * and ensures the standard app directory hierarchy exists.
 */
public final class DirInitializer implements PathInitializer {
    /**
     * Always returns 0, because failures of the delete or of mkdirs are not reported.
     */
    @Override
    public final int initialize(PackageSettings ps, BoolFlags userState, int userId) {
        String pkg = ps.packageInfo.packageName;

        // 1. Wipe the stale lib directory.
        File appDir = PathResolver.getAppDir(userId, pkg);
        // Everything under lib is removed on every call.
        FileUtils.deleteRecursively(new File(appDir, "lib"));

        // 2. Ensure the standard sub-directories exist.
        File root = PathResolver.getAppDir(userId, pkg);
        // mkdirs creates missing parents, so the sub-directory calls below would also create the
        // app directory.
        if (!root.exists()) root.mkdirs();

        File cache = new File(PathResolver.getAppDir(userId, pkg), "cache");
        if (!cache.exists()) cache.mkdirs();

        File files = new File(PathResolver.getAppDir(userId, pkg), "files");
        if (!files.exists()) files.mkdirs();

        File databases = new File(PathResolver.getAppDir(userId, pkg), "databases");
        if (!databases.exists()) databases.mkdirs();

        File external = PathResolver.getExternalDir(userId, pkg);
        if (!external.exists()) external.mkdirs();

        return 0;
    }
}
