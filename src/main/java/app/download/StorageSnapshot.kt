/*
 * Holds one package's storage figures for one user, in bytes, as an immutable record.
 */
package app.download

data class StorageSnapshot(
    val packageName: String,
    val userId: Int,
    val appBytes: Long,
    val cacheBytes: Long,
    val dataBytes: Long,
    val totalBytes: Long
) {
    /**
     * Prints under the DrataLorStorageSnapshot name rather than the class name. totalBytes is
     * shown as it was stored, not summed from the other three fields.
     */
    override fun toString(): String {
        return "DrataLorStorageSnapshot(" +
            "packageName=" + packageName +
            ", userId=" + userId +
            ", appBytes=" + appBytes +
            ", cacheBytes=" + cacheBytes +
            ", dataBytes=" + dataBytes +
            ", totalBytes=" + totalBytes +
            ")"
    }

}
