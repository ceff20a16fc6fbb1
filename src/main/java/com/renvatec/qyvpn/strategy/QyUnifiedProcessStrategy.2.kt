package com.renvatec.qyvpn.strategy

import accmode.AccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import app.util.StringUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.JsonUtils

abstract class QyUnifiedProcessStrategy(
	internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
	internal val qyAccStatistics: QyAccReportStatistics?,
) {

	enum class ZoneNodeCallTag {
		GetShowZoneNodes,
		/**获取加速节点时*/
		GetAccZoneNodes,
		GetTestZoneNodes,
	}

	private var manualSelectAccNode: QyAcctNodeBean.Node? = null

	fun checkHandleUnifiedUsedSingleZoneNode(
		callTag: ZoneNodeCallTag,
		/**可能为空(ZoneNodeCallTag=="GetTestZoneNodes"时),测延迟不操作连接管理器及不独立点*/
		qyAccGameInfo: QyAcctGameInfo?,
		allNodeList: List<QyAcctNodeBean.Node?>?,
		selectZoneFlag: String?,
		useFailCallback: ((codeInt: Int, codeMsg: String, codeCaught: String?) -> Unit)? = null,
		useNodeCallback: (
			(nodeBean: QyAcctNodeBean.Node?, accRetryNodeBean: QyAcctNodeBean.Node?, areaServerAddressAry: JSONArray?) -> Unit
		),
	){
		try {
			if(null != allNodeList && !allNodeList.isEmpty()){
				// Test-latency calls ignore any manual selection and always pick from allNodeList.
				val curManualNode = if(callTag != ZoneNodeCallTag.GetTestZoneNodes)
					manualSelectAccNode
				else null

				// 有手动选择的节点时只看该节点本身
				val exclusiveNode = if(null != curManualNode) {
					if(true == curManualNode.isExclusiveNode) curManualNode else null
				} else allNodeList.find { null != it && true == it.isExclusiveNode }
				val fixedNode = if(null != curManualNode) {
					if(true == curManualNode.isFixedNode) curManualNode else null
				} else allNodeList.find { null != it && true == it.isFixedNode }

				QyAccToolUtils.getInstance().writeLog(
					"handleUnifiedUsedSingleZoneNode==>callTag:$callTag-->exclusiveNode: ${exclusiveNode?.node_id}(${exclusiveNode?.public_ip})-->fixedNode: ${fixedNode?.node_id}(${fixedNode?.public_ip})-->curManualNode: ${curManualNode?.node_id}(${curManualNode?.public_ip})-->selectZoneFlag:$selectZoneFlag"
				)

				// Priority is exclusive, then fixed, then the manual node. Each of the first two
				// needs its config switch on, a non-blank IP and a non-null UDP port. A null
				// result falls through to speed testing.
				val nodeBean = run {
					//判断专属节点
					if(true == QyAccelerator.peekInstance()?.qyAccConfig?.isUseExclusiveNode
						&& null != exclusiveNode?.public_ip && !StringUtils.isBlank(exclusiveNode.public_ip)
						&&exclusiveNode?.udpIngPort != null
					){
						// A null qyAccGameInfo means delay detection, so no state is changed and
						// no events are sent.
						if(null != qyAccGameInfo) {
							curUseExclusiveNode = true
							QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
								"QyAccProcessStrategyCallExtraTag",
								QyAccelerator.QyExtra.UsedExclusiveNode,
								exclusiveNode,
								constantVariableBean.curFocusAccGamePkgName,
								constantVariableBean.curFocusAccGameZoneFlag
							)
						}
						return@run exclusiveNode
					}else {
						// 判断固定节点
						if(true == QyAccelerator.peekInstance()?.qyAccConfig?.isUseFixedNode
							&& null != fixedNode?.public_ip && !StringUtils.isBlank(fixedNode.public_ip)
							&&fixedNode?.udpIngPort != null
						){
							if(null != qyAccGameInfo) {
								curUseExclusiveNode = false
								QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
									"QyAccProcessStrategyCallExtraTag",
									QyAccelerator.QyExtra.UsedFixedNode,
									fixedNode,
									constantVariableBean.curFocusAccGamePkgName,
									constantVariableBean.curFocusAccGameZoneFlag
								)
							}
							return@run fixedNode
						}else{
							// When neither applies, both extras are sent with a null node.
							if(null != qyAccGameInfo) {
								curUseExclusiveNode = false
								QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
									"QyAccProcessStrategyCallExtraTag",
									QyAccelerator.QyExtra.UsedExclusiveNode,
									null,
									constantVariableBean.curFocusAccGamePkgName,
									constantVariableBean.curFocusAccGameZoneFlag
								)
								QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
									"QyAccProcessStrategyCallExtraTag",
									QyAccelerator.QyExtra.UsedFixedNode,
									null,
									constantVariableBean.curFocusAccGamePkgName,
									constantVariableBean.curFocusAccGameZoneFlag
								)
							}
						}
					}

					// 否则手动选择的节点
					curManualNode
				}

				if(null != nodeBean) {
					if (null != qyAccGameInfo) {
						qyAccStatistics?.setModeName(nodeBean.support_protocol)
						// -1.0f stands for the delay because this node was picked without a speed
						// test.
						qyAccStatistics?.reportNodePing(nodeBean.public_ip, nodeBean.udpIngPort, nodeBean.node_name, -1.0f)
					}

					// 重传节点
					val accRetryNodeBean = allNodeList.find { it?.public_ip != nodeBean.public_ip && it?.accMode == nodeBean.retryMode }

					QyAccToolUtils.getInstance().writeLog("======[${callTag.name}]${if(null == qyAccGameInfo) "(delayDetect)" else ""}单区服使用节点==>nodeIp:${nodeBean.public_ip},nodePort:${nodeBean.udpIngPort},nodeMode:${nodeBean.support_protocol},accRetryNodeBean:$accRetryNodeBean")

					// This sets the field on the shared node object inside allNodeList.
					nodeBean.belongAreaName = selectZoneFlag
					useNodeCallback.invoke(nodeBean, accRetryNodeBean, null)
				}else{
					// 区分VPN与代理节点
					val vpnNodeList = ArrayList<QyAcctNodeBean.Node?>(); allNodeList.forEach { if(it?.accMode == AccMode.QyVpn) vpnNodeList.add(it) }
					val proxyNodeList = ArrayList<QyAcctNodeBean.Node?>(); allNodeList.forEach { if(it?.accMode == AccMode.QyProxy) proxyNodeList.add(it) }
					execNodeListSpeedTestChooseNode(
						vpnNodeList = vpnNodeList,
						selectZoneFlag = if(null == selectZoneFlag || StringUtils.isBlank(selectZoneFlag)) null else selectZoneFlag,
						preHandleNodeList = this::preHandleNodeList,
						// VPN节点测速选定后的回调
						testCompleteCallback = { testNodeBean, _, _, _, _, _, _, _ ->
							// 最终使用的加速点
							val finalNodeBean: QyAcctNodeBean.Node? = if (null != testNodeBean) {
								// 使用了vpn的节点
								QyAccToolUtils.getInstance()
									.writeLog("VpnNodeSelectCallback()==>finalChoose:使用VPN节点")
								testNodeBean
							} else if (true == qyAccGameInfo?.supportProxyFirst) {
								QyAccToolUtils.getInstance()
									.writeLog("VpnNodeSelectCallback()==>finalChoose:使用代理加速节点(proxyNodeCount:${proxyNodeList.size})")
								return@execNodeListSpeedTestChooseNode
							} else null

							QyAccToolUtils.getInstance()
								.writeLog("VpnNodeSelectCallback()==>finalChoose:ProxyDel(${finalNodeBean?.isReportNodePass})")

							// 防UI卡顿,延迟执行下
							QyAccelerator.mainHandler.postDelayed({
								if (null != finalNodeBean) {
									// Nodes flagged isReportNodePass skip the ping report.
									if (null != qyAccGameInfo && true != finalNodeBean.isReportNodePass) {
										qyAccStatistics?.setModeName(finalNodeBean.support_protocol)
										qyAccStatistics?.reportNodePing(
											finalNodeBean.public_ip, finalNodeBean.udpIngPort,
											finalNodeBean.node_name, finalNodeBean.mNodeDelay
										)
									}

									// 加速-Vpn加速处理
									finalNodeBean.belongAreaName = selectZoneFlag
									QyAccToolUtils.getInstance()
										.writeLog(
											"========>VpnNodeBean:" + JsonUtils.toJsonString(
												finalNodeBean
											)
										)

									// 重传节点
									val retryMode = finalNodeBean.retryMode
									// Only accMode is matched here; the IP is not compared.
									val accRetryNodeBean =
										allNodeList.find { it?.accMode == retryMode }

									// 区服内部检测节点-2
									var areaServerAddressJsonAry: JSONArray? = null
									val accelerationServiceJsonAry: JSONArray?
									if (true != finalNodeBean.isZoneNodeFirst) {
										val areaNodeList = ArrayList<QyAcctNodeBean.Node?>().apply {
											addAll(
												allNodeList.filter {
													it?.haces_mod != true && it?.is_pedestal != true && it?.node_id != finalNodeBean.node_id
												}
											)
										}
										val zoneServerJsonAry = multiZoneNodesAssembleLogic(
											areaNodeList,
											false,
											null,
											null
										)
										// 内部检测节点-1
										accelerationServiceJsonAry = zoneServerJsonAry.second
										// 内部检测节点-2（双加速时）
										if (qyAccelerationModeFirst == QyAccelerationModeFirst.VpnAndVpn) {
											areaServerAddressJsonAry = zoneServerJsonAry.first
										}
									} else {
										// 内部检测节点-1
										accelerationServiceJsonAry = JSONArray().apply {
											JSONObject().let {
												it.put(KeyDdatect.ip, finalNodeBean.public_ip)
												it.put(KeyDdatect.port, finalNodeBean.udpIngPort)
												this.put(it)
											}
										}
									}

									QyAccToolUtils.getInstance()
										.writeLog("======[${callTag.name}]${if (null == qyAccGameInfo) "(delayDetect)" else ""}区服使用节点==>nodeIp:${finalNodeBean.public_ip},nodePort:${finalNodeBean.udpIngPort},accRetryNodeBean:$accRetryNodeBean")
									useNodeCallback.invoke(finalNodeBean, accRetryNodeBean, areaServerAddressJsonAry)

									// 设置延迟检测参数
									execDelayDetectParamAssembleSet(
										lastNotMultiLinkDelayDetectJsonObj,
										accelerationServiceJsonAry?.optJSONObject(0),
										areaServerAddressJsonAry
									)
								} else {
									// Code 233 means speed testing picked no VPN node and
									// proxy-first is off.
									if (null != useFailCallback) {
										useFailCallback.invoke(
											233,
											"[singleUse]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty)}",
											"allNodeList:${JsonUtils.toJsonString(allNodeList)}"
										)
									}
								}
							}, 100)
						},
					)
				}
			}else {
				// Code 250 means allNodeList is null or empty.
				if(null != useFailCallback) {
					useFailCallback(
						250,
						"[singleUse]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty)}",
						"allNodeList:${JsonUtils.toJsonString(allNodeList)}"
					)
				}
			}
		} catch (e: Exception) {
			// Code 254 covers exceptions thrown before the delayed runnable is posted.
			if (null != useFailCallback) {
				useFailCallback(
					254,
					"[checkSingleUse(${e.message ?: e.toString()})]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_err)}",
					e.message
				)
			}
		}
	}

	/*逐个组装多线路跳点节点的检测参数并回调*/
	private fun detectMultiLinkHopZoneNodesLogic(
		multiLinkHopNodes: List<QyAcctNodeBean.Node>?,
		curIndex: Int,
		onceCallback: ((curHopNode: QyAcctNodeBean.Node?, multiLinkHopZoneNodeBeanJsonObj: JSONObject?, errCode: Int?, errMsg: String?) -> Unit),
		finishCallback: (() -> Unit),
	) {
		// This check ends the recursion; a null list finishes at once. The recursion depth equals
		// the list size.
		if(null == multiLinkHopNodes || curIndex < 0 || curIndex >= multiLinkHopNodes.size) {
			// 完成
			finishCallback.invoke()
			return
		}

		val curHopNode = multiLinkHopNodes[curIndex]

		val multiLinkHopZoneNodeBeanJsonObj = multiLinkHopZoneNodesAssembleLogic(curHopNode)
		// A node that fails to assemble is reported with code 246 and a null node, and the walk
		// continues with the next index.
		if(null != multiLinkHopZoneNodeBeanJsonObj)
			onceCallback(curHopNode, multiLinkHopZoneNodeBeanJsonObj, null, null)
		else
			onceCallback(null, null, 246, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_main_null))

		// 执行队列下一个节点
		detectMultiLinkHopZoneNodesLogic(multiLinkHopNodes, curIndex + 1, onceCallback, finishCallback)
	}

	/*组装延迟检测参数并直接设置到加速配置*/
	@Throws(JSONException::class)
	private fun execDelayDetectParamAssembleSet(
		exDelayDetectJsonObj: JSONObject?,
		notMultiLinkMainJsonObj: JSONObject? = null,
		notMultiLinkOtherJsonAry: JSONArray? = null,
		multiLinkHopMainJsonAry: JSONArray? = null,
		multiLinkHopOtherJsonAry: JSONArray? = null,
	){
		// Without the base object, nothing is written and the existing delayDetection config stays
		// as it is.
		if(null == exDelayDetectJsonObj) return
		val delayDetectionJsonObj = JSONObject().apply {
			// Only the three link_ping keys are copied, and only those present in the source.
			put("delay_dectect", JSONObject().apply {
				if(exDelayDetectJsonObj.has("link_ping_enable")) put("link_ping_enable", exDelayDetectJsonObj.opt("link_ping_enable"))
				if(exDelayDetectJsonObj.has("link_ping_count")) put("link_ping_count", exDelayDetectJsonObj.opt("link_ping_count"))
				if(exDelayDetectJsonObj.has("link_ping_dest")) put("link_ping_dest", exDelayDetectJsonObj.opt("link_ping_dest"))
			})

			/**单区服内部检测节点-1*/
			if(null != notMultiLinkMainJsonObj) put("server", notMultiLinkMainJsonObj)
			/**单区服内部检测节点-2*/
			if(null != notMultiLinkOtherJsonAry && notMultiLinkOtherJsonAry.length() > 0) put("areaServerAddress",  notMultiLinkOtherJsonAry)

			/**多区服主检测服务器*/
			if (null != multiLinkHopMainJsonAry && multiLinkHopMainJsonAry.length() > 0) put("multiLink", multiLinkHopMainJsonAry)
			/**多区服其他检测服务器*/
			if (null != multiLinkHopOtherJsonAry && multiLinkHopOtherJsonAry.length() > 0) put("multiAreaLink", multiLinkHopOtherJsonAry)
		}
		QyAccelerator.peekInstance()?.setConfigProcessingByDirectly("delayDetection", delayDetectionJsonObj)
	}

	//单区服是否使用专属节点
	private var curUseExclusiveNode: Boolean = false
}
