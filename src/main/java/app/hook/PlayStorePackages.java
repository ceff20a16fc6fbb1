package app.hook;

import compat.SigningInfoHelper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

public abstract class PlayStorePackages {

    /**
     * Only these two package names get synthesized info.
     */
    public static boolean isPlayStorePackage(String pkg) {
        return "com.android.vending".equals(pkg) || "com.google.android.play.games".equals(pkg);
    }

    /**
     * Returns null for any other package. Without baseInfo the version is "0"/0 and there are no
     * signatures. With baseInfo its fields are copied, but the app name, the system flag and
     * callerUid always replace the base values.
     */
    public static PackageInfo createPackageInfo(String pkg, int flags, int callerUid, PackageInfo baseInfo) {
        if (!isPlayStorePackage(pkg)) {
            return null;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "0";
        info.versionCode = 0;
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.name = "com.google.android.play.games".equals(pkg) ? "Google Play Games" : "Google Play Store";
        appInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        appInfo.uid = callerUid;
        info.applicationInfo = appInfo;
        if (baseInfo != null) {
            info.packageName = baseInfo.packageName != null ? baseInfo.packageName : pkg;
            info.versionName = baseInfo.versionName;
            info.versionCode = baseInfo.versionCode;
            info.firstInstallTime = baseInfo.firstInstallTime;
            info.lastUpdateTime = baseInfo.lastUpdateTime;
            info.installLocation = baseInfo.installLocation;
            info.gids = baseInfo.gids;
            info.requestedPermissions = baseInfo.requestedPermissions;
            info.requestedPermissionsFlags = baseInfo.requestedPermissionsFlags;
            info.signatures = baseInfo.signatures;
            ApplicationInfo baseApp = baseInfo.applicationInfo;
            // Copies the base ApplicationInfo so the overrides below leave baseInfo's own object
            // unchanged.
            appInfo = baseApp == null ? new ApplicationInfo() : new ApplicationInfo(baseApp);
            appInfo.packageName = pkg;
            appInfo.name = "com.google.android.play.games".equals(pkg) ? "Google Play Games" : "Google Play Store";
            appInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
            appInfo.uid = callerUid;
            info.applicationInfo = appInfo;
        }
        // Callers that asked for signatures get an empty array, never null.
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[0];
        }
        // signingInfo exists only from API 28 (P) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && (flags & PackageManager.GET_SIGNING_CERTIFICATES) != 0
                && baseInfo != null) {
            SigningInfoHelper.applySigningInfo(info, baseInfo.signingInfo);
        }
        return info;
    }

    public static String describePackageInfo(PackageInfo info) {
        if (info == null) {
            return "packageInfo=null";
        }
        // -1 marks a null signatures array, so it differs from an empty one (0).
        int signatureCount = info.signatures == null ? -1 : info.signatures.length;
        boolean signingInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null;
        return "legacySignatures=" + signatureCount + ", signingInfo=" + signingInfo;
    }
}
