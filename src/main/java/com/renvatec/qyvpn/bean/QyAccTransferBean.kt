/*
 * Carries the settings for one acceleration start: game info, chosen node, mode and optional
 * configuration strings and flags. deepObjCopy builds a variant that swaps in another node or mode
 * and keeps every other value.
 */
package com.renvatec.qyvpn.bean

import com.qy.library.common.AccMode

data class QyAccTransferBean(
    var qyAccGameInfo: QyAcctGameInfo,
    var selectNode: QyAcctNodeBean.Node,
    var accMode: AccMode?,
    var hotSpotFlowRoute: DomainSplitFlowConfig.NsServer?,
    var isForceLocalFlag: Boolean? = false,
    var qyGameAreaChannel: String? = null,
    var qyProxyGameConfigJson: String? = null,
    var selectZoneFlag: String? = null,
    var tlsSniList: ArrayList<String>? = null,
    var realAccZoneId: Int? = null,
    var accUserInfoBean: QyUserInfoBean.QyUserInfoEntity? = null,
    var isGlobalProxy: Boolean? = null,
    var startDelayDetectionJson: String? = null,
    var isPingFullLink: Boolean? = null,
    var reportRequestUrl: String? = null,
    var clientGlobalConfigJson: String? = null,
    var isEnableLwip: Boolean? = null,
    var isDisableSetAccPkg: Boolean = false
) {
    /**
     * A null argument keeps the current node or mode. For example, deepObjCopy(updateAccMode = m)
     * keeps selectNode and uses m. The new object gets the same tlsSniList and accUserInfoBean
     * instances, so changes made through either object show in both.
     */
    fun deepObjCopy(
        updateAccNode: QyAcctNodeBean.Node? = null,
        updateAccMode: AccMode? = null
    ): QyAccTransferBean {
        // Arguments are passed by position, so their order must match the constructor's parameter
        // order when fields are added or moved.
        return QyAccTransferBean(
            qyAccGameInfo, updateAccNode ?: selectNode, updateAccMode ?: accMode,
            hotSpotFlowRoute, isForceLocalFlag, qyGameAreaChannel, qyProxyGameConfigJson,
            selectZoneFlag, tlsSniList, realAccZoneId, accUserInfoBean, isGlobalProxy,
            startDelayDetectionJson, isPingFullLink, reportRequestUrl, clientGlobalConfigJson,
            isEnableLwip, isDisableSetAccPkg
        )
    }
}
