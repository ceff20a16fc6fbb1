/*
 * Holds a game's download metadata as parsed fields plus two mutable address fields, and derives a
 * local file name whose extension follows the decoded address. isXapk builds on that name, so
 * decodeDownloadAddress must be set first, or both methods return their not-available result.
 */
package mobi.welrano.accelerator.model

/**
 * 游戏下载信息
 */
data class DownloadDetail(
    val app_name: String?,
    val app_type: String?,
    val cn_name: String?,
    val download_addr: String?,
    val download_type: Int?,
    val game_download_status: Int?,
    val game_update_status: Int?,
    val game_file_size: String?,
    val game_icon: String?,
    val game_id: Int?,
    val game_version: String?,
    val game_version_code: Long?,
    val update_logs: String?,
    val national_game: Int?,
    val is_config_limit: Int?
) {
    //下载地址（解密后的地址）
    var decodeDownloadAddress: String? = null
    var obbApkFileAddress: String? = null

    /**
     * xapk > apks > apk
     */
    fun getDownloadFileName(): String? {
        if (decodeDownloadAddress == null) {
            return null
        }
        var downloadFileName =
            app_name + "_" + game_version
        downloadFileName =
            downloadFileName.replace(" ", "_")
        downloadFileName =
            downloadFileName.replace(":", "")
        // xapk is tested first and apk last because apk is a substring of the other two; e.g.
        // app_name Foo Bar, version 1.0 and an address containing xapk give Foo_Bar_1.0.xapk.
        if (decodeDownloadAddress!!.contains(
                "xapk"
            )
        ) {
            downloadFileName += ".xapk"
        } else if (decodeDownloadAddress!!.contains(
                "apks"
            )
        ) {
            downloadFileName += ".apks"
        } else if (decodeDownloadAddress!!.contains(
                "apk"
            )
        ) {
            downloadFileName += ".apk"
        } else {
            downloadFileName = ""
        }
        return downloadFileName
    }

    /**
     * 游戏下载格式是否是xapk格式
     */
    fun isXapk(): Boolean {
        // Both a null name and the empty name for an unknown format give false.
        val downloadFileName = getDownloadFileName()
        return if (downloadFileName == null)
                false else downloadFileName.endsWith(".xapk", true)
    }
}
