package app.hook;

import android.content.pm.ApplicationInfo;

/** The guest application this process is bound to (ProcessInfo.bindApplication): its info, process and LoadedApk. */
public final class BoundApplication {
    public final ApplicationInfo info;
    public final String processName;
    /** The framework's android.app.LoadedApk of the guest package. */
    public final Object loadedApk;

    public BoundApplication(ApplicationInfo info, String processName, Object loadedApk) {
        this.info = info;
        this.processName = processName;
        this.loadedApk = loadedApk;
    }

    @Override
    public String toString() {
        return info.packageName + "/" + processName;
    }
}
