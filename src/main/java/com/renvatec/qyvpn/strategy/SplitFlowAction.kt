/*
 * When invoked, it asks the strategy to run the split-flow call for the game info it was built
 * with.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo

class SplitFlowAction(
        private val strategy: QyUnifiedProcessStrategy,
        private val info:QyAcctGameInfo
):()->Unit {
    override fun invoke() {
            strategy.execUnifiedApiAccSplitFlow(info)
    }
}
