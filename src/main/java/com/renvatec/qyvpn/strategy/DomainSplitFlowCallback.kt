package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * Last link of the domain-split chain: builds the transfer bean from the selected node, the
 * response JSON and the split-flow config.
 */
class DomainSplitFlowCallback(
    private val strategy: GameAccStrategy,
    private val jsonObject: JSONObject?,
    private val info: QyAcctGameInfo
) : (DomainSplitFlowConfig?) -> Unit {

    override fun invoke(config: DomainSplitFlowConfig?) {
        // Without a selected node nothing is delivered; event 254 is reported for the focused
        // game's package and zone instead.
        if (strategy.selectedNode == null) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                254,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_err),
                strategy.getConstantBean().curFocusAccGamePkgName,
                strategy.getConstantBean().curFocusAccGameZoneFlag
            )
            return
        }

        val gameArea = try {
            if (jsonObject != null && jsonObject.has("game_area")) jsonObject.optString("game_area") else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val exConfig = try {
            if (jsonObject != null && jsonObject.has("exconfig")) jsonObject.optJSONObject("exconfig") else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val exconfigStr = try {
            if (exConfig != null && exConfig.has("qyproxy_game_config")) {
                // A nested object or number is passed on as its text form.
                exConfig.opt("qyproxy_game_config")?.let { value ->
                    if (value is String) value else value.toString()
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // Fall back to a default proxy config when none was delivered
        val safeConfigString = if (exconfigStr.isNullOrBlank()) "{\"confuse\":7}" else exconfigStr
        // Log level and rate limits are only injected when a native log level is configured
        val withLog = QyAccelerator.peekInstance()?.qyAccConfig?.soLibraryLogLevel?.let { logLevel ->
            val json = JsonUtils.toJsonObject(safeConfigString)
            if (json != null) {
                json.put("log_level", logLevel.name)

                val speedLimit = QyAccelerator.peekInstance()?.qyAccConfig?.soLibSpeedRateLimit ?: 0
                // Negative limits are clamped to 0, so -5 gives 0 for both TCP and UDP, while 200
                // stays 200.
                json.put("tcp_rate_limit", if (speedLimit < 0) 0 else speedLimit)
                json.put("udp_rate_limit", if (speedLimit < 0) 0 else speedLimit)
                json.toString()
            } else {
                // Text that does not parse as JSON is passed on unchanged, without log or rate
                // fields.
                safeConfigString
            }
        } ?: safeConfigString

        QyAccToolUtils.getInstance().writeLog(
            "====checkParallelInterfaceCallResult==>$info" +
                "==>${strategy.selectedNode}" +
                "==>$gameArea" +
                "==>qyProxyGameConfigJson:$withLog" +
                "==>$config" +
                "==>qyAcceleratorPlaceholderZoneFlag}"
        )
        // The non-null assertion relies on the check at the top, and the node is read again here.
        strategy.getUserResult().invoke(
            QyAccTransferBean(
                info,
                strategy.selectedNode,
                accMode = strategy.selectedNode!!.accMode,
                nsServer = config?.ns_server,
                gameArea = gameArea,
                qyproxyGameConfigJson = withLog,
                accGameZoneFlag = "qyAcceleratorPlaceholderZoneFlag",
                qyUserInfoBean = strategy.getConstantBean().qyUserInfoBean
            )
        )
    }
}
