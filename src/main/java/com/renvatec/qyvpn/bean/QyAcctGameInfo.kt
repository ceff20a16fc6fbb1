/*
 * Bundles what one acceleration request needs to know about a game as serializable constructor
 * properties, and also holds an SDK-supplied game and zone that only setSdkUseGameAccInfoAndZone
 * can write. The two read-only properties expose that pair. Equality and hashing are written by
 * hand over the constructor properties alone, so the SDK pair never affects comparisons or map
 * keys. toString prefers a JSON rendering and builds a field summary by hand only when
 * JsonUtils.toJson returns null.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

import unnamed.JsonUtils

/**
 * 加速的游戏信息
 */
data class QyAcctGameInfo(
    var accGamePkgName: String?,
    var accGameZoneFlag: String?,
    var accSelectNode: QyAcctNodeBean.Node? = null,
    var accNotifyConfig: AccNotifyConfigBean? = null,
    var dualChannel: QyAcctDualChannel? = null,
    var accPreFrontFailBean: AccPreFrontFailureBean? = null,
    var accUserInfoEntity: QyUserInfoBean.QyUserInfoEntity? = null,
    var acctExtraConfig: QyAcctExtraConfig? = null,
    var supportProxyFirst: Boolean? = null, //无VPN节点时优先使用代理节点
    var extraParam: Any? = null
) : Serializable {

    /**
     * Body properties like this one are outside the data-class copy and component functions, so
     * copy() yields an instance where this is null.
     */
    private var gameAccInfo: QyGameInfoBean.Game? = null
    private var gameAccZone: QyGameInfoBean.Game.ZoneInfo? = null

    /**
     * 仅当 authFlag 为 QY_SDK_SET 时才设置
     */
    fun setSdkUseGameAccInfoAndZone(
        authFlag: String?, gameAccInfo: QyGameInfoBean.Game?,
        gameAccZone: QyGameInfoBean.Game.ZoneInfo?
    ) {
        // Any other flag, null included, fails this check, and both stored values stay as they
        // were.
        if (authFlag == "QY_SDK_SET") {
            this.gameAccInfo = gameAccInfo
            this.gameAccZone = gameAccZone
        }
    }

    /**
     * Returns null until a call passes the QY_SDK_SET flag.
     */
    val sdkUseGameAccInfo: QyGameInfoBean.Game?
        get() = this.gameAccInfo

    val sdkUseGameAccZone: QyGameInfoBean.Game.ZoneInfo?
        get() = this.gameAccZone

    /**
     * Compares only the ten constructor properties. Instances differing just in the SDK game or
     * zone are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QyAcctGameInfo) return false
        if (accGamePkgName != other.accGamePkgName) return false
        if (accGameZoneFlag != other.accGameZoneFlag) return false
        if (accSelectNode != other.accSelectNode) return false
        if (accNotifyConfig != other.accNotifyConfig) return false
        if (dualChannel != other.dualChannel) return false
        if (accPreFrontFailBean != other.accPreFrontFailBean) return false
        if (accUserInfoEntity != other.accUserInfoEntity) return false
        if (acctExtraConfig != other.acctExtraConfig) return false
        if (supportProxyFirst != other.supportProxyFirst) return false
        return extraParam == other.extraParam
    }

    /**
     * Combines the same ten properties in the same order as equals, with each null counting as 0,
     * so equal instances hash alike; when every property is null, the result is 0.
     */
    override fun hashCode(): Int {
        var result = accGamePkgName?.hashCode() ?: 0
        result = 31 * result + (accGameZoneFlag?.hashCode() ?: 0)
        result = 31 * result + (accSelectNode?.hashCode() ?: 0)
        result = 31 * result + (accNotifyConfig?.hashCode() ?: 0)
        result = 31 * result + (dualChannel?.hashCode() ?: 0)
        result = 31 * result + (accPreFrontFailBean?.hashCode() ?: 0)
        result = 31 * result + (accUserInfoEntity?.hashCode() ?: 0)
        result = 31 * result + (acctExtraConfig?.hashCode() ?: 0)
        result = 31 * result + (supportProxyFirst?.hashCode() ?: 0)
        result = 31 * result + (extraParam?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        var json: String? = JsonUtils.toJson(this)
        // The fallback means toString never returns null.
        if (json == null) {
            json = "QyAcctGameInfo{" +
                "accGamePkgName=" + accGamePkgName +
                ", accGameZoneFlag=" + accGameZoneFlag +
                ", accSelectNode=" + accSelectNode +
                "," + "accNotifyConfig=" + accNotifyConfig +
                ", dualChannel=" + dualChannel +
                ", accPreFrontFailBean=" + accPreFrontFailBean +
                ", accUserInfoEntity=" + accUserInfoEntity +
                ", extraParam=" + extraParam +
                '}'
        }
        return json
    }
}
