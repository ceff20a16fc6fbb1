package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAcctDualChannel
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import org.json.JSONArray
import unnamed.JsonUtils

abstract class QyUnifiedProcessStrategy(
    internal val qyAccStatistics: QyAccReportStatistics?,
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    internal val checkHttpErrorCodeHint: (Int, String?) -> Boolean
) {
    var accBootTimeConsuming: QyAccBootTimeConsuming? = null
        private set
    private var accUsedNodeBean: QyAcctNodeBean.Node? = null
    private var accReTryNodeBean: QyAcctNodeBean.Node? = null
    private var accOtherMultiZoneNodeJsonAry: JSONArray? = null
    var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null

    /**
     * 是否开启多链路多区域加速模式
     */
    private var isEnableMultiLink = false

    /**
     * 主区域的真实区域标识
     */
    private var multiLinkMainAreaRealFlag: String? = null

    enum class ZoneNodeCallTag {
        GetShowZoneNodes,
        GetAccZoneNodes,
        GetTestZoneNodes
    }

    private fun execUnifiedApiAccZoneTypeAndHandleNodes(qyAccGameInfo: QyAcctGameInfo) {
        this.multiLinkMainAreaRealFlag = null
        val isMultiLinkMode = this.unifiedAcctDetailBean?.isMultiLinkZone == true
        if (!this.isEnableMultiLink || !isMultiLinkMode) { //非多链路多区域加速的统一处理流程
            this.accBootTimeConsuming?.user_click_ping_dur = 0L
            execUnifiedApiForSingleOrMultipleZone(ZoneNodeCallTag.GetAccZoneNodes, this.getCurGameUseGameId(qyAccGameInfo), this.getCurGameUseZoneId(qyAccGameInfo), this.unifiedAcctDetailBean?.acctModeStr, qyAccGameInfo,
                { code, msg, ext ->
                    if (null != code) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", code, msg,
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, ext)
                    }
                },
                { nextHop ->
                    nextHop
                }) { accUsedNodeBean, accReTryNodeBean, accOtherMultiZoneNodeJsonAry ->
                this.accUsedNodeBean = accUsedNodeBean
                this.accReTryNodeBean = accReTryNodeBean
                this.accOtherMultiZoneNodeJsonAry = accOtherMultiZoneNodeJsonAry
                this.execUnifiedApiAccHandleNodesAfter(qyAccGameInfo) {
                }
            }
            return
        }
        execUnifiedApiForMultiLinkHopMultiZone(qyAccGameInfo,
            { code, msg, ext ->
                if (null != code) {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", code, msg,
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, ext)
                }
            }) { accUsedNodeBean, accReTryNodeBean ->
            // 记录从点击到选出节点的测速耗时
            this.accBootTimeConsuming?.user_click_ping_dur?.also { user_click_ping_dur ->
                this.accBootTimeConsuming?.apply {
                    this.user_click_ping_dur = System.currentTimeMillis() - user_click_ping_dur
                }
            }
            this.accUsedNodeBean = accUsedNodeBean
            this.accReTryNodeBean = accReTryNodeBean
            this.accOtherMultiZoneNodeJsonAry = null
            this.execUnifiedApiAccHandleNodesAfter(qyAccGameInfo) {
            }
        }
    }

    /**
     * 获取统一加速详情
     */
    private fun execUnifiedApiAcctDetails(qyAccGameInfo: QyAcctGameInfo) {
        this.qyAccStatistics?.reportApiCode(211)
        QyAccelerator.peekInstance()?.qyAccConfig?.apply {
            if (true == this.isForceDualChannel) {
                if (null == qyAccGameInfo.dualChannel) {
                    qyAccGameInfo.dualChannel = QyAcctDualChannel()
                }
                qyAccGameInfo.dualChannel?.isEnableDualChannel = true
            }
        }
        qyAccGameInfo.dualChannel?.also {
            if (true == it.isEnableDualChannel && it.dualChannelConfigJson.isNullOrBlank()) {
                it.dualChannelConfigJson = this.dualChannelConfigJson
            }
        }
        val params = hashMapOf(
            "app_no" to this.getCurGameUseGameId(qyAccGameInfo)?.toString(),
            "accelerate_object_no" to this.getCurGameUseZoneId(qyAccGameInfo)?.toString(),
            "client_type" to this.accClientType?.toString(),
            "crypto_method" to "AES-ECB"
        )
        qyAccGameInfo.sdkUseGameAccInfo?.is_limit_free_acct?.also {
            params["free_acct_flag"] = if (it) "1" else "0"
        }
        qyAccGameInfo.sdkUseGameAccInfo?.isP2pStreamOn?.also {
            if (it) {
                params["p2p_stream_on"] = "1"
            }
        }
        this.accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all", System.currentTimeMillis())
        QyNetRequester.getInstance().execNetApiRequest<String, ApiService>(ApiService::class.java,
            { apiService -> apiService.getAcctDetailAll(params) }, QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, null, null, null, null, null, false, null,
            this.isGateWayUnifiedApi()
            , null, null, object : QyNetRequester.QyNetRequesterAllCallback<String>() {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all")?.also { getStartTime ->
                        this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all",
                            System.currentTimeMillis() - getStartTime)
                    }
                    unifiedAcctDetailBean = JsonUtils.fromJson(data, UnifiedAcctDetailBean::class.java)
                    if (null == unifiedAcctDetailBean) {
                        QyAccelerator.peekInstance()
                            ?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                221,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, data)
                        return
                    }
                    //用来处理账号到期后，服务器返回到期提示
                    val notifyCallback = QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AccDetailInfo,
                        JsonUtils.toJson(unifiedAcctDetailBean), constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag) {
                        when (it) {
                            QyAccelerator.QyCode.SuccessSDK_ASYNC_CALL_BACK_ACCT_SUCC -> {
                                QyAccToolUtils.getInstance().writeLog("=========>异步回调给SDK的回调SUCC", false)
                                this@QyUnifiedProcessStrategy.execUnifiedApiAcctDetailsCore(qyAccGameInfo)
                            }
                            else -> {
                                val desc = "异步回调给SDK的回调FAIL"
                                QyAccToolUtils.getInstance().writeLog("=========>$desc<====>$it", false)
                            }
                        }
                    }
                    if (null != notifyCallback) {
                        if (notifyCallback.eventCode > 0) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", notifyCallback.eventCode,
                                if (!notifyCallback.eventMsg.isNullOrBlank()) notifyCallback.eventMsg else QyAccelerator.peekInstance()?.qyApplication?.getString(
                                    R.string.msg_game_expire_not_passed), constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        } else {
                            QyAccToolUtils.getInstance().writeLog("=========>QyAccelerator.QyExtra.AccDetailInfo返回Code为" + notifyCallback.eventCode + "，请在异步回调asyncCallback处理，否则加速卡住")
                        }
                        return
                    }
                    this@QyUnifiedProcessStrategy.execUnifiedApiAcctDetailsCore(qyAccGameInfo)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all")?.also { getStartTime ->
                        this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all",
                            System.currentTimeMillis() - getStartTime)
                    }
                    unifiedAcctDetailBean = null
                    QyAccToolUtils.getInstance().writeLog("=====load====expire====err=>($httpCode)$errMsg")
                    if (checkHttpErrorCodeHint(httpCode, errMsg)) return false
                    QyAccelerator.peekInstance()
                        ?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            222,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, errMsg)
                    return false
                }
            })
    }
}
