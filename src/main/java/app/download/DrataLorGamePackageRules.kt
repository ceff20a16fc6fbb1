/*
 * Three permission flags that decide whether update, import or download may be offered.
 */
package app.download

internal data class DrataLorGamePackageRules(
    val allowImport: Boolean,
    val allowDownload: Boolean,
    val allowUpdate: Boolean
)
