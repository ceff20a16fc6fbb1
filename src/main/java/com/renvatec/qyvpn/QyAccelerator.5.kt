package com.renvatec.qyvpn

import accmode.AccMode
import android.app.Application
import android.content.pm.PackageManager
import android.net.Network
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.report.AcctReportStatisticsImpl
import com.renvatec.qyvpn.strategy.report.QyAccStatisticsReporter
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyNotifyPermissionListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.IOException
import unnamed.AcceleratorUtils
import unnamed.SpUtils

class QyAccelerator private constructor(){
     companion object {
         private const val ACCELERATOR_STRATEGY_FLAG_EXTERNAL = 100

         private const val ACCELERATOR_LAST_OK_MODE_NAME = "QyAccLastOkModeName"
         private const val ACCELERATOR_LAST_OK_ZONE_ID = "QyAccLastOkZoneId"
         private const val ACCELERATOR_LAST_OK_ZONE_NAME = "QyAccLastZoneName"
         /**
          * getLastAccZoneId reads this key, while getLastAccOkZoneId reads
          * ACCELERATOR_LAST_OK_ZONE_ID. The two values are stored separately.
          */
         private const val ACCELERATOR_LAST_OK_ZONE_ID_OLD = "QyAccLastZoneId"
         private const val ACCELERATOR_START_TIME_STAMP = "QyAccStartTimestamp"
         private const val ACCELERATOR_SUCCESS_TIME_STAMP = "QyAccSuccessTimestamp"
         private const val ACCELERATOR_LAST_GAME_INFO = "lastQyAccGameInfo"

         private const val USER_TOKEN = "QyUserToken"//存储用户自己的token
         private const val EXTRA_GUID = "QyExtraGuid"//存储第三方的guid
         private const val EXTRA_SALT = "QyExtraSalt"//存储第三方的盐

         /**
          * Results are matched against this code, so any request this class should handle must use
          * the same value.
          */
         private const val REQUEST_CODE = 0x5A5A
     }

    private var qyApplication: Application? = null
    private var accStateCode: Int = 0
    private var accConfig: QyAccConfig? = null
    private var network: Network? = null
    private var processStrategy: QyAccProcessStrategy? = null
    private var pureAccelerateProcess: QyPureAccelerateProcess? = null
    private var productInfoCallback: ((crc32 : String, md5 : String, extraFlag:String) -> Unit)? = null
    private var externalStrategyTag: String? = null
    private var notifyPermissionListener: OnQyNotifyPermissionListener? = null

    /**
     * 上次加速成功的类型
     */
    fun getLastAccOkMode():AccMode?{
        // Before the application is set, this returns null instead of reading preferences.
        if (checkApplicationContextIsInit().not()) return null
        return try {
            val lastAccModeName = SpUtils.getString(qyApplication, ACCELERATOR_LAST_OK_MODE_NAME)
            // A blank stored name yields null. An unknown name makes valueOf throw, which the
            // catch below turns into null.
            if(lastAccModeName.isNullOrBlank()) null else AccMode.valueOf(lastAccModeName)
        }catch (e:Exception){
            QyAccToolUtils.getInstance().writeLog("=====getLastAccOkMode====err:${e.message ?: e.toString()}")
            null
        }
    }

    /**
     * 上次加速成功的分区id
     */
    fun getLastAccOkZoneId():Int?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getInt(qyApplication, ACCELERATOR_LAST_OK_ZONE_ID)
    }

    fun getQySoCoverageFlushListener():((crc32 : String, md5 : String, extraFlag:String) -> Unit)? = productInfoCallback
    /**
     *  开始加速上次的分区zoneName
     **/
    fun getLastAccZoneName(): String?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, ACCELERATOR_LAST_OK_ZONE_NAME)
    }
    /**
     * 开始加速上次的分区zoneId
     **/
    fun getLastAccZoneId():Int?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getInt(qyApplication, ACCELERATOR_LAST_OK_ZONE_ID_OLD)
    }
    /**
     *  开始尝试加速的时间戳 "QyAccStartTimestamp"
     **/
    fun getLastAccStartTimestamp():Long?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getLong(qyApplication, ACCELERATOR_START_TIME_STAMP)
    }
    /**
     *  加速成功的时间戳 "QyAccSuccessTimestamp"
     **/
    fun getLastAccSuccessTimestamp():Long?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getLong(qyApplication, ACCELERATOR_SUCCESS_TIME_STAMP)
    }
    /**
     *  最近加速的游戏
     **/
    fun getLastQyAccGameInfo():QyAcctGameInfo?{
        return QyAccToolUtils.getInstance().deserializeObject(SpUtils.getString(qyApplication, ACCELERATOR_LAST_GAME_INFO)) as QyAcctGameInfo?
    }
    /**
     * 用户自己的token
     */
    fun getQyUserToken():String?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, USER_TOKEN)
    }

    fun getQyExtraGuid():String?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, EXTRA_GUID)
    }

    fun getQyExtraSalt():String?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, EXTRA_SALT)
    }


    //暴露蜂窝网络
    fun getMobileNetwork():Network?{
        return network
    }

    fun getSdkVerCode(): String = "20260818_151728"
    fun getSdkAccApiEnvironment(): String = "release"
    fun getQyApplication(): Application? = qyApplication
    fun getSdkAccProcessStrategyFlag():Int?{
        // 外部策略时按外部标识区分标志位
        return if(true == isSdkAccProcessExternalStrategy() && getDolphinStrategy() == QyAccStrategy.External){
            if(externalStrategyTag == "HY") 101 else ACCELERATOR_STRATEGY_FLAG_EXTERNAL
        } else getDolphinStrategy()?.flag
    }
    fun getSdkAccProcessStrategyName():String? = getDolphinStrategy()?.value

    fun getQyAccConfig(): QyAccConfig? = accConfig
    fun getQyStrategyInfo(): QyAccProcessStrategy? = processStrategy
    fun getQyStrategyBean(): QyAccProcessStrategy.ConstantVariableBean?{
        return getQyStrategyInfo()?.getConstantBean()
    }

    fun getPureAccProcessor(): QyPureAccelerateProcess? {
        // Built once on first call. Later changes to the config, strategy or user info do not
        // reach an existing processor.
        if(pureAccelerateProcess == null){
            val curConstantBean = QyAccProcessStrategy.ConstantVariableBean().let {
                it.qyUserInfoBean = AcceleratorUtils.`peekInstance`().deepCopy(getQyStrategyBean()?.qyUserInfoBean)
                it
            }
            var reportStatistic: QyAccReportStatistics? = null
            // A reporter is created only if at least one submit option is enabled. Otherwise the
            // processor gets null.
            if(getQyAccConfig()?.isSubmitAttempt() == true || getQyAccConfig()?.isSubmitQuality() ==true || getQyAccConfig()?.isSubmitVpnLog() == true){
                // The Dolphin strategy gets its own reporter, and every other strategy, including
                // null, uses the generic one.
                when(getDolphinStrategy()){
                    //海豚策略上报
                    QyAccStrategy.Dolphin -> reportStatistic = AcctReportStatisticsImpl()
                    else -> reportStatistic = QyAccStatisticsReporter()
                }
            }

            pureAccelerateProcess = QyPureAccelerateProcess(curConstantBean, reportStatistic, { curCode, curMsg -> checkHttpErrorCode(curCode, curMsg,true) }, {curTransferBean -> retryAccWithBean(curTransferBean) })
        }
        return pureAccelerateProcess
    }

    fun getSyncDateTimeStr(format: String): String {
        // A null formatting result becomes an empty string, so callers never get null.
        return QyAccToolUtils.getInstance().formatDateTime(curSyncDateTimeMill(), format) ?: ""
    }

     @Throws(IOException::class)
     fun handleNotifyPermissionResult(requestCode:Int,grantResults:IntArray){
         QyAccToolUtils.getInstance().writeLog("==handleNotifyPermissionResult==>requestCode:$requestCode==>grantResults:${grantResults.joinToString(",")}")
         // Results carrying any other request code are only logged and ignored.
         if(requestCode == REQUEST_CODE){
             // An empty result array, as delivered when the request is cancelled, counts as
             // denied. Only the first entry is checked.
             val isGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
             QyAccToolUtils.getInstance().writeLog("==handleNotifyPermissionResult==>requestCode:$requestCode==>isGranted:$isGranted==>onQyNotifyPermissionListener:$notifyPermissionListener")
             // Capture the listener and reset it before invoking, so it fires at most once and a
             // listener registered from inside the callback is not cleared afterwards.
             val curListener = notifyPermissionListener
             resetNotifyPermissionListener()
             curListener?.onRequestPermissionResult(isGranted)
         }
     }

    fun handleNotifyOnAccAdditionalInfo(infoKey: String, extraInfo: Any?){
        // Only the progress tag with an Int payload is acted on, and any other key or payload type
        // is ignored.
        if(infoKey == "QyAccModuleServiceImplCallProgressTag" && extraInfo is Int){
            checkHttpErrorCode(extraInfo,getQyStrategyBean()?.curFocusAccGamePkgName, getQyStrategyBean()?.curFocusAccGameZoneFlag)
        }
    }
 }
