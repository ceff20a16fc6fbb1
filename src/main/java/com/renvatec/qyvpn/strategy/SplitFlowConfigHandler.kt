/*
 * Turns a split-flow config result and the parsed per-game JSON into a QyAccTransferBean, then
 * passes it to the controller's startGameAccForStartVpn. Global extra attributes come from the
 * controller's unifiedInitConfigBean. Zone and split-flow flags, custom proxy config, process
 * names, LWIP and channel mode come from parsedConfig. Each of those parses is wrapped in its own
 * try, so a malformed field only prints a stack trace and leaves that value at its default. As
 * side effects, it writes extra process names into gameInfo and isGlobalProxy onto the controller
 * before the bean is built.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccIpDodoUpNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyScanGameUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 *-----------------------------------------------------------------
 * Description : 分流配置处理回调
 *-----------------------------------------------------------------
 */
internal class SplitFlowConfigHandler(
    private val strategy: AccelerateController,
    private val gameInfo: QyAcctGameInfo,
    private val upNode: AccIpDodoUpNodeBean,
    private val parsedConfig: JSONObject?
) : (DomainSplitFlowConfig?) -> Unit {
    override fun invoke(splitFlowConfig: DomainSplitFlowConfig?) {
        // Both flags stay "default" unless the first accelerate_object_group entry exists;
        // optString then returns an empty string for a missing key, so the default is replaced.
        var splitFlowFlag = "default"
        var zoneFlag = "default"
        val arr = JSONArray()

        // 构建extra_attr数组
        val globalExtraAttr = strategy.unifiedInitConfigBean?.global_extra_attr
        globalExtraAttr?.forEach { attr ->
            if (attr != null) {
                val key = attr.key
                if (!key.isNullOrBlank()) {
                    // Only keys starting with NETCORE_, in any case, are copied as {key, value}
                    // objects, and the array goes out as clientGlobalConfigJson.
                    if (true == attr.key?.startsWith("NETCORE_", true)) {
                        val jsonObj = JSONObject()
                        jsonObj.put("key", attr.key)
                        jsonObj.put("value", attr.value)
                        arr.put(jsonObj)
                    }
                }
            }
        }

        // 解析accelerate_object_group配置
        try {
            if (parsedConfig?.has("accelerate_object_group") == true) {
                val accelerateObjectGroup =
                    parsedConfig?.optJSONArray("accelerate_object_group")
                if (accelerateObjectGroup != null && accelerateObjectGroup.length() > 0) {
                    // Only the first group entry is read; later entries are ignored.
                    val item = accelerateObjectGroup.get(0)
                    if (item != null && item is JSONObject) {
                        zoneFlag = item.optString("zone_flag")
                        splitFlowFlag = item.optString("split_flow_flag")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 解析custom_config配置
        var customConfig: JSONObject? = null
        try {
            if (parsedConfig?.has("custom_config") == true) {
                val customConfigObj = parsedConfig?.opt("custom_config")
                // custom_config may be JSON text or an object: text is parsed and anything else is
                // cast, and a parse or cast failure leaves customConfig null.
                customConfig = if (customConfigObj != null) {
                    if (customConfigObj is String) {
                        JSONObject(customConfigObj)
                    } else {
                        customConfigObj as JSONObject
                    }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 解析qyproxy_game_config
        var qyproxyGameConfig: String? = null
        try {
            if (customConfig != null && customConfig.has("qyproxy_game_config") == true) {
                val qyproxyGameConfigObj = customConfig.opt("qyproxy_game_config")
                // Non-string values, such as a nested object, are passed on as their JSON text.
                qyproxyGameConfig = if (qyproxyGameConfigObj != null) {
                    if (qyproxyGameConfigObj is String) {
                        qyproxyGameConfigObj
                    } else {
                        qyproxyGameConfigObj.toString()
                    }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 处理process_name配置
        val processNameArray = arrayListOf<String>()
        try {
            if (parsedConfig?.has("process_name") == true) {
                val processNameObjs = parsedConfig?.optJSONArray("process_name")
                if (processNameObjs != null && processNameObjs.length() > 0) {
                    for (index in 0 until processNameObjs.length()) {
                        val pkg = processNameObjs.get(index)
                        if (pkg != null && pkg is String) {
                            // "*" entries are dropped. A name ending in ".*" expands once per
                            // non-blank game suffix: "com.game.*" with suffixes ".cn" and ".hk"
                            // yields "com.game.cn" and "com.game.hk". Non-string entries are
                            // skipped.
                            if ("*" != pkg) {
                                if (pkg.endsWith(".*")) {
                                    val realPkg = pkg.removeSuffix(".*")
                                    QyScanGameUtils.getInstance().gameSuffixes.forEach { suffix ->
                                        if (!suffix.isBlank()) {
                                            processNameArray.add(realPkg + suffix)
                                        }
                                    }
                                } else {
                                    processNameArray.add(pkg)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An empty result leaves any existing extraAccPkgNameList untouched.
        if (processNameArray.isNotEmpty()) {
            gameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = processNameArray
        }

        // 解析enable_lwip配置
        val enableLwipStatus =
            if (parsedConfig?.has("enable_lwip") == true) {
                // Tri-state: true for 1, false for any other or non-numeric value, null when the
                // key is absent.
                parsedConfig?.optInt("enable_lwip") == 1
            } else {
                null
            }

        // 处理process_channel_mode配置
        val globalProxy = if (parsedConfig?.has("process_channel_mode") == true) {
            "all" == parsedConfig?.optString("process_channel_mode")
        } else {
            false
        }
        // Only the exact value "all" enables global proxy; the bean below reads this field back
        // from the controller.
        strategy.isGlobalProxy = globalProxy

        QyAccToolUtils.getInstance().writeLog(
            "====checkParallelInterfaceCallResult==>${qyproxyGameConfig}==>${arr}==>${splitFlowFlag}==>${zoneFlag}==>${upNode}==>${enableLwipStatus}==>${strategy.isGlobalProxy}"
        )

        // 构建QyAccTransferBean
        val node = upNode.convertNodeBeanToQyAcctNodeBean()
        // hotSpotFlowRoute is null when no split-flow config arrived, and accMode is taken from
        // the converted node.
        val accConfig = QyAccTransferBean(
            qyAccGameInfo = gameInfo,
            selectNode = node,
            accMode = node.accMode,
            hotSpotFlowRoute = splitFlowConfig?.ns_server,
            qyGameAreaChannel = splitFlowFlag,
            qyProxyGameConfigJson = qyproxyGameConfig,
            selectZoneFlag = zoneFlag,
            accUserInfoBean = strategy.constantVariableBean.qyUserInfoBean,
            isGlobalProxy = strategy.isGlobalProxy,
            isEnableLwip = enableLwipStatus,
            clientGlobalConfigJson = arr.toString()
        )

        // 回调配置结果
        strategy.startGameAccForStartVpn.invoke(accConfig)
    }
}
