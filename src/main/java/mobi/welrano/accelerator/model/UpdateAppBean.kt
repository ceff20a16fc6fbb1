/*
 * Wraps a nullable Data block beside an integer status, so callers must check both for null.
 */
package mobi.welrano.accelerator.model

data class UpdateAppBean(
    val `data`: Data?,
    val status: Int?
) {
    /**
     * The update, constraint and has_gray fields stay raw Ints, and no conversion happens here.
     */
    data class Data(
        val apk_file_url: String?,
        val constraint: Int?,
        val has_gray: Int?,
        val new_build_version: String?,
        val new_md5: String?,
        val new_version: String?,
        val target_size: Double?,
        val update: Int?,
        val update_log: String?
    )
}
