package mobi.welrano.accelerator.model

/**
 * 游戏下载详情的回调bean
 */
data class DownloadDetailsResponseBean(
    val timestamp: Int?,
    val download_detail: DownloadDetail?
)
