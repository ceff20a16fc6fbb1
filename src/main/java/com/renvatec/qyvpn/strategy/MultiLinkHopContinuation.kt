/*
 * One step of the strategy's walk over multi-link hops. It forwards the nodes collected for this
 * hop to onMultiLinkNodes when any were collected, and otherwise logs a skip. It then asks the
 * strategy to handle the hop at hopIndex + 1.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils

internal class MultiLinkHopContinuation(
    private val array: org.json.JSONArray,
    private val onMultiLinkNodes: (String, org.json.JSONArray, ArrayList<QyAcctNodeBean.Node>) -> Unit,
    private val hopKey: String,
    private val nodes: ArrayList<QyAcctNodeBean.Node>,
    private val strategy: QyUnifiedProcessStrategy,
    private val hops: List<QyAcctNodeBean>?,
    private val hopIndex: Int,
    private val onComplete: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        if (array.length() > 0) {
            onMultiLinkNodes(hopKey, array, nodes)
        } else {
            QyAccToolUtils.getInstance().writeLog("=====handle====multiLinkHop==other====skip=>$hopKey")
        }
        // Continue with the next hop
        strategy.handleMultiLinkHopMultiZoneNodes(hops, hopIndex + 1, onMultiLinkNodes, onComplete ?: {})
    }
}
