package app.hook;

import java.io.File;

/**
 * Maps the paths a guest uses for its own data (/data/data/&lt;pkg&gt;, /data/user/&lt;u&gt;/&lt;pkg&gt;) to
 * its data directory in the space; every other path stays as it is.
 */
public final class PathRedirector {
    public static final PathRedirector instance = new PathRedirector();

    private PathRedirector() {
    }

    public String redirect(String path) {
        String packageName = ProcessInfo.getPackageName();
        if (path == null || packageName == null || PathResolver.rootDir == null) {
            return path;
        }
        int userId = ProcessInfo.getUserId();
        for (String prefix : new String[]{"/data/data/" + packageName, "/data/user/" + userId + "/" + packageName}) {
            if (path.equals(prefix) || path.startsWith(prefix + "/")) {
                File dataDir = PathResolver.resolve(userId, packageName);
                return dataDir.getAbsolutePath() + path.substring(prefix.length());
            }
        }
        return path;
    }
}
