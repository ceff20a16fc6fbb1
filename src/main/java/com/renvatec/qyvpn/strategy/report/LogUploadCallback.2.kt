package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.io.File

class LogUploadCallback(private val file: File, private val reporter: StrategyReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
  override fun onSuccess(data: String?, reqFlagParam: Any?) {
    QyAccToolUtils.Companion.getInstance().writeLog("=======>加速日志上报成功")

    // The file is deleted only after a successful upload.
    try {
      this.file.delete()
    } catch (e: Exception) {
      e.printStackTrace()
    }

    this.reporter.setLogUploading(false)
  }

  override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
    QyAccToolUtils.Companion.getInstance().writeLog("=======>加速日志上报失败!(" + httpCode + ')' + errMsg)

    // 8388608 is 8 × 1024 × 1024 bytes; a file at or under that size stays on disk.
    try {
      // Drop the log file once it exceeds 8 MB
      if (this.file.length() > 8388608L) {
        this.file.delete()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    // The uploading flag is cleared on both outcomes, even when deletion throws.
    this.reporter.setLogUploading(false)
    return false
  }
}
