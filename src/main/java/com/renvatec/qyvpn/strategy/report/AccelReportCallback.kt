/*
 * Reports the result of an attempt-report request to the log and, for the main channel only,
 * updates the reporter's pending attempt state. On success the pending attemptBean goes through a
 * serialize round trip into lastAttemptBean and is then cleared. On failure only the
 * attemptReported flag is reset, so the pending bean stays on the reporter.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

class AccelReportCallback(private val isSubChannel: Boolean?, private val reporter: StrategyReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
  override fun onSuccess(data: String?, reqFlagParam: Any?) {
    QyAccToolUtils.Companion.getInstance().writeLog("=======>" + (if (true == this.isSubChannel) "子通道" else "") + "加速尝试上报成功")
    // A null isSubChannel counts as the main channel here, because only an explicit true skips the
    // state changes.
    if (true != this.isSubChannel) {
      // Keep a copy of the reported bean, then drop the pending one
      val serialized = QyAccToolUtils.Companion.getInstance().serializeObject(this.reporter.attemptBean)
      this.reporter.lastAttemptBean = QyAccToolUtils.Companion.getInstance().getSerializedObject(serialized) as QyAccLagoFastAttemptBean?
      this.reporter.attemptBean = null
      this.reporter.attemptReported = false
    }
  }

  override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
    QyAccToolUtils.Companion.getInstance().writeLog("=======>" + (if (true == this.isSubChannel) "子通道" else "") + "加速尝试上报失败!(" + httpCode + ')' + errMsg)
    if (true != this.isSubChannel) {
      // attemptBean is left untouched so a later report can still send the same attempt.
      this.reporter.attemptReported = false
    }

    return false
  }
}
