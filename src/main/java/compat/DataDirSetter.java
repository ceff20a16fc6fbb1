package compat;

import android.content.pm.ApplicationInfo;

/** The device-protected data directory (API 24+) of an ApplicationInfo a hook builds. */
public final class DataDirSetter {
    private DataDirSetter() {
    }

    public static void set(ApplicationInfo info, String deviceProtectedDataDir) {
        info.deviceProtectedDataDir = deviceProtectedDataDir;
    }
}
