/*
 * Starts the domain-split chain by asking the strategy to select a node, then running the prepare
 * step.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class DomainSplitCancelAction(
    private val strategy: GameAccStrategy,
    private val jsonObject: JSONObject?,
    private val info: QyAcctGameInfo
) : () -> Unit {

    override fun invoke() {
        strategy.selectNodeThen(DomainSplitPrepareAction(strategy, jsonObject, info))
    }
}
