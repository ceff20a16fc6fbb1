/*
 * Returns true only for two distinct positive uids where the caller is exactly
 * com.google.android.gms and the target is that package or a dot-suffixed sub-name such as
 * com.google.android.gms.x; a null or empty target gives false. A shared untyped ThreadLocal is
 * also exposed.
 */
package app.hook;

public abstract class GmsPackageUtils {
    public static final ThreadLocal threadLocal = new ThreadLocal();

    public static boolean isGmsPackagePair(String callingPackage, String targetPackage, int callingUid, int targetUid) {
        return callingUid > 0 && targetUid > 0 && callingUid != targetUid && "com.google.android.gms".equals(callingPackage) && targetPackage != null && (targetPackage.length() != 0) && ("com.google.android.gms".equals(targetPackage) || targetPackage.startsWith("com.google.android.gms."));
    }
}
