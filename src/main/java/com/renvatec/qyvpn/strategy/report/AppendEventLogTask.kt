package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SpUtils

class AppendEventLogTask(private val context: Context, private val reporter: StrategyReporter, private val eventStr: String) : Function0<Unit> {
  override fun invoke() {
    val storedEventStr = SpUtils.get(this.context, this.reporter.vpnEventKey)
    var savedEventStr: String? = storedEventStr
    // A missing value starts a new list rather than appending to "null".
    if (storedEventStr == null) {
      savedEventStr = ""
    }

    // Each event gets a trailing "-", so appending "a" then "b" stores "a-b-".
    savedEventStr = "" + savedEventStr + this.eventStr + "-"
    SpUtils.put(this.context, this.reporter.vpnEventKey, savedEventStr)
    QyAccToolUtils.Companion.getInstance().writeLog("=======>Last VpnEventStr:" + this.reporter.getVpnEventStr(this.context))
  }
}
