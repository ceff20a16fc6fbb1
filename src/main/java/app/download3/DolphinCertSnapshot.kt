/*
 * Certificate download state; defaults to paused with zero progress.
 */
package app.download3

data class DolphinCertSnapshot(
    val state: DownloadState = DownloadState.PAUSED,
    val progressPercent: Int = 0,
    val filePath: String = "",
    val errorMessage: String = ""
)
