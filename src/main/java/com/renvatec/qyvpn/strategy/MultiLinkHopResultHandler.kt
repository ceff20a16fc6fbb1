/*
 * Turns calculated multi-link hop paths into a best area, alternative areas and optional backup
 * paths for the caller's callbacks. When no primary path exists, it reports an error instead and
 * uses the error context JSON to tell a ban apart from missing data. For GetShowZoneNodes calls,
 * it also stores the results in the strategy's two cache maps under cacheKey.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.ZoneNodeCallTag
import unnamed.JsonUtils

class MultiLinkHopResultHandler(
    private val onError: ((code: Int?, msg: String?, errCtx: String?) -> Unit)?,
    private val callTag: ZoneNodeCallTag,
    private val strategy: QyUnifiedProcessStrategy,
    private val cacheKey: String,
    private val onSuccess: (MultiLinkHopResBean?, ArrayList<MultiLinkHopResBean>?, ArrayList<MultiLinkHopResBean>?) -> Unit,
    private val backupFlag: Boolean?
) : (ArrayList<MultiLinkHopResBean>?, ArrayList<MultiLinkHopResBean>?, String?) -> Unit {
    override fun invoke(
        primaryPaths: ArrayList<MultiLinkHopResBean>?,
        backupPaths: ArrayList<MultiLinkHopResBean>?,
        errCtx: String?
    ) {
        if (primaryPaths.isNullOrEmpty()) {
            val jsonResult = JsonUtils.parseJsonObject(errCtx)
            // A ban is reported only when the error context parses as JSON with error_code -6,
            // giving code 405 and the banned message. Any other case gives 245 and the no-data
            // message.
            val isBanned = jsonResult?.has("error_code") == true &&
                    -6 == jsonResult.optInt("error_code")

            onError?.invoke(
                if (isBanned) 405 else 245,
                QyAccelerator.peekInstance()?.qyApplication?.getString(
                    if (isBanned) {
                        R.string.msg_node_banned_fail
                    } else {
                        R.string.msg_multi_link_data_null
                    }
                ),
                "MultiLinkHopPathsErr:${errCtx}"
            )
            return
        }

        // With several areas, pick the one whose first node has the lowest delay
        val bestNode = primaryPaths
            .takeIf { it.size > 1 }
            ?.run {
                var bestArea: MultiLinkHopResBean? = null
                // Areas with no first-node delay are skipped, and only delays below 9999.0 can
                // win. If none qualifies, the null result falls back to the first area. For
                // example, delays 80, 35 and 120 pick the second area.
                var minDelay = 9999.0
                forEach {
                    val delay = it?.nodes?.getOrNull(0)?.delay ?: return@forEach
                    if (delay < minDelay) {
                        minDelay = delay
                        bestArea = it
                    }
                }
                bestArea
            }
            ?: primaryPaths.firstOrNull()

        // Alternatives exist only when there are several areas: the areas whose area differs from
        // the best one's and whose nodes are non-null, with an empty result turned into null.
        val backupList = bestNode?.takeIf { primaryPaths.size > 1 }?.let { best ->
            primaryPaths.filter { it?.area != best.area }
                .filterTo(ArrayList()) { it?.nodes != null }
                .ifEmpty { null }
        }

        if (callTag == ZoneNodeCallTag.GetShowZoneNodes) {
            ArrayList<MultiLinkHopResBean>().apply {
                bestNode?.also { add(it) }
                backupList?.also { addAll(it.filterNotNull()) }
                if (null == strategy.cacheMultiLinkHopMainAreaNodeMap) {
                    strategy.cacheMultiLinkHopMainAreaNodeMap = HashMap()
                }
                strategy.cacheMultiLinkHopMainAreaNodeMap?.put(cacheKey, ArrayList(filterNotNull()))
                if (strategy.cacheMultiLinkHopBackupAreaNodeMap == null) {
                    strategy.cacheMultiLinkHopBackupAreaNodeMap = HashMap()
                }
                backupPaths?.let { strategy.cacheMultiLinkHopBackupAreaNodeMap?.put(cacheKey, it) }
            }
        }
        // Backup paths reach onSuccess only when backupFlag is true.
        onSuccess.invoke(
            bestNode,
            backupList,
            if (true == backupFlag) backupPaths else null
        )
    }
}
