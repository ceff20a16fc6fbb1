package app.hook;

import java.util.List;

/** An APK to install: its base path, its split APK paths, version name and version code. */
public final class ApkLocation {
    public final String path;
    public final List<String> splitPaths;
    public final List<String> files;
    public final String versionName;
    public final long versionCode;

    public ApkLocation(String path, List<String> splitPaths, String versionName, long versionCode) {
        this.path = path;
        this.splitPaths = splitPaths;
        this.files = splitPaths;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
}
