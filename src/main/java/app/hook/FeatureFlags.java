package app.hook;

import android.os.Build;

/**
 * The platform checks the hooks branch on: which form a framework call, field or file takes on
 * this Android version. Callers also named it AndroidVersionCheck.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Android O (26): IApplicationThread$Stub.asInterface, IStorageManager. */
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean useStorageManager() {
        return isAtLeastO();
    }

    /** Android N (24): package queries answer a ParceledListSlice. */
    public static boolean isParceledListRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isParceledListEnabled() {
        return isParceledListRequired();
    }

    public static boolean requiresParceledList() {
        return isParceledListRequired();
    }

    /** Android N (24): device-protected (encrypted) data directories. */
    public static boolean hasEncryptedDataDirs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Android L (21): the ABI fields of ApplicationInfo. */
    public static boolean needsLegacyAbiFields() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Android P (28): static collectCertificates(Package, boolean), SigningInfo, the non-boot http jar. */
    public static boolean isModernPackageParser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean supportsSigningInfo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean hasLegacyHttpJar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Android Q (29): scoped storage. */
    public static boolean isScopedStorageEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android R (30): the calls that gained an attribution/feature argument. */
    public static boolean isNewerSdk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isNewLayout() {
        return isNewerSdk();
    }
}
