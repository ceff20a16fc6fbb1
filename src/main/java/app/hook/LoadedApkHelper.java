package app.hook;

/** Reads a framework android.app.LoadedApk by reflection. */
public final class LoadedApkHelper {
    private final Object loadedApk;

    public LoadedApkHelper(Object loadedApk) {
        this.loadedApk = loadedApk;
    }

    /** The class loader of the package's code; null when it cannot be had. */
    public ClassLoader getClassLoader() {
        try {
            return (ClassLoader) new ReflectHelper(loadedApk.getClass()).method("getClassLoader", new Class[0]).call(loadedApk);
        } catch (Throwable t) {
            LogUtil.warn("LoadedApkHelper", "LoadedApk.getClassLoader() failed", t);
            return null;
        }
    }
}
