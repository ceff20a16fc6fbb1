package app.hook;

/** Finds where a package's APKs are (PackageSourceProvider: the host's installed packages). */
public interface ServiceLocator {
    ApkLocation findProvider(String packageName);
}
