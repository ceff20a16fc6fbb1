/*
 * Routes a fetched node bean to single-zone or multi-zone node handling on the strategy, first
 * reporting the zone flag it picked. Any exception is turned into an error callback with code 254.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray

class NodeMapResultHandler(
    private val onZoneFlag: ((String?) -> Unit)?,
    private val strategy: QyUnifiedProcessStrategy,
    private val tag: QyUnifiedProcessStrategy.ZoneNodeCallTag,
    private val info: QyAcctGameInfo?,
    private val onError: ((Int?, String?, String?) -> Unit)?,
    private val onResult: ((
        accMainNodeBean: QyAcctNodeBean.Node?,
        accRetryNodeBean: QyAcctNodeBean.Node?,
        multiLinkHopRuleNodeArray: JSONArray?
    ) -> Unit)?
) : Function1<QyAcctNodeBean?, Unit> {

    override fun invoke(it: QyAcctNodeBean?) {
        // A missing result callback becomes a no-op, so the strategy always receives one.
        val onResult = onResult ?: { _, _, _ -> }
        try {
            val areaKeys = it?.node_map?.keys?.toList()
            // Exactly one node_map key picks single-zone handling with that key as the zone flag.
            // Zero or several keys, or a null bean, take the multi-zone path with acct_object's
            // zone_flag or an empty string, and with node_map or an empty map.
            if (areaKeys != null && 1 == areaKeys.size) {
                val realZoneFlag = areaKeys[0]
                onZoneFlag?.invoke(realZoneFlag)
                strategy.checkHandleUnifiedUsedSingleZoneNode(
                    tag, info, it?.node_map?.get(realZoneFlag), realZoneFlag, onError, onResult
                )
            } else {
                val realZoneFlag = it?.acct_object?.zone_flag ?: ""
                onZoneFlag?.invoke(realZoneFlag)
                strategy.checkHandleUnifiedUsedMultipleZoneNode(
                    tag, info, it?.node_map ?: emptyMap(), realZoneFlag, onError, onResult
                )
            }
        } catch (exception: Exception) {
            onError?.invoke(
                254, "[${exception.message ?: exception.toString()}]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_err)}",
                exception.message
            )
        }
    }
}
