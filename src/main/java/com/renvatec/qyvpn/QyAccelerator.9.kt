package com.renvatec.qyvpn

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationManager
import android.os.Build
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.utils.OnCustomizedNotifyBarListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import kotlin.jvm.functions.Function3
import java.util.Timer
import java.util.TimerTask
import unnamed.AcceleratorUtils
import unnamed.SpUtils

class QyAccelerator {
    var application: Application? = null
    var accTypeCode: Int = 0
	var accConfig: QyAccConfig?=null
    var accEnabled:Boolean = true
    var languageCode: String?=null
    var languageCodeKey: String?=null

    var processStrategy: QyAccProcessStrategy?=null
    var pureAccelerateProcess: QyPureAccelerateProcess?=null
    var productInfoCallback: Function3<String, String, String, Unit>?=null
    var accStateCode: Int = 104

    fun setLanguageCode(languageCode: String?,languageCodeKey: String?) {
        this.languageCode = languageCode
        this.languageCodeKey = languageCodeKey
        // The header is set only when both values are non-blank; otherwise any header set earlier
        // is left as it was.
        if(this.languageCodeKey.isNullOrBlank()==false && this.languageCode.isNullOrBlank()==false){
            setHttpCommonHeaderMap(
                mapOf(
                    this.languageCodeKey!! to this.languageCode!!
                )
            )
        }

    }

    fun setOnCustomizedNotifyListener(onCustomizedNotifyBarListener: OnCustomizedNotifyBarListener?){
        QyAccToolUtils.getInstance().setCustomizedNotifyBarListener(onCustomizedNotifyBarListener)
        // Notification channels and their manager methods exist only from API 26.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The default channel is deleted only when a custom listener is set; passing null does
            // not recreate it.
            if(null!=onCustomizedNotifyBarListener){
                try {
                    val manager = application?.getSystemService(NotificationManager::class.java)
                    if(null!=manager){
                        val isHasDef = manager.getNotificationChannel(
                            AcceleratorUtils.getInstance().getDefaultChannelId()
                        )
                        QyAccToolUtils.getInstance().writeLog("==checkDeleteChannel==>isHasDef:${null!=isHasDef}")
                        if(null!=isHasDef){
                            manager.deleteNotificationChannel(AcceleratorUtils.getInstance().getDefaultChannelId())
                        }
                    }
                }catch (e:Exception){
                    QyAccToolUtils.getInstance().writeLog("==checkDeleteChannel==>Err:${e.message?:e.toString()}")
                }
            }

        }
    }

    /**
     * Returns null when there is no strategy info or no statistics reporter.
     */
    fun setQyAcctStatisticsApiStepCode(apiCode: Int): Unit? =
        getQyStrategyInfo()?.getReportStatistics()?.reportApiCode(apiCode)

    fun setQySoCoverageFlushListener(soCoverageFlushCallback: Function3<String, String, String, Unit>?) {
		this.productInfoCallback=soCoverageFlushCallback
    }


    fun setQyUserToken(
        token: String?,
        guid: String?,
        salt: String?,
        callback: Function3<Boolean, String?, Any?, Unit>
    ) {
        // The token and salt are masked in this log line; only guid is written.
        QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====prepare===set=>***=>$guid=>***")
		if(this.checkApplicationContextIsInit()==false){
			QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===init==fail=>")
			callback(false,"The SDK is not initialized, please call init in Application to initialize the SDK",null)
			return
        }
        if(accEnabled==false){
            QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===config==fail=>")
            callback(false,application?.getString(R.string.msg_game_acc_app_null),null)
            return
        }
		// The token can only change while no acceleration is running or starting.
		if(this.isCurAccSuccess()){
			QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===acc==success=>")
			callback(false, application?.getString(R.string.log_game_set_token_wait_stop),null)
			return
        }
		if(this.isCurAccStartIng()){
			QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===acc==starting=>")
			callback(false, application?.getString(R.string.log_game_set_token_wait_accok),null)
			return
        }

        // The state is reset only after the init, enabled, success and starting checks pass, and
        // before the token check, so a blank token still leaves the state reset.
        processStrategy?.resetAccState()

        if(token.isNullOrBlank()){
            QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===token==null=>")
            callback(false,application?.getString(R.string.log_game_set_token_null),null)
            return
        }

        QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====start=>")
        // When processStrategy is null nothing runs here and callback is never invoked.
        processStrategy?.updateQyUserToken(token, guid, salt) {
                isSuccess: Boolean, error: String?, data: Any? ->
            QyAccToolUtils.getInstance()
                .writeLog("======setQyUserToken(20260818_151728)====set===$isSuccess=>$error=>$data")
            // The token, guid and salt are stored together on success and all removed on failure,
            // so stored values from different calls are never mixed.
            if (isSuccess) {
                SpUtils.put(application, "QyUserToken", token)
                SpUtils.put(application, "QyExtraGuid", guid)
                SpUtils.put(application, "QyExtraSalt", salt)
            } else {
                SpUtils.remove(
                    application,
                    "QyUserToken",
                    "QyExtraGuid",
                    "QyExtraSalt"
                )
            }
            callback(isSuccess, error, data)
        }
    }

    /**
     * A null name leaves the configured channel name unchanged.
     */
    fun setSdkChannelName(sdkChannelName: String?) {
        sdkChannelName?.let {
            getQyAccConfig()?.setSdkChannelName(it)
        }
    }

    fun setSdkClientType(clientType: Int?) {
        clientType?.let {
            getQyAccConfig()?.setClientType(it)
        }
    }

    var nodePingTimer:Timer?=null

    @SuppressLint("CheckResult")
    fun startAccNodePingTask(
        speedPingType: QyAccSpeedTest.SpeedPingType,
        pingCount: Int?,
        timerSecond: Int?,
        nodeInfos: List<String>
    ): Boolean {
        try {
            // The field holds one Timer reference, so any earlier task is stopped before a new
            // Timer replaces it.
            stopAccNodePingTask()

            notifySpeedPingTaskStartStop(true)

            if(this.checkApplicationContextIsInit()==false){
                notifySpeedPingTaskResult(false,"The SDK is not initialized, please call init in Application to initialize the SDK",-1,-1.0f,-1,-1.0f,-1.0f,-1)
                QyAccToolUtils.getInstance()
                    .writeLog("======startAccNodePingTask==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
                stopAccNodePingTask()
                return false
            }
            if(!this.isCurAccSuccess()){
                notifySpeedPingTaskResult(false, application?.getString(R.string.log_game_not_acc_ok), -1,-1.0f,-1,-1.0f,-1.0f,-1)
                QyAccToolUtils.getInstance().writeLog("======startAccNodePingTask==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
                stopAccNodePingTask()
                return false
            }

            // ping interval in seconds: 5..10, anything else falls back to 5
            val timerTime = (timerSecond ?: 5).let {
                // For example, null gives 5 with no log line, 12 logs a message and gives 5, and 8
                // stays 8.
                if (it in 5..10) {
                    it
                }else{
                    QyAccToolUtils.getInstance()
                        .writeLog(application?.getString(R.string.log_game_ping_second))
                    5
                }
            }

            nodePingTimer = Timer()
            // The first ping runs after 1 second, then every timerTime seconds; for example,
            // timerSecond 7 gives a period of 7000 ms.
            nodePingTimer?.schedule(object :TimerTask(){
                override fun run() {

                    QyAccSpeedTest.getInstanceLazy().pingNodes(
                        application,
                        "pingAccIp",
                        speedPingType,
                        getCurAccOkIpStr(),
                        getCurPingPort(),
                        pingCount ?: 4,
                        nodeInfos,
                        true,
                        this@QyAccelerator::notifySpeedPingTaskResult
                    )


                }
            },1000L,timerTime*1000L)

            return true
        }catch (e:Exception){
            e.printStackTrace()
        }

        return false
    }


}
