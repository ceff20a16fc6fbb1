package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import java.io.File
import unnamed.AcceleratorUtils
import unnamed.JsonUtils

class MultiLinkHopMainDetectAction(
    private val array: JSONArray,
    private val strategy: QyUnifiedProcessStrategy,
    private val onError: ((Int?, String?, String?) -> Unit)?,
    private val errCode: Ref.ObjectRef<Int?>,
    private val errMsg: Ref.ObjectRef<String?>,
    private val multiLinkHopResults: ArrayList<MultiLinkHopResBean>?,
    private val nodeBean: Ref.ObjectRef<QyAcctNodeBean>,
    private val nodeList: Ref.ObjectRef<ArrayList<QyAcctNodeBean>?>,
    private val resultNodes: ArrayList<QyAcctNodeBean.Node>,
    private val startTime: Long,
    private val onNodesReady: (mainNode: QyAcctNodeBean.Node, retryNode: QyAcctNodeBean.Node?) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // An empty array means no main multi-link node was found, so timing is closed out and the
        // error is reported instead of continuing.
        if (this.array.length() <= 0) {
            this.strategy.accBootTimeConsuming?.apply {
                if (null != port_scan_dur) {
                    // port_scan_dur holds a start timestamp until here, and subtracting it gives
                    // the elapsed time, e.g. 4500 - 1000 = 3500 ms.
                    val oldDur: Long = port_scan_dur?.toLong() ?: 0
                    strategy.accBootTimeConsuming?.port_scan_dur =
                        System.currentTimeMillis() - oldDur
                }
            }
            // errCode falls back to -1 when none was recorded; the array is included as the detail
            // text.
            onError?.invoke(errCode.element ?: -1, errMsg.element,"MultiLinkHopMainDetectErr:${JsonUtils.instance.toJson(array)}")
            return
        }

        //找出对应区服节点组进行拼接
        multiLinkHopResults?.find { it?.area == nodeBean.element.acct_object?.zone_flag }?.let {
            // Only the first node of the matching zone group is assembled. On success it is marked
            // "backup" and added to both the JSON array and resultNodes. If assembly returns null,
            // neither is changed.
            it.convertNodesToQyAcctNodeList()?.let { l ->
                if (l.isNotEmpty()) {
                    l[0].let {
                        strategy.multiLinkHopZoneNodesAssembleLogic(it)
                            ?.apply {
                                put("network", "backup")
                                array.put(this)
                                resultNodes.add(l[0])
                            }
                    }
                }
            }
        }

        //主副节点选择
        val accMainNodeBean: QyAcctNodeBean.Node = nodeBean.element.node_list[0]

        // The retry node must use a different public_ip from the main node and an accMode equal to
        // the main node's retryMode. It is null if none matches.
        val accRetryNodeBean: QyAcctNodeBean.Node? = nodeBean.element.node_list.find { it?.public_ip != accMainNodeBean.public_ip && it?.accMode == accMainNodeBean.retryMode }

        QyAccToolUtils.getInstance().writeLog(
            "=====handle====multiLinkHop==main====ok=>mainMultiLinkNodesJsonAry: ${array.toString()}" +
                    "=>accMainNodeBean: $accMainNodeBean=>accRetryNodeBean: $accRetryNodeBean"
        )

        // This is true only when the config enables exclusive nodes and the main node is
        // exclusive. It is false when there is no accelerator instance or config.
        val usedExNode = QyAccelerator.peekInstance()?.run { this.qyAccConfig?.run { true == this.isUseExclusiveNode && accMainNodeBean.isExclusiveNode } } ?: false
        strategy.curUseExclusiveNode = usedExNode
        //独占节点使用通知
        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyAccelerator.QyExtra.UsedExclusiveNode,
            if (strategy.curUseExclusiveNode) accMainNodeBean else null,
            strategy.constantVariableBean.curFocusAccGamePkgName, strategy.constantVariableBean.curFocusAccGameZoneFlag
        )

        //缓存主多链路节点信息
        AcceleratorUtils.instance.writeStringToFile(
            File(AcceleratorUtils.instance.getMainMultiLinkCachePath(QyAccelerator.peekInstance()?.qyApplication)),
            array.toString()
        )

        //多区服节点组处理
        val nodeListOfMultiZone = nodeList.element
        // This is the single-zone path: close out timing, record stats and return the main and
        // retry nodes directly. For example, 2500 ms is logged as 2.5s.
        if (nodeListOfMultiZone.isNullOrEmpty()) {
            strategy.accBootTimeConsuming?.apply {
                if (null != port_scan_dur) {
                    val oldDur: Long = port_scan_dur?.toLong() ?: 0
                    strategy.accBootTimeConsuming?.port_scan_dur =
                        System.currentTimeMillis() - oldDur
                }
            }
            strategy.qyAccStatistics?.setQyAcctMultiLinkHopNodeInfo(nodeBean.element?.acct_object?.zone_flag, resultNodes)
            QyAccToolUtils.getInstance().writeLog(
                "=====多跳单区服探测总耗时=>" +
                        "${(System.currentTimeMillis() - startTime).div(1000.0f)}s"
            )
            onNodesReady(accMainNodeBean, accRetryNodeBean)
            return
        }
        // Progress is set to 32 before multi-zone detection starts.
        QyAccelerator.peekInstance()?.handleNotifyOnAccAdditionalInfo(
            "QyAccModuleServiceImplCallProgressTag", 32
        )
        val multiZoneMultiLinkNodesJsonAry = JSONArray()
        // This map is shared: the handler fills it and the finisher reads it.
        val hashMapForMultiZoneDefNodeCollect: HashMap<String, ArrayList<QyAcctNodeBean.Node>?> = hashMapOf()

        val handler = MultiLinkHopAreaHandler(
            multiLinkHopResults = multiLinkHopResults,
            multiZoneMultiLinkNodesJsonAry = multiZoneMultiLinkNodesJsonAry,
            hashMapForMultiZoneDefNodeCollect = hashMapForMultiZoneDefNodeCollect,
            strategy = strategy
        )

        val finisher = MultiLinkProbeFinisher(
            multiZoneMultiLinkNodesJsonAry = multiZoneMultiLinkNodesJsonAry,
            strategy = strategy,
            nodeBean = nodeBean,
            resultNodes = resultNodes,
            hashMapForMultiZoneDefNodeCollect = hashMapForMultiZoneDefNodeCollect,
            startTime = startTime,
            onComplete = onNodesReady,
            accMainNodeBean = accMainNodeBean,
            accRetryNodeBean = accRetryNodeBean
        )

        // The walk starts at index 0. The finisher holds onNodesReady, so completion is reported
        // through it on this path.
        strategy.handleMultiLinkHopMultiZoneNodes(nodeListOfMultiZone, 0, handler, finisher)
    }
}
