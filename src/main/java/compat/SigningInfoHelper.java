package compat;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;

/** Signing details (API 28+) carried over from one PackageInfo to the one a hook builds. */
public final class SigningInfoHelper {
    private SigningInfoHelper() {
    }

    public static void applySigningInfo(PackageInfo info, SigningInfo signingInfo) {
        info.signingInfo = signingInfo;
    }
}
