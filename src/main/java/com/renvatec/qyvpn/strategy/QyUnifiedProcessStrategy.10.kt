package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import com.qy.net.requester.QyNetRequester
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * Shared steps for zone node handling: building multi-link hop node JSON, picking or ping-testing
 * nodes for the non-main zones, server time correction, and loading multi-link hop paths with a
 * per-zone cache.
 */
abstract class QyUnifiedProcessStrategy {
    /** 服务器ntp校正时间标识; 0 无标识; 1 执行中; 2 已校正 */
    var serverNtpTimeFlag = 0

    enum class ZoneNodeCallTag {
        GetShowZoneNodes,
        GetAccZoneNodes,
        GetTestZoneNodes,
    }

    /**
     * [multiLinkHopNode]
     * tcpPorts、udpPorts有可能为null
     *
     * @return [JSONObject?] def null
     */
    fun multiLinkHopZoneNodesAssembleLogic(multiLinkHopNode: QyAcctNodeBean.Node?): JSONObject? {
        val multiLinkHopNodeTmp = multiLinkHopNode ?: return null
        // The main path is the one whose ip equals the node's public_ip. Without such a path the
        // node yields null.
        val multiLinkHopMainPath = multiLinkHopNodeTmp.paths?.firstOrNull { it?.ip == multiLinkHopNodeTmp.public_ip } ?: return null
        if (multiLinkHopMainPath.ip.isNullOrBlank()) return null

        val nodeObj = JSONObject()
        nodeObj.put("server", multiLinkHopNodeTmp.public_ip)
        // With org.json, putting a null value removes the key, so a node without delaySum has no
        // "delay" field.
        nodeObj.put("delay", multiLinkHopNodeTmp.delaySum?.toInt())

        val nodePathsJsonArr = JSONArray()

        val hopTcpPorts = arrayListOf<Int>()
        multiLinkHopMainPath.tcpPorts?.forEachIndexed { index, port ->
            if (null == port) return@forEachIndexed

            // The index counts null entries too, so if the first tcp port is null, "port" is never
            // set.
            if (0 == index) {
                nodeObj.put("port", port.toInt())
            }

            hopTcpPorts.add(port)
        }

        val hopUdpPorts = arrayListOf<Int>()
        multiLinkHopMainPath.udpPorts?.forEach {
            if (null == it) return@forEach
            hopUdpPorts.add(it.toInt())
        }

        // The main path is rebuilt from public_ip and the non-null ports only, with proc forced to
        // "tcp".
        val mainPath = QyAcctNodeBean.Node.Path(multiLinkHopNodeTmp.public_ip, hopTcpPorts, hopUdpPorts, "tcp")
        val pathObj = JSONObject(JsonUtils.toJson(mainPath) ?: "")
        // The serialized field names are renamed to the tcp_port/udp_port keys used in the "path"
        // array.
        pathObj.put("tcp_port", pathObj.get("tcpPorts"))
        pathObj.put("udp_port", pathObj.get("udpPorts"))
        pathObj.remove("tcpPorts")
        pathObj.remove("udpPorts")
        // The main path is always the first entry of "path".
        nodePathsJsonArr.put(pathObj)

        multiLinkHopNodeTmp.paths?.forEach { path ->
            if (null == path) return@forEach
            // The main path was already added above, so it is skipped here to avoid a duplicate.
            // Other paths keep their own ports and proc as given.
            if (path.ip == multiLinkHopNodeTmp.public_ip) return@forEach

            val otherPath = QyAcctNodeBean.Node.Path(path.ip, path.tcpPorts, path.udpPorts, path.proc)
            val otherPathObj = JSONObject(JsonUtils.toJson(otherPath) ?: "")
            otherPathObj.put("tcp_port", otherPathObj.get("tcpPorts"))
            otherPathObj.put("udp_port", otherPathObj.get("udpPorts"))
            otherPathObj.remove("tcpPorts")
            otherPathObj.remove("udpPorts")
            nodePathsJsonArr.put(otherPathObj)
        }

        nodeObj.put("path", nodePathsJsonArr)

        return nodeObj
    }

    /**
     * 其余多区服 随机选取的节点
     */
    fun multiZoneOtherZoneDefRandomSelect(zoneNodeListMap: Map<String, List<QyAcctNodeBean.Node?>>,
                                          multiZoneNameList: List<String>
                                          , mainZoneFlag: String
                                          , finishCallback: (JSONArray) -> Unit) {
        QyAccToolUtils.instance.writeLog("=======多区服执行随机选取其余区服节点==>multiZoneNameList:$multiZoneNameList==>mainZoneFlag:$mainZoneFlag")
        val otherZoneArr = JSONArray()
        // The main zone is excluded. A zone missing from the map, or whose random pick is a null
        // node, adds nothing, so the array can be shorter than the zone list.
        multiZoneNameList.filter { it != mainZoneFlag }.forEach loop@{ zoneFalg ->
            val zoneNodeList = zoneNodeListMap[zoneFalg] ?: return@loop
            val randomIndex = QyAccToolUtils.instance.randomIndex(zoneNodeList.size)
            // This guards an empty node list or an index outside the list.
            if (randomIndex in zoneNodeList.indices) {
                val randomNode = zoneNodeList[randomIndex]
                val randomIp = randomNode?.public_ip ?: return@loop
                val otherZoneObj = JSONObject()
                otherZoneObj.put("address", randomIp)
                // If there is no accelerator instance, the port is null and the key is dropped.
                otherZoneObj.put("port", QyAccelerator.peekInstance()?.qyAccConfig?.accMultiZonePort)
                otherZoneObj.put("area", zoneFalg)
                otherZoneArr.put(otherZoneObj)
            }
        }
        finishCallback(otherZoneArr)
    }

    /**
     * 其余区服的ping测试检测
     */
    fun multiZoneOtherZonePingTestCheck(zoneNodeListMap: Map<String, List<QyAcctNodeBean.Node?>>
                                        , multiZoneNameList: List<String>
                                        , mainZoneFlag: String
                                        , curPingZoneIndex: Int
                                        , onceZoneNodePingResultCallback: (JSONObject) -> Unit, finishCallback: () -> Unit) {
        QyAccToolUtils.instance.writeLog("======multiZoneOtherZonePingTestCheck==>nodePingZoneSum:${multiZoneNameList.size},curPingZoneIndex:${curPingZoneIndex}")
        // Zones are handled one at a time through recursion. Each next zone starts only from the
        // previous zone's finish callback, and finishCallback fires once, after the index passes
        // the end.
        if (curPingZoneIndex >= multiZoneNameList.size) {
            finishCallback()
            return
        }

        val zoneFlag = multiZoneNameList[curPingZoneIndex]

        if (zoneFlag == mainZoneFlag) {
            // 跳过主区服
            multiZoneOtherZonePingTestCheck(zoneNodeListMap, multiZoneNameList, mainZoneFlag, curPingZoneIndex + 1, onceZoneNodePingResultCallback, finishCallback)
            return
        }

        // Null nodes are dropped. A zone absent from the map still goes through the speed test
        // with an empty list.
        val execNodeList = mutableListOf<QyAcctNodeBean.Node>()
        zoneNodeListMap[zoneFlag]?.forEach nodeLoop@{ node ->
            node ?: return@nodeLoop
            execNodeList.add(node)
        }

        // 当前区服测速结束后, 回调结果并继续下一个区服
        execNodeListSpeedTestChooseNode(execNodeList, zoneFlag, onceZoneNodePingResultCallback = { _, _ ->
        }, finishCallback = { _, _, _, _, _, _, _, pingResultJsonObj ->
            pingResultJsonObj?.let { onceZoneNodePingResultCallback(it) }
            multiZoneOtherZonePingTestCheck(zoneNodeListMap, multiZoneNameList, mainZoneFlag, curPingZoneIndex + 1, onceZoneNodePingResultCallback, finishCallback)
        })
    }

    /**
     * 服务器ntp校正时间
     * @param curServerDiffMills 如果可能有可信 ntp时间, 传入更新即可
     */
    fun checkExecServerNtpCorrect(curServerDiffMills: Long, requestUrl: String, onResult: (Long) -> Unit) {
        var curSrvDiffMillsTmp = curServerDiffMills
        // While a request is running (1), or after a successful correction (2), this returns
        // without calling onResult. After success it never runs again on this instance.
        if (1 == serverNtpTimeFlag || 2 == serverNtpTimeFlag) return
        serverNtpTimeFlag = 1
        QyNetRequester.instance.execNetApiRequest(ApiService::class.java, { apiService -> apiService.getServerNtpTime(requestUrl) }, null,
            false, null, isGateWayUnifiedApi(), null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(unpackedData: String?, reqFlagParam: Any?) {
                    var timeJsonObj = JsonUtils.parseJSONObject(unpackedData)
                    // The flag is reset before parsing, so any outcome other than a parsed
                    // timestamp allows another attempt.
                    serverNtpTimeFlag = 0
                    if (null != timeJsonObj) {
                        if (timeJsonObj.has("timestamp")) {
                            try {
                                // The timestamp is in seconds. For example, 1000 s gives 1000000
                                // ms, and with a local time of 999500 ms the diff is 500 ms.
                                curSrvDiffMillsTmp = (timeJsonObj.getLong("timestamp") * 1000) - System.currentTimeMillis()
                                serverNtpTimeFlag = 2
                            } catch (e: Exception) {
                                // A malformed timestamp yields 0 instead of the caller's value.
                                curSrvDiffMillsTmp = 0
                                QyAccToolUtils.instance.writeLog("=====load====ntp====field=>exception:${e.message ?:
                                e.toString()}")
                            }
                            QyAccToolUtils.instance.writeLog("=====load====ntp====serverDiffMills:$curSrvDiffMillsTmp")
                        } else {
                            QyAccToolUtils.instance.writeLog("=====load====ntp====field=>null")

                        }
                    } else {
                        QyAccToolUtils.instance.writeLog("=====load====ntp====json=>null")
                    }

                    // A missing body or field pushes the caller-supplied value unchanged.
                    QyNetRequester.instance.setServerLocalTimeDiffVal(curSrvDiffMillsTmp)
                    onResult(curSrvDiffMillsTmp)

                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    serverNtpTimeFlag = 0
                    QyAccToolUtils.instance.writeLog("=====load====ntp====err=>($httpCode)${errMsg}")
                    QyNetRequester.instance.setServerLocalTimeDiffVal(curSrvDiffMillsTmp)

                    onResult(curSrvDiffMillsTmp)
                    return false
                }
            })
    }

    /**
     * Keyed by "gameId-zoneId". Only GetShowZoneNodes writes the main map, and GetAccZoneNodes
     * reads both maps.
     */
    private var cacheMultiLinkHopMainAreaNodeMap: MutableMap<String, ArrayList<MultiLinkHopResBean>>? = null
    private var cacheMultiLinkHopBackupAreaNodeMap: MutableMap<String, ArrayList<MultiLinkHopResBean>>? = null

    fun execLoadUnifiedMultiLinkHopPaths(callTag: ZoneNodeCallTag, gameId: Int?, zoneId: Int?, isEnableDualChannel: Boolean?
                                         , loadFailCallback: ((Int?, String?, reqBody: String?) -> Unit)?
                                         , loadOkCallback: (MultiLinkHopResBean, mainLinkList: ArrayList<MultiLinkHopResBean>?
                                                            , backLinkList: ArrayList<MultiLinkHopResBean>?) -> Unit) {
        QyAccToolUtils.instance.writeLog("loadUnifiedMultiLinkHopPaths==>callTag:$callTag-->gameId: $gameId-->zoneId: $zoneId-->isEnableDualChannel: $isEnableDualChannel")

        if (null == gameId || null == zoneId) {
            loadFailCallback?.invoke(245, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_data_null)
                , "${callTag}-$gameId-$zoneId")
            return
        }

        // For example, gameId 12 and zoneId 3 give "12-3".
        val zoneFlag = "$gameId-$zoneId"
        handleNodeZoneErrTrackPointInfo(callTag, zoneId, zoneFlag)

        when(callTag) {
            ZoneNodeCallTag.GetShowZoneNodes -> {
                // A show call drops this zone's cached entries, so the network result replaces
                // them.
                cacheMultiLinkHopMainAreaNodeMap?.remove(zoneFlag)
                cacheMultiLinkHopBackupAreaNodeMap?.remove(zoneFlag)
            }
            ZoneNodeCallTag.GetAccZoneNodes -> {
                val cacheMultiLinkHopMainAreaNodeList = cacheMultiLinkHopMainAreaNodeMap?.get(zoneFlag)
                val cacheMultiLinkHopBackupAreaNodeList = cacheMultiLinkHopBackupAreaNodeMap?.get(zoneFlag)
                QyAccToolUtils.instance.writeLog("loadUnifiedMultiLinkHopPaths==>cacheMultiLinkHopMainAreaNodeList: "+
                        "$cacheMultiLinkHopMainAreaNodeList==>cacheMultiLinkHopBackupAreaNodeList: $cacheMultiLinkHopBackupAreaNodeList")

                // On a cache hit, the network is skipped. The first entry is the main link, the
                // rest are passed as a copy or as null when only one exists, and the backup list
                // is passed only when dual channel is exactly true.
                if (cacheMultiLinkHopMainAreaNodeList.isNullOrEmpty()) {
                    // 无缓存, 继续网络加载
                } else {
                    loadOkCallback(cacheMultiLinkHopMainAreaNodeList[0]
                        , if (1 < cacheMultiLinkHopMainAreaNodeList.size) ArrayList(cacheMultiLinkHopMainAreaNodeList.subList(1, cacheMultiLinkHopMainAreaNodeList.size)) else null
                        , if (true == isEnableDualChannel) cacheMultiLinkHopBackupAreaNodeList else null)
                    return
                }
            }
            else -> {

            }
        }

        QyMultiLinkHop.loadMultiLinkHopPaths(
            object :
                QyMultiLinkHopResListener {
            override fun onSuccess(mainLinkList: ArrayList<MultiLinkHopResBean>?, backLinkList: ArrayList<MultiLinkHopResBean>?) {
                // An empty main list is reported as error 234.
                if (mainLinkList.isNullOrEmpty()) {
                    loadFailCallback?.invoke(234, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_match_multi_link_node)
                        , "${callTag}-$gameId-$zoneId")
                    return
                }

                when(callTag) {
                    ZoneNodeCallTag.GetShowZoneNodes -> {
                        if (null == cacheMultiLinkHopMainAreaNodeMap) {
                            cacheMultiLinkHopMainAreaNodeMap = hashMapOf()
                        }

                        if (null == cacheMultiLinkHopBackupAreaNodeMap) {
                            cacheMultiLinkHopBackupAreaNodeMap = hashMapOf()
                        }

                        // Only show calls fill the cache, so a later acc call for the same zone
                        // reuses this list.
                        cacheMultiLinkHopMainAreaNodeMap?.put(zoneFlag, mainLinkList)
                    }
                    else -> {}
                }

                var curNetworkRule = ""
                this@QyUnifiedProcessStrategy.setAccCommonlyParam(curNetworkRule, QyAccReportStatistics.ParamKey.GW_CUR_NET_RULES)

                // For example, 3 links give the first link plus a list of the other 2.
                loadOkCallback(mainLinkList[0]
                    , if (1 < mainLinkList.size) ArrayList(mainLinkList.subList(1, mainLinkList.size)) else null
                    , if (true == isEnableDualChannel) backLinkList else null)
            }

            override fun onFailure(reqBody: Any?, errCode: Int?, failMsg: String?) {
                var failMsgReal = failMsg

                when(errCode) {
                    // Error 242 gets the local certificate message. Other codes keep the message
                    // they came with.
                    242 -> {
                        failMsgReal = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_gw_back_vpn_local_certificate_invalid)
                    }
                    else -> {}
                }
                loadFailCallback?.invoke(errCode, failMsgReal, "${callTag}-$gameId-$zoneId")
            }
        })
    }

}
