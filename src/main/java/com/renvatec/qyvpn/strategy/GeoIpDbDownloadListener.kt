/*
 * Download listener for the GeoIP database file that ignores progress until completion. It then
 * checks the downloaded .tmp file's MD5 against the route file's expected value. On a match it
 * deletes the first old file when a current path exists, sets the strategy's flag to 2 and its
 * path to the .db name, and renames the file. On a mismatch or a missing file it sets the flag to
 * 1 only if a previous path exists, so the older database path stays in place.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMd5Util
import com.qy.net.requester.listener.OnQyNetDownloadProgressListener

internal class GeoIpDbDownloadListener(
    private val downloadFile: java.io.File,
    private val routeFile: UnifiedInitConfigBean.GlobalRouteFile,
    private val strategy: QyUnifiedProcessStrategy,
    private val oldFiles: List<java.io.File>?,
) : OnQyNetDownloadProgressListener {

    override fun onProgress(isCompleted: Boolean, curProgress: Double, progressFormat: String?, curDownloaded: Long, total: Long) {
        if (isCompleted) {
            // The verified download is renamed from .tmp to .db
            val saveFilePath = downloadFile.absolutePath.replace(".tmp", ".db")
            val saveFile = downloadFile
            if (saveFile.exists()) {
                val downFileMd5 = QyMd5Util.getInstance()
                    .fileMd5(saveFile)
                // Case is ignored, so hex digests in either case match, and a null computed digest
                // counts as a mismatch.
                if (downFileMd5 != null && downFileMd5.equals(routeFile.md5, true)) {
                    if (!strategy.useGeoIpDbFilePath.isNullOrBlank()) {
                        oldFiles?.get(0)?.delete()
                    }
                    strategy.useGeoIpDbFileFlag = 2
                    strategy.useGeoIpDbFilePath = saveFilePath
                    saveFile.renameTo(java.io.File(strategy.useGeoIpDbFilePath))
                } else {
                    // With no previous path the flag keeps whatever value it already had.
                    if (!strategy.useGeoIpDbFilePath.isNullOrBlank()) {
                        strategy.useGeoIpDbFileFlag = 1
                    }
                }
                QyAccToolUtils.getInstance().writeLog(
                    "=====geoIp====download====ok=>saveFilePath:${saveFile.absolutePath}," +
                            "downFileMd5:$downFileMd5,useGeoIpDbFilePath:${strategy.useGeoIpDbFilePath}"
                )
            } else {
                if (!strategy.useGeoIpDbFilePath.isNullOrBlank()) {
                    strategy.useGeoIpDbFileFlag = 1
                }
                QyAccToolUtils.getInstance().writeLog(
                    "=====geoIp====download====err=>saveFilePath:${saveFile.absolutePath}," +
                            "useGeoIpDbFilePath:${strategy.useGeoIpDbFilePath}"
                )
            }
        }
    }
}
