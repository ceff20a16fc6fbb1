package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import unnamed.AcceleratorUtils

class MultiLinkProbeFinisher(
        private val otherMultiLinkArray: JSONArray,
        private val strategy: QyUnifiedProcessStrategy,
        private val acctNodeRef : Ref.ObjectRef<QyAcctNodeBean?>,
        private val backupNodes: ArrayList<QyAcctNodeBean.Node>,
        private val resultMap: HashMap<String, ArrayList<QyAcctNodeBean.Node>>,
        private val startTime: Long,
        private val onFinished: (QyAcctNodeBean.Node?,QyAcctNodeBean.Node?)->Unit,
        private val firstNode:QyAcctNodeBean.Node?,
        private val secondNode: QyAcctNodeBean.Node?):()->Unit
{
    // Runs after the other-area probes end: caches their JSON, closes timing, reports stats, then
    // hands back both nodes.
    override fun invoke() {
        QyAccToolUtils.getInstance().writeLog("=====handle====multiLinkHop==other====ok=>otherMultiLinkNodesJsonAry: ${otherMultiLinkArray}")
        //将其他区服的节点信息缓存
        AcceleratorUtils.instance.apply {
            writeStringToFile(File(getOtherMultiLinkCachePath(QyAccelerator.instance?.qyApplication)), otherMultiLinkArray.toString())
        }
        strategy.accBootTimeConsuming?.apply {
            port_scan_dur?.let {
                // port_scan_dur holds the start time until here and becomes elapsed ms, e.g. start
                // 1000, now 1750 gives 750.
                strategy.accBootTimeConsuming?.port_scan_dur = System.currentTimeMillis() - it
            }
        }
        strategy.qyAccStatistics?.setQyAcctMultiLinkHopNodeInfo(acctNodeRef.element?.acct_object?.zone_flag, backupNodes, resultMap)
        // Milliseconds over 1000.0f, so 2500 ms logs 2.5s.
        QyAccToolUtils.getInstance().writeLog("=====多跳多区服探测总耗时=>" + (System.currentTimeMillis() - startTime) / 1000.0f + "s")
        onFinished(firstNode,secondNode)
    }
}
