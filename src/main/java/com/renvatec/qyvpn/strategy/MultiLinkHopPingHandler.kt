/*
 * Passes the status string from multi-link hop probing on to path calculation between two zones.
 * It first calls checkMultiLinkHopLoadStatus with null. It then gives the string to the statistics
 * object under the MultiLinkHopPingNodes key, skipped when no statistics object exists. Finally it
 * asks the strategy for primary and backup paths and hands them to a MultiLinkHopResultHandler
 * built from the same callbacks and cache key.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.ZoneNodeCallTag
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyMultiLinkHop

class MultiLinkHopPingHandler(
    private val strategy: QyUnifiedProcessStrategy,
    private val srcZoneId: Int?,
    private val dstZoneId: Int?,
    private val backupFlag: Boolean?,
    private val onError: ((code: Int?, msg: String?, errCtx: String?) -> Unit)?,
    private val callTag: ZoneNodeCallTag,
    private val cacheKey: String,
    private val onSuccess: (MultiLinkHopResBean?, ArrayList<MultiLinkHopResBean>?, ArrayList<MultiLinkHopResBean>?) -> Unit
) : (String?) -> Unit {
    override fun invoke(curStatusReturnStr: String?) {
        QyMultiLinkHop.checkMultiLinkHopLoadStatus(null)
        strategy.qyAccStatistics?.getBooleanParam(
            curStatusReturnStr,
            QyAccReportStatistics.ParamKey.MultiLinkHopPingNodes
        )

        // The same backupFlag goes to the path calculation and to the result handler, which uses
        // it to decide whether backup paths reach onSuccess.
        strategy.loadCalcUnifiedMultiLinkHopPaths(
            srcZoneId,
            dstZoneId,
            curStatusReturnStr,
            backupFlag,
            MultiLinkHopResultHandler(
                onError = onError,
                callTag = callTag,
                strategy = strategy,
                cacheKey = cacheKey,
                onSuccess = onSuccess,
                backupFlag = backupFlag
            )
        )
    }
}
