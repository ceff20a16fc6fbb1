package app.download3

import app.download.PackageFormat

/**
 * Maps a split count to a package format.
 */
object ImportFormatPicker {
    /**
     * Any split (count above 0) needs APKS; 0 or a negative count gives APK.
     */
    fun formatFor(splitCount: Int): PackageFormat = if (splitCount > 0) PackageFormat.APKS else PackageFormat.APK
}
