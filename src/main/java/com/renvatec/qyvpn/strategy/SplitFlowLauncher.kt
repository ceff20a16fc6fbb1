/*
 * Deferred start of the split-flow request: when invoked, it asks the strategy to fetch the
 * split-flow config and routes the result to a SplitFlowConfigHandler bound to this game info and
 * up node.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccIpDodoUpNodeBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo

/**
 *-----------------------------------------------------------------
 * Description : 启动分流配置请求
 *-----------------------------------------------------------------
 */
internal class SplitFlowLauncher(
    private val strategy: GameAccProcessStrategy2,
    private val gameInfo: QyAcctGameInfo,
    private val upNode: AccIpDodoUpNodeBean
) : () -> Unit {
    override fun invoke() {
        strategy.fetchSplitFlowConfig(
            SplitFlowConfigHandler(
                strategy, gameInfo, upNode
            )
        )
    }
}
