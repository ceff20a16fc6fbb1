package app.hook;

/**
 * Where a Google API intent is routed: the GMS service class that serves it, and the package the
 * intent is addressed to when that is not GMS (null: the virtual GMS serves it).
 */
public final class ResolveTarget {
    public final String className;
    public final String targetPackage;

    public ResolveTarget(String className, String targetPackage) {
        this.className = className;
        this.targetPackage = targetPackage;
    }
}
