package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils

class QyAccelerator private constructor() {

    var application: Application?=null
    var accConfig: QyAccConfig?=null
    private var processStrategy: QyAccProcessStrategy?=null
    private var pureAccelerateProcess: QyPureAccelerateProcess?=null
    /**
     * Starts at 104 and is overwritten by every stop event, whatever its code.
     */
    private var lastEventCode: Int = 104
    private var toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
    enum class QyToNormalStatusFlag{
        FlagForWaitAcc,FlagForOkStopped,FlagForErrStopped
    }

    ///<加速出错结束 - 公共处理 分支>
    fun handleAccStopEvent(isAutoCallFinal: Boolean,eventCode: Int,eventMsg: String?, statusKey: String?, statusExtra: String?){
        lastEventCode = eventCode
        // Codes 310..350 leave the flag as it was, so a stop in that range does not mark an error
        // stop. Every other code, including 290..309, sets FlagForErrStopped.
        if (eventCode !in 310 until 351 ){ toNormalStatusFlag = QyToNormalStatusFlag.FlagForErrStopped }
        // AccFailure goes out first with the flag set just above, and AccErrStopping follows, so
        // listeners always see failure before stopping.
        notifyAccStatus(QyStatus.AccFailure,statusKey, statusExtra, eventCode, eventMsg, toNormalStatusFlag)
        notifyAccStatus(QyStatus.AccErrStopping,statusKey, statusExtra,eventCode, eventMsg)
        //事件码在 290~350 之间时,直接处理善后
        if (eventCode in 290 until 351){
            // The VpnConnectFail report parameter is set only when the active strategy is the
            // unified one.
            if (processStrategy is QyUnifiedProcessStrategy) (processStrategy as? QyUnifiedProcessStrategy)?.run { setAccCommonlyParam(null, QyAccReportStatistics.ParamKey.VpnConnectFail) }
            // Leftovers are cleaned before any process kill or callback, whether or not this stop
            // was called automatically.
            cleanLastAccRemnants(isAutoCallFinal)
            // On a manual stop, VPN processes are killed and code 500 is reported at once. An
            // automatic stop skips both here.
            if (!isAutoCallFinal){
                application?.run { QyAccToolUtils.getInstance().killVpnProcesses(this) }
                notifyOnAccEventCallBack(500,application?.getString(R.string.msg_api_fail_exit),statusKey,statusExtra)
            }
        }else{
            //其余事件码: 延迟后再回调提示消息
            QyAccToolUtils.getInstance().delayExecute(accConfig?.accFinalEventDelayCallTime) { notifyOnAccEventCallBack(500,application?.getString(R.string.msg_api_fail_exit),statusKey,statusExtra) }
        }
    }
    ///<测速与定时 相关回调接口>
    interface OnQyAccSpeedPingTaskCallBack {
        /** 某个节点的单次测速 Start or Stop */
        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)
        /** 某个节点的单次测速 结果回调 */
        fun qyAccSpeedPingTaskOnceResult(isSuccess: Boolean, errMsg: String?, pingCount: Long, delayCount: Float, lostCount: Long, delayAvg: Float, lostRate: Float, complexPromotion: Int)
    }
    interface OnQyAccTimingTaskCallBack {
        /** 单次定时 Start or Stop */
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)
        /** 单次定时 结果回调 */
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String?)
    }

    /**
     * Enum entries are single shared objects, so setting curMsg changes it for every user of that
     * status.
     */
    enum class QyAccNotifyStatus(var sysIconResId: Int, var curMsg: String? = null) {
        AccStartBoot(R.drawable.ic_stat_vpn_empty_halo),
        AccAuthIng(R.drawable.ic_stat_vpn_empty_halo),
        AccConfigIng(R.drawable.ic_stat_vpn_empty_halo),
        AccConnected(R.drawable.ic_stat_vpn),
        AccNotConnected(R.drawable.ic_stat_vpn_offline),
        AccConnectTimeOut(R.drawable.ic_stat_vpn_offline),
        AccAuthError(R.drawable.ic_stat_vpn_outline),
        AccForceOffline(R.drawable.ic_stat_vpn_offline),
        AccDisConnected(R.drawable.ic_stat_vpn_offline),
        AccExitIng(R.drawable.ic_stat_vpn_offline),
        AccSpeedEvent(R.drawable.ic_stat_vpn)
    }

    enum class QyLogUploadStatus(var curMsg: String) {
        UploadContextNull("Context error. Unable to upload"),
        UploadSwitchOff("Log upload is disabled. No upload is required"),
        UploadOnGoing("Log upload is in progress. Please wait until it completes"),
        UploadLogDataEmpty("No logs available. No upload is required"),
        UploadExcLoading("Uploading logs..."),
        UploadLogNotExist("The single log file does not exist. Unable to upload"),
        UploadLogSuccess("Single log uploaded successfully"),
        UploadLogFailure("Single log upload failed"),
        UploadLogException("Single log upload exception"),
        UploadAllCompleted("All logs uploaded")
    }

    /**
     * Entries with flag 100 or above are exactly the ones with isUseExternal set to true.
     */
    enum class QyAccStrategy(val value:String,val isUseExternal:Boolean,val flag:Int) {
        Mobile("QyAccMobileStrategy",false,1),
        OnlineTreasure("QyAccOnlineTreasureStrategy",false,2),
        Dolphin("QyAccDolphinStrategy",false,3),
        SixFast("QyAccSixFastStrategy",false,4),
        SixFastTv("QyAccSixFastTvStrategy",false,5),
        LagoConsole("QyAccLagoConsoleStrategy",false,6),
        LagoMobile("QyAccLagoMobileStrategy",false,7),
        GiApp("QyAccGiAppStrategy",false,8),
        IpDodo("QyAccIpDodoStrategy",false,9),
        ApkPure("QyAccApkPureStrategy",true,100),
        HangYan("QyAccHangYanStrategy",true,101),
        HaloRing("QyAccHaloRingStrategy",true,102),
        Game7723("QyAccGame7723Strategy",true,103),
        LeiDian("QyAccLeiDianStrategy",true,104),
        External("QyAccExternalStrategy",true,110)
    }

    enum class QyExtra(var flag:String? = null){
        Http401,Http403,AccNode,DualChannel,AdditionalNodeUpload,SessionInfoUpload,NsUpload,ChangeToAutoMode,AccDetailInfo,
        NetOperator,UsedExclusiveNode,UsedFixedNode,UserInfoBean,AccMode,BusinessMode,AccBusyLine,GameStartEvent,AccSpeedInfo,
        HotSpotListenInfo,GameFeatureInfo,TrackPointInfo,AccMultiLinkHopAreaInfos,HotSpotP2pDelayInfo,AionDpsInfo;
    }

    enum class QyStatus{
        AccNormal,AccStarting,AccSuccess,AccFailure,AccOkStopping,AccErrStopping
    }

    companion object{
        private var instance: QyAccelerator? = null
        @Synchronized
        fun getInstance(): QyAccelerator{
            // This creates the instance lazily under the class lock, so all callers share one
            // object.
            if (instance == null){ instance =  QyAccelerator() }
            return instance!!
        }
        /**
         * Unlike getInstance, this never creates the instance and returns null until getInstance
         * has been called once.
         */
        @Synchronized
        fun peekInstance(): QyAccelerator? { return instance }
    }
}
