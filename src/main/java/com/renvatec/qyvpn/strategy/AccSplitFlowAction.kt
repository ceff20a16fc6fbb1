/*
 * Packs a strategy and game info into a zero-argument function that runs
 * execUnifiedApiAccSplitFlow on that info.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo

/**
 * 动分流处理类
 */
class AccSplitFlowAction(private val strategy: QyUnifiedProcessStrategy, private val info: QyAcctGameInfo)
    : () -> Unit{
    override fun invoke() {
        strategy.execUnifiedApiAccSplitFlow(info)
    }
}
