/*
 * Second step of the domain-split chain: runs the strategy's expiry check and passes it the
 * proceed step to run next.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class DomainSplitPrepareAction(
    private val strategy: GameAccStrategy,
    private val jsonObject: JSONObject?,
    private val info: QyAcctGameInfo
) : () -> Unit {

    override fun invoke() {
        strategy.checkExpireDetail(DomainSplitProceedAction(strategy, jsonObject, info))
    }
}
