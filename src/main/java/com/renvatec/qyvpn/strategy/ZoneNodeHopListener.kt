/*
 * Reacts to multi-link hop probing status updates for one zone lookup. For acceleration lookups,
 * it stops once acceleration has already succeeded. Otherwise it records in the boot timing
 * whether ICMP execution finished and logs the update. It then either continues to path
 * calculation through a MultiLinkHopPingHandler or, for check-triggered updates with other
 * statuses, restarts loading.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.ZoneNodeCallTag
import com.renvatec.qyvpn.utils.OnMultiLinkHopListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import com.renvatec.qyvpn.utils.QyMultiLinkHop.MultiLinkHopLoadStatus

/**
 * 多链路多节点多跳调用回调监听类
 */
class ZoneNodeHopListener(private val callTag:ZoneNodeCallTag, private val strategy: QyUnifiedProcessStrategy,
                          private val srcZoneId:Int?, private val dstZoneId:Int?, private val backupFlag:Boolean?,
                          private val onError:((code:Int?, msg:String?, errCtx:String?) -> Unit)?, private val cacheKey:String,
                          private val onSuccess: (MultiLinkHopResBean?, ArrayList<MultiLinkHopResBean>?, ArrayList<MultiLinkHopResBean>?) -> Unit):
    OnMultiLinkHopListener {

    override fun onMultiLinkHopCallback(multiLinkHopLoadStatus: MultiLinkHopLoadStatus?, curStatusReturnStr: String?, lastIcmpExecOkMills: Long, isFromCheck: Boolean) {
        // Only GetAccZoneNodes calls stop on an already successful acceleration; display lookups
        // still proceed so their caches can fill.
        if(ZoneNodeCallTag.GetAccZoneNodes == callTag){
            val qyAccelerator = QyAccelerator.peekInstance()
            if(null != qyAccelerator && qyAccelerator.isCurAccSuccess() == true){
                QyAccToolUtils.getInstance().writeLog("loadUnifiedMultiLinkHopPaths==>" +
                        "onMultiLinkHopCallback-->当前加速已成功,不再继续处理多链路多跳节点探测等")
                return
            }
        }
        // ping_finished is 1 only for IcmpExecOk and 0 for every other status, including null.
        strategy.accBootTimeConsuming?.also {
            it.ping_finished = if(MultiLinkHopLoadStatus.IcmpExecOk == multiLinkHopLoadStatus) 1L else 0L
        }
        QyAccToolUtils.getInstance().writeLog("loadUnifiedMultiLinkHopPaths==>onMultiLinkHopCallback--" +
                "callTag:${callTag}-->multiLinkHopLoadStatus: ${multiLinkHopLoadStatus}-->lastIcmpExecOkMills: ${lastIcmpExecOkMills}-->" +
                "isFromCheck: ${isFromCheck}-->curStatusReturnStr: ${curStatusReturnStr}")

        // Built on each callback but used only for IcmpExecOk or the fallback for updates that did
        // not come from a check.
        val qyMultiLinkHopPingHandler = MultiLinkHopPingHandler(
            strategy =  strategy,
            srcZoneId =  srcZoneId,
            dstZoneId =  dstZoneId,
            backupFlag =  backupFlag,
            onError =  onError,
            callTag =  callTag,
            cacheKey =  cacheKey,
            onSuccess =  onSuccess
        )

        when (multiLinkHopLoadStatus) {
            // LoadStart and IcmpPing trigger nothing here.
            MultiLinkHopLoadStatus.LoadStart -> {}
            MultiLinkHopLoadStatus.IcmpPing -> {

            }

            MultiLinkHopLoadStatus.IcmpExecOk -> {
                qyMultiLinkHopPingHandler(curStatusReturnStr)
            }

            else -> {
                // For any other status, including null, a check-triggered callback reloads probing
                // under the call tag's name; otherwise calculation proceeds with a null status
                // string.
                if(isFromCheck){
                    QyMultiLinkHop.loadMultiLinkHop(callTag.name, null)
                }else{
                    qyMultiLinkHopPingHandler(null)
                }
            }
        }
    }
}
