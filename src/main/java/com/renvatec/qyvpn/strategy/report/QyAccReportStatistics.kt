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

    fun checkParamVal(paramVal: Any? = null, paramKey: QyAccReportStatistics.ParamKey? = null): Boolean? = null

    fun checkReCommitQyAcctAttempt(context: Context? = null, isSupplement: Boolean? = null) {
    }

    fun finishAttemptReport(context: Context? = null, code: Int? = null, errMsg: String? = null, isRetryMode: Boolean? = null, vararg extraObj: Any?) {
    }

    fun finishQualityReport(context: Context? = null, curStopAccInfo: QyAccReportStatistics.StopAccForCause? = null, vararg extraObj: Any?) {
    }

    fun getBooleanParam(paramVal: Any? = null, paramKey: QyAccReportStatistics.ParamKey? = null): Boolean? = null

    fun getStatisticsName(): String? = null

    fun getVpnEvengStr(context: Context? = null): String = ""

    fun initReport(context: Context? = null) {
    }

    fun onLifecycleStart(context: Context? = null) {
    }

    fun onSessionStart(context: Context? = null, isNeedUpload: Boolean, clientType: Int, qyUserName: String? = null, qyUid: String? = null, vararg extraObj: Any?) {
    }

    fun postReport(context: Context? = null, isNeedUpload: Boolean = true, clientType: Int = 0, qyUserName: String? = null, qyUid: String? = null, vararg extraObj: Any?) {
    }

    fun reportAccError(context: Context? = null, code: Int? = null, errMsg: String? = null, isRetryMode: Boolean? = null, vararg extraObj: Any?) {
    }

    fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo? = null) {
    }

    fun reportAdditionalSessionInfo(additionalSessionInfoList: List<Map<String, Any?>>) {
    }

    fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>? = null) {
    }

    fun reportAllNodePing(allNodePingInfoList: List<String?>? = null) {
    }

    fun reportAllNodePingInfo(allNodePingInfoList: List<String>? = null) {
    }

    fun reportApiCode(apiCode: Int? = null) {
    }

    fun reportClientUserInfo(context: Context? = null, isNeedUpload: Boolean, clientType: Int, qyUserName: String? = null, qyUid: String? = null, vararg extraObj: Any?) {
    }

    fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus? = null, errCode: Int? = null, errMsg: String? = null) {
    }

    fun reportDelayDetectInfo(delayDetectInfo: String? = null) {
    }

    fun reportDelayDetection(delayDetectInfo: String? = null) {
    }

    fun reportFrontNodeInfo(nodeIp: String? = null, nodePort: Int? = null, nodeName: String? = null, pingSpeedVal: Float? = null) {
    }

    fun reportGameInfo(context: Context? = null, gameId: Int? = null, gameName: String? = null, gameZoneId: Int? = null, gameZoneName: String? = null) {
    }

    fun reportGameSession(context: Context? = null, gameId: Int? = null, gameName: String? = null, gameZoneId: Int? = null, gameZoneName: String? = null) {
    }

    fun reportNetLinkDetection(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult? = null) {
    }

    fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult? = null) {
    }

    fun reportNodeError(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportNodeFailure(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportNodePing(nodeIp: String? = null, nodePort: Int? = null, nodeName: String? = null, pingSpeedVal: Float? = null) {
    }

    fun reportNodeQualityFailure(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportPkgMd5(flag: Int? = null, md5: String? = null) {
    }

    fun reportQualityGameInfo(context: Context, gameId: Int? = null, gameName: String? = null, gameZoneId: Int? = null, gameZoneName: String? = null) {
    }

    fun reportStopAcc(context: Context? = null, curStopAccInfo: QyAccReportStatistics.StopAccForCause? = null, vararg extraObj: Any?) {
    }

    fun reportSubChannelAccError(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportSubChannelError(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportSubChannelInfo(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportSubChannelStopAcc(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportSubIpError(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportSubIpEvent(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportSubNodeError(context: Context? = null, subIp: String? = null, code: Int? = null, errMsg: String? = null, vararg extraObj: Any?) {
    }

    fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity? = null) {
    }

    fun reportUserLogin(context: Context? = null, isNeedUpload: Boolean, clientType: Int, qyUserName: String? = null, qyUid: String? = null, vararg extraObj: Any?) {
    }

    fun reportVpnEvent(context: Context? = null, vpnEvent: String? = null) {
    }

    fun resetGroupId() {
    }

    fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean? = null, vpnEventRecordKey: String? = null) {
    }

    fun resetReportData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean? = null, vpnEventRecordKey: String? = null) {
    }

    fun resetVpnEvent(context: Context? = null) {
    }

    fun resetVpnEventStr(context: Context? = null) {
    }

    fun setModeName(modeName: String? = null) {
    }

    fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String? = null, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>? = null, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null) {
    }

    fun setQyAcctStatisticsApiCode(apiCode: Int? = null) {
    }

    fun setQyAcctStatisticsCn2Ip(cn2LoadIp: String? = null, cn2DownIp: String? = null) {
    }

    fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String? = null, cn2DownIp: String? = null) {
    }

    fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int? = null, loadBand: Float? = null, isDownTransit: Int? = null, downBand: Float? = null) {
    }

    fun setQyAcctStatisticsNodeMode(modeName: String? = null) {
    }

    fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity? = null) {
    }

    fun setQyAcctStatisticsZoneIds(normalZoneId: Int? = null, multiZoneId: Int? = null) {
    }

    fun setZoneIds(normalZoneId: Int? = null, multiZoneId: Int? = null) {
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
