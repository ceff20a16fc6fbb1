package com.renvatec.qyvpn.strategy.report

import android.content.Context
import unnamed.SpUtils

class ClearEventLogTask(private val context: Context, private val reporter: StrategyReporter) : Function0<Unit> {
  override fun invoke() {
    // Removes the whole event list that AppendEventLogTask builds under this key.
    SpUtils.remove(this.context, this.reporter.spKey)
  }
}
