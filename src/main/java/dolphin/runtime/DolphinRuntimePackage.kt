/*
 * One configured runtime package; its key pairs the config index with the package name, so
 * duplicate names stay distinct.
 */
package dolphin.runtime

data class DolphinRuntimePackage(
    val index: Int,
    val title: String,
    val packageName: String,
    val downloadUrl: String,
) {
    fun key(): String = "runtime:$index:$packageName"
}
