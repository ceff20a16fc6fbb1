/*
 * Input for installApp; a non-blank expectedPackageName must match the installed package.
 */
package app.download

data class DrataLorInstallRequest(
    val sourcePath: String,
    val format: PackageFormat,
    val expectedPackageName: String? = null,
    val userId: Int = 0,
)
