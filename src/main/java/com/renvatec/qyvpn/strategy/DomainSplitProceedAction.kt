/*
 * Third step of the chain: passes the start step to the strategy's proceedWith, keeping the same
 * JSON and game info.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class DomainSplitProceedAction(
    private val strategy: GameAccStrategy,
    private val jsonObject: JSONObject?,
    private val info: QyAcctGameInfo
) : () -> Unit {

    override fun invoke() {
        strategy.proceedWith(DomainSplitStartAction(strategy, jsonObject, info))
    }
}
