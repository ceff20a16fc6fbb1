package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.io.File

/**
 * vpn日志上传回复
 */
class LogUploadCallback(
    private val logFile: File,
    private val reporter: AcctReportStatisticsImpl
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
        try {
            // The log file is deleted only after a successful upload.
            logFile.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        reporter.setLogUploaded(false)
    }

    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {
        QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
        try {
            // On failure the file is kept unless it exceeds 8 MiB (8 × 1024 × 1024 = 8,388,608
            // bytes).
            if (logFile.length() > 8L * 1024 * 1024) {
                logFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reset on both paths so another upload can start.
        reporter.setLogUploaded(false)
        return false
    }
}
