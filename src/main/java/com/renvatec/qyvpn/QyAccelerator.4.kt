package com.renvatec.qyvpn

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Network
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyRankingListBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.strategy.report.QyAccStatisticsReporter2
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.bean.QyNetSaasConfigBean
import mode.AccMode
import unnamed.AcceleratorUtils
import unnamed.SpUtils
import java.io.File
import java.lang.ref.WeakReference

class QyAccelerator {
    private lateinit var application: Application
    private var languageCode: String? = null
    private var languageCodeKey: String? = null
    private var processStrategy: QyAccProcessStrategy? = null
    private var pureAccelerateProcess: QyPureAccelerateProcess? = null
    private var accStatus: Int = 0

    fun getCurrentActivity(): Activity? {
        // The activity is held only weakly, so this returns null if none was set or it has since
        // been garbage collected.
        return activityRef?.get()
    }


    fun getDeviceUuid(context: Context?): String? {
        // A null context falls back to getQyApplication().
        return QyAccToolUtils.getInstance().getDeviceId(context ?: getQyApplication())
    }


    private var activityRef: WeakReference<Activity>? = null


    private var network: Network? = null


    fun execQyAccSocketProtect(
        socket: Int, isBind: Boolean,
    ): Boolean {
        // When isBind is false, null is passed instead of the held network, whatever that field
        // holds.
        return AcceleratorUtils.peekInstance().bindMobileNetworkSocket(
            if (isBind) network else null,
            socket,
            ProtectBindLogFunction
        )
    }


    fun execRemoteGeoIpLogic(existingGeoIpFileInfo: UnifiedInitConfigBean.GlobalRouteFile? = null) {
        // An explicit argument wins. Otherwise the route file comes from the unified init config,
        // and null is passed when the strategy is not QyUnifiedProcessStrategy.
        GeoIpManager.instance.loadDolphinGeoIp(
            existingGeoIpFileInfo
                ?: (processStrategy as? QyUnifiedProcessStrategy)?.getUnifiedInitConfigBean()?.global_route_file_v3
        )
    }

    /**
     * 暂停加速
     */
    fun execQyGameAcceleratePause() {
        try {
            // An empty mode name is sent when there is no confirmed mode: the context is not
            // ready, the current acceleration is not successful, or the stored name is blank or
            // invalid. Failures are only printed, never rethrown.
            getQyAccService()?.updateQyAccelerateIntent(getCurAccOkMode()?.name ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 恢复加速 (延迟500毫秒执行)
     */
    fun execQyGameAccelerateResume(isNewIpAddress: Boolean? = null) {
        // Everything below runs after the 500 ms delay, so the strategy and current mode are read
        // when it fires, not when this is called.
        QyAccToolUtils.getInstance().delayExecute(500L) {
            try {
                // An explicit isNewIpAddress overrides the default. The default is true only for a
                // QyUnifiedProcessStrategy whose isCanUseIpAddress() allows it.
                getQyAccService()?.resetQyAccelerateIntent(
                    getCurAccOkMode()?.name ?: "",
                    QyAccToolUtils.getInstance().getIpAddress(
                        true, isNewIpAddress ?: {
                            (processStrategy is QyUnifiedProcessStrategy)
                                    && (processStrategy as QyUnifiedProcessStrategy).isCanUseIpAddress()
                        }()
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 等待加速生效
     */
    fun execQyGameAccelerateWaitNet() {
        try {
            getQyAccService()?.restoreQyAccelerate(getCurAccOkMode()?.name ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

//======================================= 获取本地日志列表 =========================================↓↓↓

    fun getAccLogFileStorageList(): List<File> {
        return QyAccToolUtils.getInstance().getQyAccLogFileList()
    }


//======================================= 获取本地日志列表 =========================================↑↑↑


    //======================================= 统计上报 =========================================↓↓↓

    // 仅线上宝策略会提交单次加速尝试的统计, 返回本次加速的groupId
    fun execOnceCommitQyAcctAttempt(
        tryCode: Int,
        tryMsg: String?,
        gameId: Int?,
        gameName: String?,
        zoneId: Int?,
        zoneName: String?,
        clientTypeFlag: Int?,
        eventRecordKey: String?
    ): String? {
        // Only the OnlineTreasure strategy gets a reporter. For any other strategy nothing is
        // recorded or committed, and null is returned.
        val reportStatistics = when (getDolphinStrategy()) {
            QyAccStrategy.OnlineTreasure -> QyAccStatisticsReporter2()
            else -> null
        }
        if (reportStatistics != null) {
            // Recording starts before the common and game info are put, so those values belong to
            // this record.
            QyAccReportStatistics.startRecord(
                reportStatistics,
                recordGroupId = null,
                recordKey = eventRecordKey ?: "onceAcctAttemptKey"
            )
        }
        reportStatistics?.initCommonInfo(application)
        reportStatistics?.putGameInfo(application, gameId, gameName, zoneId, zoneName)
        clientTypeFlag?.let {
            // The client type parameter is added only when a flag is given.
            reportStatistics?.putParam(it, QyAccReportStatistics.ParamKey.UpdateClientType)
        }
        reportStatistics?.commitReport(application, tryCode, tryMsg, false, false)
        return reportStatistics?.onceAcctGroupId()
    }

    fun getLastAccGameId(): Int? {
        // application is lateinit, so reading it before it is set would throw. Each getter checks
        // first and returns null instead.
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getInt(application, "QyAccLastGameId")
    }

    fun getLastAccGameName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastGameName")
    }

    fun getLastAccGamePkgName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastGamePkgName")
    }

    fun getLastAccOkGameId(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getInt(application, "QyAccLastOkGameId")
    }

    fun getLastAccOkGameName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastOkGameName")
    }

    fun getLastAccOkGamePkgName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastOkGamePkgName")
    }


    fun getLastAccIpStr(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastAccIpStr")
    }

    fun getLastAccOkIpStr(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastOkIpStr")
    }

    fun getLastAccMode(): AccMode? {
        if (!checkApplicationContextIsInit())
            return null
        return try {
            SpUtils.getString(application, "QyAccLastAccMode")?.let {
                // A blank stored name gives null. An unknown name makes valueOf throw, which is
                // logged and turned into null below.
                if (!it.isBlank()) {
                    return AccMode.valueOf(it)
                } else {
                    null
                }
            }
        } catch (err: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====getLastAccMode====err:${err.message ?: err.toString()}")
            null
        }
    }

    fun getLastAccFailureTimestamp(): Long? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getLong(application, "QyAccFailureTimestamp")
    }

    fun getAcctOnceGroupId(): String? {
        return getQyStrategyInfo()?.getQySeeds()?.onceAcctGroupId()
    }

    fun getAccStatisticsGroupId(): String? {
        // This returns the same value as getAcctOnceGroupId().
        return getQyStrategyInfo()?.getQySeeds()?.onceAcctGroupId()
    }

    fun getCurPingPort(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        // The "Cur" getters return null unless the current acceleration succeeded, even when
        // values are stored. The "Last" getters above skip this check.
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyPingPort")
    }


    fun getCurAccOkIpStr(): String? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkIpStr")
    }

    fun getCurAccOkMode(): AccMode? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return try {
            SpUtils.getString(application, "QyAccOkModeName")?.let {
                if (!it.isBlank()) {
                    AccMode.valueOf(it)
                } else {
                    null
                }
            }
        } catch (err: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====getCurAccOkMode====err:${err.message ?: err.toString()}")
            null
        }
    }

    fun getCurAccOkPort(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyAccOkPort")
    }


    fun getCurAccOkGameId(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyAccOkGameId")
    }

    fun getCurAccOkGameName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkGameName")
    }

    fun getCurAccOkGamePkgName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkGamePkgName")
    }


    fun getCurAccOkZoneId(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyAccOkZoneId")
    }

    fun getCurAccOkZoneName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkZoneName")
    }

    fun getCurAccOkGameZoneFlag(): String? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkZoneFlag")
    }

    fun getCurNewQyAccGameInfo(): QyAcctGameInfo? {
        // There is no init check here, so application must already be set. The cast throws if the
        // stored object is of another type.
        return QyAccToolUtils.getInstance()
            .stringToObject(SpUtils.getString(application, "curNewQyAccGameInfo")) as QyAcctGameInfo?
    }

    fun getCurQyAccOkGameInfo(): QyAcctGameInfo? {
        return QyAccToolUtils.getInstance()
            .stringToObject(SpUtils.getString(application, "curQyAccOkGameInfo")) as QyAcctGameInfo?
    }

    fun getCurSaasConfig(): QyNetSaasConfigBean? {
        // Without both an app id and a product line there is no config. The remaining keys default
        // to an empty string.
        if (getQyAccConfig()?.saasAppIdVal.isNullOrBlank())
            return null
        if (getQyAccConfig()?.saasProductLineVal.isNullOrBlank())
            return null
        return QyNetSaasConfigBean(
            getQyAccConfig()?.saasAppIdVal,
            getQyAccConfig()?.saasProductLineVal,
            getQyAccConfig()?.saasAppIdKey ?: "",
            getQyAccConfig()?.saasProductLineKey ?: "",
            getQyAccConfig()?.saasTokenResKey ?: "",
            getQyAccConfig()?.saasTokenReqKey ?: ""
        )
    }

    fun getGameCategoryList(
        tagId: Int, page: Int, pageSize: Int,
        onGameCategoryListCallBack: QyUnifiedProcessStrategy.OnGameCategoryListCallBack?
    ) {
        // processStrategy is copied to a local so the smart cast holds. For any other strategy the
        // call does nothing and the callback is never invoked.
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.getGameCategoryList(tagId, page, pageSize, onGameCategoryListCallBack)
        }
    }

    fun getGameInfoList(
        gameIdStr: String?,
        onGameListCallBack: QyUnifiedProcessStrategy.OnGameInfoListCallBack?
    ) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.getGameInfoList(gameIdStr, onGameListCallBack)
        }
    }

    fun getGameRankingList(
        topType: QyRankingListBean.Top.TopType?,
        onGameRankingListCallBack: QyUnifiedProcessStrategy.OnGameRankingListCallBack?
    ) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.getGameRankingList(topType, onGameRankingListCallBack)
        }
    }

    fun getLanguageCode(): String? {
        return languageCode
    }

    fun getLanguageCodeKey(): String? {
        return languageCodeKey
    }

    fun getCalcPromotion(delay: Int): Int {
        return QyAccSpeedTest.getInstance().calcPromotion(delay)
    }

}
