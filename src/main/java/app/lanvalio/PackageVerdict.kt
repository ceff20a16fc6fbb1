package app.lanvalio

/**
 * What verifyFile found for a cached plugin file.
 */
internal enum class PackageVerdict {
    VALID,
    MISSING,
    MD5_MISMATCH,
    PACKAGE_MISMATCH,
}
