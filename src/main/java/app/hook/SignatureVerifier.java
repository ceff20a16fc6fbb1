package app.hook;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

/** The signatures a package info carries: its signing certificates, else the old signatures field. */
public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    public static Signature[] getSignatures(PackageInfo info) {
        SigningInfo signing = info.signingInfo;
        if (signing != null) {
            Signature[] signers = signing.hasMultipleSigners() ? signing.getApkContentsSigners()
                    : signing.getSigningCertificateHistory();
            if (signers != null) {
                return signers;
            }
        }
        return info.signatures == null ? new Signature[0] : info.signatures;
    }
}
