/*
 * Fourth step of the chain: asks the strategy to parse the split-flow config and hands the result
 * to the flow callback.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class DomainSplitStartAction(
    private val strategy: GameAccStrategy,
    private val jsonObject: JSONObject?,
    private val info: QyAcctGameInfo
) : () -> Unit {

    override fun invoke() {
        strategy.parseSplitFlowConfig(DomainSplitFlowCallback(strategy, jsonObject, info))
    }
}
