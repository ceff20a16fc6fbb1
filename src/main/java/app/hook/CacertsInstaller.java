/*
 * Redirects a package's CA-certificate directory. installForPackage builds a CacertsCopier over
 * the system and Conscrypt APEX cacerts directories and the package's directory for the current
 * user. applyCertificates then looks up the package's stored entry, runs the copy only when that
 * entry is enabled, and writes the outcome back to the store. Failures become a CertResult whose
 * reason is the exception message, or the exception's simple class name when the message is null
 * or empty.
 */
package app.hook;

import java.io.File;

public abstract class CacertsInstaller {

    public static void installForPackage(String packageName) {
        int userId;
        try {
            // The user id comes from the current process and picks which per-user package
            // directory receives the certificates.
            userId = ActivityThreadHelper.getUserId();
        File systemCacertsDir = new File("/system/etc/security/cacerts");
        File apexCacertsDir = new File("/apex/com.android.conscrypt/cacerts");
        // Both cacerts locations go to the copier; which one is read is decided inside
        // CacertsCopier.apply.
        applyCertificates(packageName, CacertsRedirectStore.getInstance(),  new CacertsCopier(systemCacertsDir, apexCacertsDir, new UnusedPlaceholder()), PathResolver.getPackageDir(userId, packageName));
        } catch (Throwable e) {
            new StringBuilder("applyForPackage failed package=").append(packageName);
            String message = e.getMessage();
            // For example, a NullPointerException with no message gives the reason
            // "NullPointerException".
            String reason = (message == null || message.length() == 0) ? e.getClass().getSimpleName() : message;
            CertResult.failure(reason);
        }

    }

    public static ApplyResult applyCertificates(String packageName,  CacertsRedirectStore cacertsRedirectStore, CacertsCopier cacertsCopier, File file) {
        // A null name becomes the empty string, so it fails the package-name check below instead
        // of throwing.
        String trimmedPackageName = packageName == null ? "" : packageName.trim();
        if (!CacertsRedirectStore.isValidPackageName(trimmedPackageName)) {
            return new ApplyResult(CertResult.failure("invalid package"));
        }
        if (cacertsRedirectStore == null) {
            return new ApplyResult(CertResult.failure("cacerts runtime dependency is null"));
        }
        CertResult entry = cacertsRedirectStore.getEntry(trimmedPackageName);
        // A disabled entry is returned as it is, with no copy and no store write.
        if (!entry.enabled) {
            return new ApplyResult(entry);
        }
        try {
            HookEntry applyResult = cacertsCopier.apply(trimmedPackageName, file, entry);
            // The new entry keeps the enabled flag and options and takes path and hash from the
            // copy result. The copy result's source becomes the reason only when the copy did not
            // succeed, so a successful apply stores an empty reason.
            CertResult updatedEntry = new CertResult(entry.enabled, entry.options, applyResult.trustedPath, applyResult.fileHash, applyResult.enabled ? "" : applyResult.source);
            cacertsRedirectStore.putEntry(trimmedPackageName, updatedEntry);
            StringBuilder sb = new StringBuilder("apply package=");
            sb.append(trimmedPackageName);
            sb.append(", success=");
            sb.append(applyResult.enabled);
            sb.append(", copied=");
            sb.append(applyResult.level);
            sb.append(", source=");
            sb.append(applyResult.trustedPath);
            sb.append(", redirect=");
            sb.append(applyResult.fileHash);
            sb.append(", reason=");
            sb.append(applyResult.source);
            return new ApplyResult(updatedEntry);
        } catch (Throwable e) {
            String message = e.getMessage();
            String reason = (message == null || message.length() == 0) ? e.getClass().getSimpleName() : message;
            // Path and hash are cleared so the stored entry does not point at a partly copied
            // result.
            CertResult failedEntry = new CertResult(entry.enabled, entry.options, "", "", reason);
            // A failing store write is swallowed so the caller still receives the failed entry
            // rather than a second exception.
            try {
                cacertsRedirectStore.putEntry(trimmedPackageName, failedEntry);
            } catch (Throwable ignored) {
            }
            StringBuilder sb = new StringBuilder("apply failed package=");
            sb.append(trimmedPackageName);
            return new ApplyResult(failedEntry);
        }
    }
}
