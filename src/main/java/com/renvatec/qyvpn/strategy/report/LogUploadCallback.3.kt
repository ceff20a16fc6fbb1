package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.io.File

internal class LogUploadCallback(
    private val file: File,
    private val reporter: QyAccStatisticsReporter,
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
        // A failed delete is only printed, so logUploaded is still reset afterwards.
        try {
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        reporter.logUploaded = false
    }

    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
        try {
            // drop the log file once it grows past 8 MiB
            if (file.length() > 8 * 1024 * 1024) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // logUploaded is reset on both outcomes. After a failure, a file of 8 MiB or less stays in
        // place.
        reporter.logUploaded = false
        return false
    }
}
