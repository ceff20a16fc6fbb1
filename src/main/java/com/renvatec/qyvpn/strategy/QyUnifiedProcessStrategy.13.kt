package com.renvatec.qyvpn.strategy

import mode.AccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * Base strategy. The three load methods here only report failure through their callbacks, and
 * subclasses override them to supply data.
 */
abstract class QyUnifiedProcessStrategy {

    /**
     * 首次进入js-sdk，获取成功时，配置转加速模式所需的配置数据
     */
    private var unifiedInitConfigBean: UnifiedInitConfigBean? = null

    /**
     * 游戏配置区服及详情
     */
    private var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null

    /**
     * 加速行为数据上报统计对象
     */
    val qyAccStatistics: QyAccReportStatistics? = null

    /* 当前区服是否限免 */
    var isCurZoneLimitFree = false
        private set

    /* 条件及状态判断 */

    /* 用户实名信息 */
    var isRealNameAuth: Boolean? = null
        private set

    /* 是否启用全局代理 */
    var isGlobalProxy = false
        private set

    /* 是否为网关统一接口 */
    open fun isGateWayUnifiedApi(): Boolean {
        return false
    }

    /* 是否已经获得加速权限 */
    var isHasAcctPermission = false
        private set

    /* 是否可使用ip地址 */
    var isCanUseIpAddress = false
        private set

    /* 是否禁止设置加速包名 */
    var isDisableSetAccPkg = false
        private set

    /* 是否启用多线路接口 */
    var isEnableMultiLink = false
        private set

    /**
     * 当前是否为游戏加速模式
     */
    var isCurAccGameMode = false
        private set

    /* 当前是否为热点加速类型 */
    open fun isCurHotSpotAccType(): Boolean {
        return false
    }

    /* 是否是客户端热更新 */
    var isHotUpdateOpened = false
        private set

    /* 配置是否使用lwip栈模式，未配置时为null */
    open fun isConfigEnableLwip(): Boolean? {
        // Null when there is no ENABLE_LWIP_STACK entry or its value is null; otherwise true only
        // for exactly "1", so "0" or "true" give false.
        return unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "ENABLE_LWIP_STACK" }?.value?.takeIf { it != null }
            ?.equals("1")
    }

    /* 是否开启ping全链路模式 */
    open fun isConfigPingFullLink(): Boolean {
        // False when the config is not loaded or PING_FULL_LINK is absent; only the exact value
        // "1" enables it.
        return ("1" == unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "PING_FULL_LINK" }?.value)
    }

    open fun loadQyGameLibraryData(
        packageNameStr: String?,
        onLoadQyGameLibraryDataCallBack: OnLoadQyGameLibraryDataCallBack?
    ) {
        // An initialized SDK gives code 1100, otherwise 1000; success is never reported here.
        val qyAccelerator: QyAccelerator? = QyAccelerator.getInstance()
        if (qyAccelerator != null && qyAccelerator.checkApplicationContextIsInit()) {
            onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                isSuccess = false,
                errCode = 1100,
                errMsg = "Return game library data is empty, please try again!"
            )

            return
        }

        onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
            isSuccess = false,
            errCode = 1000,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )
    }

    open fun loadQyGameZoneData(
        packageNameStr: String?,
        onLoadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?
    ) {
        // Code 900 means the SDK is not initialized, 910 a blank user token, and 920 every other
        // case.
        val qyAccelerator: QyAccelerator? = QyAccelerator.getInstance()
        if (qyAccelerator != null && qyAccelerator.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstance()?.qyUserToken.isNullOrBlank()) {
                onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                    isSuccess = false,
                    errCode = 910,
                    errMsg = QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                )

                return
            }

            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                isSuccess = false,
                errCode = 920,
                errMsg = "Return game zone data is empty, please try again!"
            )

            return
        }

        onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
            isSuccess = false,
            errCode = 900,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )

    }

    open fun loadQyNodeLibraryData(
        gameInfo: QyGameInfoBean.Game?,
        onLoadQyNodeLibraryDataCallBack: OnLoadQyNodeLibraryDataCallBack?
    ) {
        // Code 3000 means the SDK is not initialized, 3100 a blank user token, and 3300 every
        // other case.
        val qyAccelerator: QyAccelerator? = QyAccelerator.getInstance()
        if (qyAccelerator != null && qyAccelerator.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstance()?.qyUserToken.isNullOrBlank()) {
                onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                    isSuccess = false,
                    errCode = 3100,
                    errMsg = QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                )

                return
            }

            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                isSuccess = false,
                errCode = 3300,
                errMsg = "Return node library data is empty, please try again!"
            )

            return
        }

        onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
            isSuccess = false,
            errCode = 3000,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )

    }

    /**
     * 处理延时侦测参数组装
     */
    fun handleDelayDetectParamAssembleSet() {
        try {
            QyAccToolUtils.getInstance()
                ?.writeLog(msg = "handleDelayDetectParamAssembleSet-->enter:${QyAccelerator.getInstance()?.curAccOkMode}")

            // Delay detection applies only while the current successful mode is QyProxy or
            // QyHotSpotProxy; any other mode, including null, returns before anything is read.
            if (!arrayOf(
                    AccMode.QyProxy,
                    AccMode.QyHotSpotProxy
                ).contains(QyAccelerator.getInstance()?.curAccOkMode)
            ) {
                return
            }

            // A missing app number or zone id stops detection silently.
            val appNo: Int = unifiedAcctDetailBean?.app_no ?: return

            val curAccZoneId: Int = unifiedAcctDetailBean?.curAccZoneId ?: return

            // The key "delay_dectect" is read with this exact spelling, so the config must use the
            // same key. Missing custom_config or a missing section ends the method without a log
            // line.
            val delayDetectConfigJsonObject =
                JsonUtils.jsonToString(unifiedAcctDetailBean?.custom_config)?.let { unifiedConfigStr ->
                    JSONObject(
                        unifiedConfigStr
                    ).optJSONObject("delay_dectect")
                } ?: return

            /* 延时侦测区服列表，用于匹配区服id */
            val delayDetectIpListJsonArray =
                delayDetectConfigJsonObject.optJSONArray("zone_info") ?: return

            /* 当前加速流向的是双链路区服 */
            val isCurMultiLinkAcct = (unifiedAcctDetailBean?.isMultiLinkZone ?: false)
                    && isEnableMultiLink

            // Missing or non-positive multilink_num falls back to 1, e.g. null becomes -1 and then
            // 1, 0 becomes 1, and 3 stays 3.
            val multilinkNum = Ref.IntRef().apply {
                element = unifiedAcctDetailBean?.multilink_num ?: -1
                if (element <= 0) {
                    element = 1
                }
            }

            var waitDetectZoneId: Int? = null
            var waitDetectZoneFlag: String? = null
            for (index in 0 until delayDetectIpListJsonArray.length()) {
                val jsonObject = delayDetectIpListJsonArray.optJSONObject(index)
                // A multi-link account is matched on "zone_id_multi" and a regular one on
                // "zone_id_old", so the current zone is always found on its own side of the pair.
                if (jsonObject != null && jsonObject.optInt(
                        "zone_id_${
                            if (isCurMultiLinkAcct) {
                                "multi"
                            } else "old"
                        }"
                    ) == curAccZoneId
                ) {
                    // Takes the id from the opposite side of the same entry. org.json's optInt
                    // yields 0, not null, when that key is absent.
                    waitDetectZoneId = jsonObject.optInt(
                        "zone_id_${
                            if (isCurMultiLinkAcct) {
                                "old"
                            } else {
                                "multi"
                            }
                        }"
                    )
                    waitDetectZoneFlag = jsonObject.optString("zone_flag")
                    break
                }
            }

            QyAccToolUtils.getInstance()
                ?.writeLog(msg = "handleDelayDetectParamAssembleSet-->isCurMultiLinkAcct:${isCurMultiLinkAcct}-->waitDetectZoneId:${waitDetectZoneId}-->waitDetectZoneFlag:${waitDetectZoneFlag}-->curAccZoneId:${curAccZoneId}")

            // Stays null only when no entry matched; the break keeps the first matching entry if
            // several share the id.
            if (waitDetectZoneId == null) {
                return
            }

            // childZoneId always receives the old-side id and multiLinkZoneId the multi-side id,
            // whichever of the two is the current zone.
            qyAccStatistics?.setZoneIds(
                childZoneId = if (isCurMultiLinkAcct) waitDetectZoneId else curAccZoneId,
                multiLinkZoneId = if (isCurMultiLinkAcct) curAccZoneId else waitDetectZoneId
            )

            // The current zone is multi-link, so nodes are requested for the paired old zone.
            if (isCurMultiLinkAcct) {
                /* 当前区服为双链路区服，需再次请求延时侦测节点 */
                execUnifiedApiForSingleOrMultipleZone(
                    ZoneNodeCallTag.GetTestZoneNodes,
                    appNo,
                    waitDetectZoneId,
                    unifiedAcctDetailBean?.acctModeStr
                ) { node, _, nodeArray ->
                    node?.run {
                        execDelayDetectParamAssembleSet(delayDetectConfigJsonObject,
                            JSONObject().apply {
                                put("address", public_ip)
                                // The port comes from accMultiZonePort, not from the node.
                                put("port", QyAccelerator.getInstance()?.qyAccConfig?.accMultiZonePort)
                                put("area", belongAreaName)
                            }, nodeArray)
                    }
                }
            } else {
                execLoadUnifiedMultiLinkHopPaths(
                    ZoneNodeCallTag.GetTestZoneNodes,
                    appNo,
                    waitDetectZoneId,
                    false,
                    DefaultNodeCallbackHolder.defaultCallback,
                    DelayDetectParamAssembler(multilinkNum, this, delayDetectConfigJsonObject)
                )
            }
        } catch (e: Exception) {
            // Errors such as a JSONException from malformed custom_config are only logged and
            // never reach the caller.
            QyAccToolUtils.getInstance()
                ?.writeLog(msg = "handleDelayDetectParamAssembleSet-->error:${e.message ?: e}")
        }
    }

    interface OnLoadQyGameLibraryDataCallBack {
        fun loadQyGameLibraryData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameLibraryList: List<QyGameInfoBean.Game>? = null
        )
    }

    interface OnLoadQyGameZoneDataCallBack {
        fun loadQyGameZoneData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameZoneMap: Map<String, List<QyGameInfoBean.Game.ZoneInfo>>? = null
        )
    }

    interface OnLoadQyNodeLibraryDataCallBack {
        fun loadQyNodeLibraryData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            nodeInfoList: List<QyAcctNodeBean.Node>? = null,
            extraInfo: Any? = null
        )
    }

    /**
     * 多链路-单一区服区分接口
     */
    enum class ZoneNodeCallTag {
        /**
         * 获取展示区域节点接口数据调用标记
         */
        GetShowZoneNodes,

        /**
         * 获取加速区域节点接口数据调用标记
         */
        GetAccZoneNodes,

        /**
         * 获取延时侦测节点接口数据调用标记
         */
        GetTestZoneNodes
    }
}
