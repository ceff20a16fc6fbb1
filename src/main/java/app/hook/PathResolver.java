package app.hook;

import java.io.File;

import base.jy.space.JYBoxCore;

/**
 * Where the virtual space keeps its files, under one root (the host's files dir + "/dratalor"):
 * app/&lt;pkg&gt;/base.apk for installed guests, data/user/&lt;u&gt;/&lt;pkg&gt; for their data,
 * external/&lt;u&gt;/Android/data/&lt;pkg&gt; for their external files, system/ for the engine's own records.
 */
public final class PathResolver {
    public static File rootDir;
    public static File root;
    public static File baseDir;

    private PathResolver() {
    }

    /** Points the resolver at the host's space root (once the core is attached). */
    public static synchronized void init() {
        if (JYBoxCore.context != null) {
            init(new File(JYBoxCore.context.getFilesDir(), "dratalor"));
        }
    }

    public static synchronized void init(File spaceRoot) {
        rootDir = spaceRoot;
        root = spaceRoot;
        baseDir = spaceRoot;
    }

    /** The directory of an installed guest package. */
    public static File resolve(String packageName) {
        return new File(new File(rootDir, "app"), packageName);
    }

    /** The data directory of a guest for a space user. */
    public static File resolve(int userId, String packageName) {
        return new File(new File(rootDir, "data/user/" + userId), packageName);
    }

    public static File getApkFile(String packageName) {
        return new File(resolve(packageName), "base.apk");
    }

    public static File resolveApk(String packageName) {
        return getApkFile(packageName);
    }

    public static File getAppDir(int userId, String packageName) {
        return resolve(userId, packageName);
    }

    public static File getVirtualDataDir(int userId, String packageName) {
        return resolve(userId, packageName);
    }

    public static File getPackageDir(int userId, String packageName) {
        return resolve(userId, packageName);
    }

    /** The device-protected data directory of a guest for a space user (data/user_de/&lt;u&gt;/&lt;pkg&gt;). */
    public static File getDeviceProtectedDir(int userId, String packageName) {
        return new File(new File(rootDir, "data/user_de/" + userId), packageName);
    }

    public static File resolveExternal(int userId, String packageName) {
        return new File(new File(rootDir, "external/" + userId + "/Android/data"), packageName);
    }

    public static File getExternalDir(int userId, String packageName) {
        return resolveExternal(userId, packageName);
    }

    public static File getExternalPrivateDir(int userId, String packageName) {
        return resolveExternal(userId, packageName);
    }
}
