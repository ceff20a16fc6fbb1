/*
 * Adapts the shared unified acceleration flow for one strategy. Initialization loads geo-IP data,
 * fetches the unified init config, reports the outcome through initCallback and then corrects the
 * server clock offset. Node loading takes the multi-link hop path or the single/multiple zone
 * path, depending on the zone's isMultiLinkZone flag. Acceleration first stores game-specific
 * values and reconciles the user credentials, then hands the game to a caller-supplied pre-step.
 * serverDiffMills is shared state: each NTP correction rewrites it, and getAccDurationMillis reads
 * it back.
 */
package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

/**
 * serverDiffMills is a var because resetAccState replaces it with each NTP result, and
 * initCallback receives null on success or an error text otherwise.
 */
internal class QyAccLagoMobileStrategy(
    private var serverDiffMills: Long,
    private val constantBean: QyAccProcessStrategy.ConstantVariableBean,
    private val statistics: QyAccReportStatistics?,
    val initCallback: (errorTips: String?) -> Unit,
    checkHttpErrorCodeHint: (errorCode: Int?, urlHost: String?) -> Boolean,
    private val startGameAccForStartVpn: (acctBeanInfo: QyAccTransferBean, appCurrentNode: QyAcctNodeBean.Node?) -> Unit
) : QyUnifiedProcessStrategy(constantBean, statistics, checkHttpErrorCodeHint, startGameAccForStartVpn), QyAccProcessStrategy {

    /**
     * Returns null instead of a status because the outcome arrives later through initCallback,
     * once the unified config request finishes.
     */
    override fun checkInitFinished(): Boolean? {
        GeoIpManager.getInstance().loadGeoIpData()
        execUnifiedApiInitConfig(true) { errorMsg ->
            if (errorMsg.isNullOrBlank() && null != unifiedInitConfigBean) {
                initCallback.invoke(null)
            } else {
                initCallback.invoke(errorMsg ?: "Init config data is empty, please try again!")
            }
            // Runs after the callback on both branches, so the clock offset is refreshed whether
            // or not init succeeded.
            resetAccState()
        }
        return null
    }

    override fun getAccDurationMillis(): Long {
        // Returns the server clock difference most recently written by resetAccState, or the
        // constructor value if no correction has completed yet.
        return serverDiffMills
    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return statistics
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean = constantBean

    override fun resetAccState() {
        // Sends the current offset and the NTP endpoint built from serverAddressTime; the callback
        // stores the corrected difference for later reads.
        checkExecServerNtpCorrect(
            serverDiffMills,
            "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/ntp_time"
        ) { serverDiffTimeTemp ->
            serverDiffMills = serverDiffTimeTemp
        }
    }

    override fun loadQyNodeLibraryData(targetLoadGame: QyGameInfoBean.Game?, onLoadQyNodeLibraryDataCallBack: OnLoadQyNodeLibraryDataCallBack?) {
        val qyAccelerator = QyAccelerator.getInstance()
        // Error 3000 stops loading when the SDK instance is missing or its application context was
        // never initialized.
        if (qyAccelerator == null || !qyAccelerator.checkApplicationContextIsInit()) {
            onLoadQyNodeLibraryDataCallBack?.let {
                it.loadQyNodeLibraryData(
                    false,
                    3000,
                    "The SDK is not initialized, please call init in Application to initialize the SDK"
                )
            }
            return
        }
        // Error 3001 covers a null game and a null zone alike; past this check targetLoadGame is
        // smart-cast to non-null.
        if (targetLoadGame?.zone == null) {
            onLoadQyNodeLibraryDataCallBack?.let {
                it.loadQyNodeLibraryData(
                    false,
                    3001,
                    "The game or area information is empty!"
                )
            }
            return
        }
        if (targetLoadGame.zone?.isMultiLinkZone == true) {
            // On success, the node list is converted from the hop result, and the extra data is a
            // three-element list holding the hop result, the in-list and the out-list, in that
            // order.
            execLoadUnifiedMultiLinkHopPaths(
                ZoneNodeCallTag.GetShowZoneNodes,
                targetLoadGame.id,
                targetLoadGame.zone?.id,
                targetLoadGame.isEnableDualChannel,
                { errorCode, errorMsg, _ ->
                    onLoadQyNodeLibraryDataCallBack?.let {
                        it.loadQyNodeLibraryData(false, errorCode, errorMsg)
                    }
                }
            ) { multiLinkHopResBean, multiLinkInListBeanList, multiLinkOutListBeanList ->
                onLoadQyNodeLibraryDataCallBack?.let {
                    it.loadQyNodeLibraryData(
                        true,
                        null,
                        null,
                        multiLinkHopResBean?.convertNodesToQyAcctNodeList(),
                        listOf(multiLinkHopResBean, multiLinkInListBeanList, multiLinkOutListBeanList)
                    )
                }
            }
        } else {
            // Without accModeStr, the request asks for both modes as a comma-joined pair of the
            // QyVpn and QyProxy codes.
            execLoadUnifiedSingleOrMultipleZoneNode(
                ZoneNodeCallTag.GetShowZoneNodes,
                targetLoadGame.id,
                targetLoadGame.zone?.id,
                targetLoadGame.accModeStr ?: "${AccMode.QyVpn.code()},${AccMode.QyProxy.code()}",
                targetLoadGame.lastAccIpStr,
                { errorCode, errorMsg, _ ->
                    onLoadQyNodeLibraryDataCallBack?.let {
                        it.loadQyNodeLibraryData(false, errorCode, errorMsg)
                    }
                }
            ) { qyAcctNodeBean ->
                onLoadQyNodeLibraryDataCallBack?.let {
                    // Nodes are picked from node_map by acct_object's zone_flag; if either is
                    // missing, a null node list is passed while the full bean is still delivered.
                    it.loadQyNodeLibraryData(
                        true,
                        null,
                        null,
                        qyAcctNodeBean?.acct_object?.zone_flag?.let { zoneFlag -> qyAcctNodeBean?.node_map?.get(zoneFlag) },
                        qyAcctNodeBean,
                    )
                }
            }
        }
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
        //暂未实现
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
        //暂未实现
    }

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
        // Only this exact tag triggers work; any other tag, the call parameter and the callback
        // are ignored.
        if ("DelayDetectParamAssembleSet" == callTag) {
            handleDelayDetectParamAssembleSet()
        }
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
         //暂未实现
    }

    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        // Delegates directly to the inherited unified acceleration flow.
        startUnifiedAccProcess(qyAccGameInfo)
    }

    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        // Reports success right after handing the token to QyNetRequester, without waiting on any
        // result; the guid and salt arguments are not forwarded.
        QyNetRequester.getInstance().updateQyUserToken(setOrDelTokenStr)
        finishCallback?.invoke(true, null, null)
    }

    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
       checkCallback?.invoke(true, null)
    }

    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        // The game must arrive in extraParam as a QyGameInfoBean.Game; any other value, or null,
        // leads to event 212 below.
        val targetGame = if (qyAccGameInfo.extraParam != null && qyAccGameInfo.extraParam is QyGameInfoBean.Game) {
            qyAccGameInfo.extraParam as QyGameInfoBean.Game
        } else null
        if (null != targetGame) {
            if (null != targetGame.zone) {
                // extend, flag and options carry strategy-specific values, and the safe casts turn
                // a value of the wrong type into null rather than throwing.
                accBootTimeConsuming = targetGame.extend as? QyAccBootTimeConsuming
                realAccGameId = targetGame.flag as? Int
                gameConfigRemoveKeyAry = targetGame.options as? Array<String>
                val accUserInfoEntity = qyAccGameInfo.accUserInfoEntity
                if (null != accUserInfoEntity) {
                    // Copies the stored member_pwd onto the incoming entity before it replaces the
                    // stored one, so a non-empty password survives the swap.
                    if (null != constantBean.qyUserInfoBean && !constantBean.qyUserInfoBean?.member_pwd.isNullOrEmpty()) {
                        accUserInfoEntity.member_pwd = constantBean.qyUserInfoBean?.member_pwd
                    }
                    constantBean.qyUserInfoBean = accUserInfoEntity
                }
                if (null == constantBean.qyUserInfoBean) {
                    constantBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
                }
                // Syncs the credential one way or the other: a present login_credential is pushed
                // to the accelerator, otherwise the accelerator's current token is copied into the
                // user info.
                if (!constantBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                    QyAccelerator.getInstance()?.setQyUserToken(constantBean.qyUserInfoBean?.login_credential, null, null) { _, _, _ ->
                    }
                } else {
                    constantBean.qyUserInfoBean?.login_credential = QyAccelerator.getInstance()?.qyUserToken
                }
                QyAccToolUtils.getInstance().writeLog(
                    "======execGameAcceleratePreStep====>accBootTimeConsuming:$accBootTimeConsuming==>loginCredential:${constantBean.qyUserInfoBean?.login_credential}==>realAccGameId:$realAccGameId" +
                            "==>gameConfigRemoveKeyAry:${gameConfigRemoveKeyAry?.size}==>qyUserToken:${QyAccelerator.getInstance()?.qyUserToken}"
                )
                // Runs only after the fields and credentials above are set, so the pre-step sees
                // the updated state.
                startQyGameAcceleratePreStep(targetGame)
            } else {
                // Event 211 signals a game without zone information, tagged with the currently
                // focused package and zone flag.
                QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    211,
                    QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )
            }
        } else {
            // Event 212 signals that no usable game object was supplied.
            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212,
                QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )
        }
    }

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        // Statistics are updated only once realAccGameId is known, and the game id and clientType2
        // are sent together.
        realAccGameId?.let {
            qyAccStatistics?.getBooleanParam(it, QyAccReportStatistics.ParamKey.UpdateGameId)
            qyAccStatistics?.getBooleanParam(
                QyAccelerator.getInstance()?.qyAccConfig?.clientType2,
                QyAccReportStatistics.ParamKey.UpdateClientType
            )
        }
    }

    override fun getFlagValue(flag: Int?): Any? {
        // Flag -1 yields device info, -2 yields the boot timing stored by startGameAccelerate, and
        // any other flag, including null, yields null.
        return when (flag) {
            -1 -> {
                QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.getInstance()?.qyApplication)
            }
            -2 -> {
                accBootTimeConsuming
            }
            else -> {
                null
            }
        }
    }

}
