/*
 * Enumerates three package formats as constants: APK, APKS and XAPK.
 */
package app.download

enum class PackageFormat {
    APK,
    APKS,
    XAPK;
}
