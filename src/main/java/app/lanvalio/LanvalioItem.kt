package app.lanvalio

/**
 * One plugin of the lanvalio list, checked by buildLanvalioItem: package, download address and a
 * lowercase md5 are always present. cacheKey names its download task and cached file.
 */
internal data class LanvalioItem(
    val sourceIndex: Int,
    val packageName: String,
    val versionName: String,
    val versionCode: Long?,
    val downloadUrl: String,
    val fileMd5: String,
) {
    val cacheKey: String
        get() = LanvalioUtil.buildCacheKey(packageName, fileMd5)
}
