package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.qy.library.common.QyConnectionStatus
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean

/**
 * What every acceleration reporter records: the attempt (user, game, nodes, errors, stop cause)
 * and the quality of a session. The reporters in this package implement it; each one records only
 * what its strategy sends, so every member has an empty default.
 */
interface QyAccReportStatistics {

    /** Keys of the single values a strategy hands to the reporter (getBooleanParam/checkParamVal). */
    enum class ParamKey {
        AccelerateProcessBefore,
        CONNECTION_NODE_DUR_BEGIN,
        CONNECTION_NODE_DUR_END,
        CONTROL_SERVER_REQ_NIT_TIME,
        Cn2NodeChange,
        DelayDetectionResult,
        GW_CUR_NET_RULES,
        HotSpotRelayServerInfo,
        MultiLinkHopPingNodes,
        MultiZoneNodeJsonAry,
        UpdateClientType,
        UpdateGameId,
        UpdateGameName,
        UpdateUsedSplitFlowVer,
        UpdateZoneId,
        UpdateZoneName,
        UseTlsFailure,
        UseTlsSuccess,
        VpnConnectFail,
        VpnConnectOk,
        WaitSwitchAccGame
    }

    /** Why an acceleration was stopped; causeMsg carries the detail given with the stop. */
    enum class StopAccForCause(var causeMsg: String? = null) {
        Default,
        AppLayerCallStop,
        ConnectedAfterClose,
        DelQyUserToken,
        StartVpnBeforeClose,
        UserNormalStop,
        UserSwitchGame,
        UserVpnAuthRefused,
        VpnAuthUserFail,
        VpnAutoStopped,
        VpnConfigFailure,
        VpnConfigLinkFail,
        VpnForceOffline,
        VpnNotConnectNode,
        VpnSystemRevoke
    }

    fun checkParamVal(paramVal: Any?, paramKey: ParamKey?): Boolean? = null

    fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
    }

    fun finishAttemptReport(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
    }

    fun finishQualityReport(context: Context?, curStopAccInfo: StopAccForCause?, vararg extraObj: Any?) {
    }

    fun getBooleanParam(paramVal: Any?, paramKey: ParamKey?): Boolean? = null

    fun getStatisticsName(): String? = null

    fun getVpnEvengStr(context: Context?): String = ""

    fun initReport(context: Context?) {
    }

    fun onLifecycleStart(context: Context?) {
    }

    fun onSessionStart(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
    }

    fun postReport(context: Context?, isNeedUpload: Boolean = true, clientType: Int = 0, qyUserName: String? = null, qyUid: String? = null, vararg extraObj: Any?) {
    }

    fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
    }

    fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
    }

    fun reportAdditionalSessionInfo(additionalSessionInfoList: List<Map<String, Any?>>) {
    }

    fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {
    }

    fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
    }

    fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {
    }

    fun reportApiCode(apiCode: Int?) {
    }

    fun reportClientUserInfo(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
    }

    fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
    }

    fun reportDelayDetectInfo(delayDetectInfo: String?) {
    }

    fun reportDelayDetection(delayDetectInfo: String?) {
    }

    fun reportFrontNodeInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
    }

    fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
    }

    fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
    }

    fun reportNetLinkDetection(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
    }

    fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
    }

    fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
    }

    fun reportNodeQualityFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportPkgMd5(flag: Int?, md5: String?) {
    }

    fun reportQualityGameInfo(context: Context, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
    }

    fun reportStopAcc(context: Context?, curStopAccInfo: StopAccForCause?, vararg extraObj: Any?) {
    }

    fun reportSubChannelAccError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportSubChannelError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportSubChannelInfo(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportSubChannelStopAcc(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportSubIpError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportSubIpEvent(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportSubNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
    }

    fun reportVpnEvent(context: Context?, vpnEvent: String?) {
    }

    fun resetGroupId() {
    }

    fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean? = null, vpnEventRecordKey: String? = null) {
    }

    fun resetReportData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
    }

    fun resetVpnEvent(context: Context?) {
    }

    fun resetVpnEventStr(context: Context?) {
    }

    fun setModeName(modeName: String?) {
    }

    fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    fun setQyAcctStatisticsApiCode(apiCode: Int?) {
    }

    fun setQyAcctStatisticsCn2Ip(cn2LoadIp: String?, cn2DownIp: String?) {
    }

    fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
    }

    fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
    }

    fun setQyAcctStatisticsNodeMode(modeName: String?) {
    }

    fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    fun setQyAcctStatisticsZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
    }

    fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
    }

    companion object {
        /**
         * Starts a new record on the reporter: its data is reset, and a new group id is made
         * unless one is given; recordKey names the stored event list of this record.
         */
        @JvmStatic
        fun startRecord(statistics: QyAccReportStatistics, recordGroupId: String? = null, recordKey: String? = null) {
            statistics.resetInitAllData(recordGroupId == null, false, recordKey)
        }
    }
}
