package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.renvatec.qyvpn.NotificationListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import android.content.Intent
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.utils.QyEncryptUtils
import unnamed.JsonUtils
import com.qy.library.common.model.VpnProfile
import app.util.StringUtils
import unnamed.SpUtils
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import android.os.Handler
import android.os.Looper
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.qy.library.common.QyConnectionStatus
import java.util.TimerTask
import unnamed.JsonUtils as JsonHelper
import unnamed.AcceleratorUtils as SessionInfoHelper
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import android.app.Application
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCause
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.qy.net.requester.QyNetRequester
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AcceleratorUtils
import android.content.Context
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord

/**
 * Holds the mutable state of a QyPure acceleration run and the binder connection that delivers its
 * events; the two function parameters are invoked by callers, not by this class.
 */
class QyPureAccelerateProcess(
    @JvmField val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    @JvmField val reportStatistics: QyAccReportStatistics?,
    @JvmField val checkHttpErrorCodeHint:(errorCode:Int, appLayerMsg:String?)->Boolean,
    @JvmField val startGameAccForStartVpn:(QyAccTransferBean)->Unit
) {

    @JvmField var accGameInfo: QyAcctGameInfo? = null

    @JvmField var curPureAccGameInfo: QyAcctGameInfo? = null

    @JvmField var startTime: Long = 0L

    @JvmField var isLongWaitMode: Boolean = false

    @JvmField var accNode: QyAcctNodeBean.Node? = null

    @JvmField var nodeIp: String? = null

    @JvmField var cachedCode: Int? = null

    @JvmField var errorCode: Int? = null

    @JvmField var gameName: String? = null

    @JvmField var flagText: String? = null

    @JvmField var gameId: Int? = null

    @JvmField var appLayerMsg: String? = null

    @JvmField var pureAccOkZoneId: Int? = null

    @JvmField var pureAccOkZoneFlag: String? = null

    @JvmField var accTimeOutTimer: Timer? = null

    @JvmField var accDetail: UnifiedAcctDetailBean? = null

    @JvmField var cachedNodeIp: String? = null

    @JvmField var accelerating = false

    @JvmField var eventMsgList: ArrayList<String>? = null

    @JvmField var isBoundService = false

    @JvmField var firstEventLogged = false

    @JvmField var extraInfoChecked = false

    @JvmField var isStopping = false

    @JvmField var isVpnPrepared = false

    @JvmField var isNodeConnected = false

    @JvmField var isPureAccSuccess = false

    @JvmField var isReportedStop = false

    @JvmField var eventListener: NotificationListener?= null

    @JvmField var isFirstAccelerate = true

    @JvmField var accStatusCode = 104

    @JvmField var accProgress: Int = 0

    @JvmField var toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForWaitAcc
    @JvmField var stopAccCause = QyAccReportStatistics.StopAccForCause.Default

    @JvmField val pureServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Binder calls can throw; the exception is caught and printed so a failed registration
            // does not propagate out of the connection callback.
            try {
                QyAccToolUtils.getInstance().writeLog("mPureConnection onServiceConnected")
                eventListener = NotificationListener.Stub.asInterface(service)
                eventListener?.let {
                    // The callback is registered under the QyPure mode name, which tells it apart
                    // from other modes' callbacks on the same listener.
                    it.registerCallback(AccMode.QyPure.name,PureAccEventCallback(this@QyPureAccelerateProcess))
                    // The death recipient is linked only after registration succeeds, since
                    // onServiceDisconnected does nothing but log.
                    service.linkToDeath(PureConnectionDeathRecipient(this@QyPureAccelerateProcess), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            QyAccToolUtils.getInstance().writeLog("mPureConnection onServiceDisconnected")
        }
    }

    @JvmField var curQyStatus = QyAccelerator.QyStatus.AccNormal

    /**
     * Copy-on-write lets listeners be added or removed while another thread iterates to notify
     * them.
     */
    @JvmField var accelerateListeners: MutableList<OnQyAccelerateListener> = CopyOnWriteArrayList()

    // Intentionally empty.
    fun onPureAccEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {}



    /**
     * 判断加速权限与账号信息，通过后选择节点开始加速
     */
    // Second step of checkAcctAndStart (below): runs once the request has stored accDetail.
    // The two pieces of this class both named their step checkAcctAndStart; the request step
    // already calls this one by this name.
    fun onAcctDetailChecked(gameInfo: QyAcctGameInfo) {
        // The checks run in order, and the first failure raises one event and stops. Codes: no
        // detail 225, null permission 224, permission other than 1 is 220, no user info 226.
        if (accDetail != null) {
            if (accDetail!!.game_acct_permission != null) {
                if (accDetail!!.game_acct_permission == 1) {
                    if (constantVariableBean?.qyUserInfoBean != null) {
                        // Set before the auth checks, so curAccZoneId is already updated even when
                        // a later check fails.
                        accDetail?.curAccZoneId = getSdkZoneId(gameInfo)
                        // The token is copied into the user info first so that reportUserInfo
                        // sends it.
                        constantVariableBean!!.qyUserInfoBean!!.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                        //登录用户信息上送统计
                        reportStatistics?.reportUserInfo(constantVariableBean!!.qyUserInfoBean)
                        //回传获取接入运营商编号和地址
                        notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.NetOperator, JsonUtils.serializeObject(accDetail?.location), constantVariableBean!!.curFocusAccGamePkgName, constantVariableBean!!.curFocusAccGameZoneFlag)
                        //---------------------------------------判断账号信息--------------------------------------------------------
                        if (accDetail?.auth == null) {
                            // 231 means the detail has no auth object at all, not just empty
                            // fields.
                            notifyAccEvent(231,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                                    constantVariableBean!!.curFocusAccGamePkgName,
                                    constantVariableBean!!.curFocusAccGameZoneFlag, JsonUtils.serializeObject(accDetail))
                            return
                        }
                        val accountPwd = accDetail?.auth?.account_pwd
                        // A null or whitespace-only account_pwd gives 230 before any encryption is
                        // tried.
                        if (accountPwd == null || accountPwd.isBlank()) {
                            notifyAccEvent(230,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                                    constantVariableBean!!.curFocusAccGamePkgName,
                                    constantVariableBean!!.curFocusAccGameZoneFlag, JsonUtils.serializeObject(accDetail))
                            return
                        }
                        if (constantVariableBean!!.qyUserInfoBean != null)  //游戏账号密码加密处理
                            // The key is the user's uid, or the auth member_id when uid is null.
                            // The result may be null, which the check below reports as 233.
                            constantVariableBean!!.qyUserInfoBean!!.member_pwd = QyEncryptUtils.getInstance().encryptAesCbcOrNull(constantVariableBean!!.qyUserInfoBean?.uid ?: accDetail?.auth?.member_id, accDetail!!.auth!!.account_pwd)
                        val memberPwd = constantVariableBean!!.qyUserInfoBean?.member_pwd
                        if (memberPwd == null || memberPwd.isBlank()) {
                            notifyAccEvent(233,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                                    constantVariableBean!!.curFocusAccGamePkgName,
                                    constantVariableBean!!.curFocusAccGameZoneFlag, JsonUtils.serializeObject(accDetail))
                            return
                        }
                        val accountName = accDetail!!.auth!!.account_name
                        // A blank account_name keeps the member_name already in the user info.
                        if (accountName != null && !accountName.isBlank())
                            constantVariableBean!!.qyUserInfoBean?.member_name = accDetail!!.auth!!.account_name
                        //---------------------------------------判断账号信息--------------------------------------------------------
                        notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.UserInfoBean, constantVariableBean!!.qyUserInfoBean, constantVariableBean!!.curFocusAccGamePkgName, constantVariableBean!!.curFocusAccGameZoneFlag)

                        //分流标记赋值
                        gameInfo.sdkUseGameAccZone?.split_flag = accDetail?.split_flow_flag
                        val objectGroups = accDetail?.accelerate_object_group
                        if (objectGroups != null && objectGroups.isNotEmpty()) {
                            // Only the first group's name is reported, and the same name fills
                            // both the game and zone fields.
                            reportStatistics?.getBooleanParam(objectGroups[0]?.accelerate_object_name, QyAccReportStatistics.ParamKey.UpdateGameName)
                            reportStatistics?.getBooleanParam(objectGroups[0]?.accelerate_object_name, QyAccReportStatistics.ParamKey.UpdateZoneName)
                        }
                        // A node is used only if public_ip and support_protocol are non-blank and
                        // udpIngPort is set. Otherwise retCode is forwarded, and if retCode is
                        // null no event is raised.
                        selectNode(gameInfo) { node, retCode, retMsg ->
                            if (node != null && node.public_ip != null && !node.public_ip!!.isBlank()
                                    && node.udpIngPort != null && node.support_protocol != null && !node.support_protocol!!.isBlank()) {
                                startPureAcc(gameInfo, node.public_ip!!, node.udpIngPort!!, node.support_protocol!!)
                            } else {
                                if (retCode != null)
                                    notifyAccEvent(retCode, retMsg, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            }
                        }
                    } else {
                        notifyAccEvent(226,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                                constantVariableBean?.curFocusAccGamePkgName,
                                constantVariableBean?.curFocusAccGameZoneFlag)
                    }
                } else {
                    notifyAccEvent(220,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag)
                }
            } else {
                notifyAccEvent(224,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_power_null),
                        constantVariableBean?.curFocusAccGamePkgName,
                        constantVariableBean?.curFocusAccGameZoneFlag)
            }
        } else {
            notifyAccEvent(225,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_detail_empty),
                    constantVariableBean?.curFocusAccGamePkgName,
                    constantVariableBean?.curFocusAccGameZoneFlag)
        }
    }


    /**
     * 获取sdk对应游戏区id
     */
    fun getSdkZoneId(gameInfo: QyAcctGameInfo): Int? {
        var zoneId: Int? = null
        // Prefers the zone id. It falls back to sdkUseGameAccInfo's id only when the zone or its
        // id is null, and returns null when neither is set.
        if (gameInfo.sdkUseGameAccZone?.id != null) zoneId = gameInfo.sdkUseGameAccZone!!.id else if (gameInfo.sdkUseGameAccInfo != null) zoneId = gameInfo.sdkUseGameAccInfo!!.id
        return zoneId
    }

    /**
     * 添加游戏加速相关接口回调监听
     */
    fun bindPureAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        QyAccToolUtils.getInstance().writeLog("==bindPureAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners" +
                "====onQyAccRelatedListener:$onQyAccRelatedListener", true)
        if (onQyAccRelatedListener != null) {
            // Adds only when the list exists and doesn't already hold this listener. With a null
            // list the call only writes the two log lines.
            if (accelerateListeners == null || !accelerateListeners!!.contains(onQyAccRelatedListener)) {
                accelerateListeners?.add(onQyAccRelatedListener)
            }
        }
        QyAccToolUtils.getInstance().writeLog("==bindPureAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners" +
                "====onQyAccRelatedListener:$onQyAccRelatedListener", true)
    }

    /**
     * 启动代理服务并绑定
     */
    fun checkStartVpnPureService(mProfile: VpnProfile?) {
        // Without an application nothing happens, not even the progress event.
        val application = QyAccelerator.peekInstance()?.qyApplication ?: return

        // Progress 50 is reported before the service is started.
        notifyPureAccProgress(50,
                constantVariableBean?.curFocusAccGamePkgName,
                constantVariableBean?.curFocusAccGameZoneFlag)
        val intent = Intent(application, QyProxyService::class.java)
        intent.putExtra("profile", mProfile)
        application.startService(intent)
        bindVpnService(application, 0)
    }

    /**
     * 清空游戏加速相关接口回调监听处理列表
     */
    fun clearPureAccRelatedListener() {
        QyAccToolUtils.getInstance().writeLog("==clearPureAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners", true)
        // This empties the existing list but keeps the list itself, so later binds still add to
        // it.
        if (accelerateListeners != null) accelerateListeners!!.clear()
        QyAccToolUtils.getInstance().writeLog("==clearPureAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners", true)
    }

    /**
     * do 暂停游戏加速
     */
    fun execQyGameAcceleratePurePause() {
        // Exceptions from the listener are printed and swallowed, so pausing never throws to the
        // caller.
        try {
            eventListener?.pause(AccMode.QyPure.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * do 继续游戏加速（延迟500毫秒执行）
     */
    fun execQyGameAcceleratePureResume() {
        // The resume runs 500 ms later on the delayed task. Exceptions there are printed and
        // swallowed too, so the caller never sees them.
        QyAccToolUtils.getInstance().delayExecute(500L) {
            try {
                eventListener?.resume(AccMode.QyPure.name, "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    var curPureAccStartIng = false

    val isCurPureAccStartIng: Boolean
        get() = curPureAccStartIng

    //纯准加速进程在运行且未记录检查标记时视为加速成功
    val isCurPureAccSuccess: Boolean
        get() {
            var pureIsRunning = false
            // peekInstance() is read again on each call, so the accelerator can change between
            // these lines. With no accelerator the getter returns false at once instead of
            // treating it as not initialised.
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() ?: return false) {
                // The pure-mode process must be found running (result 0 or above). The stored
                // check key must also be absent. If that key is present, a running process still
                // counts as not successful.
                if (QyAccToolUtils.getInstance()
                        .isAccRunning(QyAccelerator.peekInstance()?.qyApplication, AccMode.QyPure, 2) >= 0
                ) {
                    if (!SpUtils.contains(
                            QyAccelerator.peekInstance()?.qyApplication,
                            SpUtils.pureAccCheckKey
                        )
                    ) {
                        pureIsRunning = true
                    }
                }
            }

            return pureIsRunning
        }

    /**
     * This has three results. It returns null when the application context is not initialised. It
     * returns false when pure acceleration is not successful or any argument is null or blank. It
     * returns true only if the game id, package name and zone flag all equal the stored values.
     */
    fun isCurPureAccOkForGameInfo(gameId: Int?, gamePkgName: String?, gameZoneFlag: String?): Boolean? {
        val logPrefix = "======isCurPureAccOkForGameInfo==Call==gameId:${gameId}==gamePkgName:${gamePkgName}==>gameZoneFlag:$gameZoneFlag"
        var curAccForGameInfo: Boolean? = null

        // This is written before the init check, so every call is logged, including calls that
        // return null.
        QyAccToolUtils.getInstance().writeLog("$logPrefix", true)
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {

            if (!isCurPureAccSuccess) {
                QyAccToolUtils.getInstance().writeLog("======isCurPureAccOkForGameInfo==Err==>${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.log_game_not_acc_ok)}", true)
                curAccForGameInfo = false
            } else if (gameId == null || gamePkgName == null || StringUtils.isBlank(gamePkgName) || gameZoneFlag == null || StringUtils.isBlank(gameZoneFlag)) {
                curAccForGameInfo = false
            } else {
                // Each stored getter below runs the success check again. If acceleration stops
                // between these reads, a getter returns null. Since the arguments are non-null
                // here, that makes the result false.
                val gameIdIsSame = (gameId == curPureAccOkGameId)
                val pkgNameIsSame = (gamePkgName == curPureAccOkGamePkgName)
                val gameZoneFlageIsSame = (gameZoneFlag == curPureAccOkGameZoneFlag)
                curAccForGameInfo = (gameIdIsSame && pkgNameIsSame && gameZoneFlageIsSame)
            }
        }
        return curAccForGameInfo
    }

    //正在纯准加速的国家ID
    val curPureAccOkZoneId: Int?
        get() {
            // The shared pattern for the "currently accelerating" values: null until the context
            // is initialised, and null whenever pure acceleration is not successful. Only then is
            // the stored preference value returned. Stale values from an earlier session are
            // hidden this way.
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneId")
            }
            return null
        }

    //正在纯准加速的游戏的Flag
    val curPureAccOkGameZoneFlag: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneFlag")
            }
            return null
        }

    //正在纯准加速的国家名称
    val curPureAccOkZoneName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneName")
            }
            return null
        }

    //正在纯准加速的游戏ID
    val curPureAccOkGameId: Int?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameId")
            }
            return null
        }


    /**
     * This getter, unlike the ones around it, checks neither context initialisation nor whether
     * pure acceleration is running. It may read with a null application. The cast to
     * QyAcctGameInfo? lets null through, but a stored object of another type throws
     * ClassCastException.
     */
    val curPureAccOkGameInfo: QyAcctGameInfo?
        get() {
            return QyAccToolUtils.getInstance().getSerializedObject(
                SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "curPureAccOkGameInfo"
                )
            ) as QyAcctGameInfo?
        }

    //正在纯准加速的游戏名称
    val curPureAccOkGameName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameName")
            }
            return null
        }

    //正在纯准加速的游戏包名
    val curPureAccOkGamePkgName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGamePkgName")
            }
            return null
        }

    //正在使用纯准加速IP
    val curPureAccOkIpStr: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkIpStr")
            }
            return null
        }

    //正在使用纯准加速的端口
    val curPureAccOkPort: Int?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkPort")
            }
            return null
        }

    /**
     * This is gated like the other current values, so it is null whenever pure acceleration is not
     * successful.
     */
    val curPurePingPort: Int?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PurePingPort")
            }
            return null
        }

    //当前新启动纯准模式的游戏信息
    val curPureNewQyAccGameInfo: QyAcctGameInfo?
        get() {
            // Same as curPureAccOkGameInfo: there is no init or running check, and the nullable
            // cast fails on an object of another type.
            return QyAccToolUtils.getInstance().getSerializedObject(
                SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "curNewPureAccGameInfo"
                )
            ) as QyAcctGameInfo?
        }


    //最后一次准备启动纯准模式国家的ID
    fun getPureLastAccZoneId(): Int? {
        // The "last" values are gated only by context initialisation, not by the running check.
        // They stay readable after pure acceleration has stopped.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastZoneId")
        }
        return null
    }

    //最后一次准备启动纯准模式国家的名称
    val pureLastAccZoneName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastZoneName"
                )
            }
            return null
        }

    //最后一次准备启动纯准模式游戏的ID
    fun getPureLastAccGameId(): Int? {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastGameId")
        }
        return null
    }

    //最后一次准备启动纯准模式游戏的名称
    val pureLastAccGameName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastGameName"
                )
            }
            return null
        }

    //最后一次准备启动纯准模式游戏的包名
    val pureLastAccGamePkgName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastGamePkgName"
                )
            }
            return null
        }

    //最后一次启动纯准模式的加速器IP
    fun getPureLastAccIpStr(): String? {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getString(
                QyAccelerator.peekInstance()?.qyApplication,
                "PureAccLastAccIpStr"
            )
        }
        return null
    }

    //最后一次启动纯准模式成功的国家ID
    fun getPureLastAccOkZoneId(): Int? {
        // "LastOk" keys hold the last successful start, kept apart from the "Last" keys for the
        // last attempted start. The two sets can refer to different games or zones.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkZoneId")
        }
        return null
    }

    fun getPureLastAccOkGameId(): Int? {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGameId")
        }
        return null
    }

    //最后一次启动纯准模式成功的游戏的名称
    val pureLastAccOkGameName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastOkGameName"
                )
            }
            return null
        }

    //最后一次启动纯准模式成功的游戏的包名
    val pureLastAccOkGamePkgName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastOkGamePkgName"
                )
            }
            return null
        }

    //最后一次启动纯准模式成功后IP
    val pureLastAccOkIpStr: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastOkIpStr"
                )
            }
            return null
        }

    //最后一次纯准加速的游戏信息
    val lastPureAccGameInfo: QyAcctGameInfo?
        get() {
            // This has no init or running check, and the nullable cast fails on an object of
            // another type.
            return QyAccToolUtils.getInstance().getSerializedObject(
                SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "lastPureAccGameInfo"
                )
            ) as QyAcctGameInfo?
        }

    //最后一次启动纯准模式时间戳
    val lastPureAccStartTimestamp: Long?
        get() {
            // The three timestamps are null only before the context is initialised. They do not
            // depend on whether pure acceleration is running now.
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getLong(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccStartTimestamp"
                )
            }
            return null
        }

    //最后一次成功启动纯准模式时间戳
    val lastPureAccSuccessTimestamp: Long?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getLong(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccSuccessTimestamp"
                )
            }
            return null
        }

    //最后一次纯准模式失败时间戳
    val lastPureAccFailureTimestamp: Long?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getLong(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccFailureTimestamp"
                )
            }
            return null
        }

    // Set once the first QY_EXTRA_INIT_RET event has been logged
    var isInitRetLogged = false

    // Set once the first QY_EXTRA_SWITCH_NODE event has been logged
    var isSwitchNodeLogged = false

    /**
     * QyAccProcessStrategyCallExtraTag
     * 额外信息事件
     *
     * Forwards the event to every registered listener and returns the first non-null result.
     */
    fun notifyOnPureAccExtraInfoEvent(
        tag: String,
        eventFlag: QyAccelerator.QyExtra, extraInfo: Any?,
        curGamePkgName: String? = null, curGameZoneFlag: String? = null,
        asyncCallback: ((AccPreFrontFailureBean?) -> Unit)? = null
    ): AccPreFrontFailureBean? {
        // Any other tag returns null at once, with no logging and no listener called.
        if ("QyAccProcessStrategyCallExtraTag" != tag) {
            return null
        }
        val retStr = "==notifyOnPureAccExtraInfoEvent==>eventFlag:${eventFlag}" +
                "====curGamePkgName:${curGamePkgName}" +
                "====curGameZoneFlag:${curGameZoneFlag}" +
                "====extraInfo:${extraInfo}"
        when (eventFlag) {
            QyAccelerator.QyExtra.QY_EXTRA_INIT_RET -> {
                if (!isInitRetLogged) {
                    QyAccToolUtils.getInstance().writeLog(retStr)
                }
                // The flag is set whatever the branch did, so only the first event of this kind is
                // logged; later ones still reach the listeners.
                isInitRetLogged = true
            }

            QyAccelerator.QyExtra.QY_EXTRA_SWITCH_NODE -> {
                if (!isSwitchNodeLogged) {
                    QyAccToolUtils.getInstance().writeLog(retStr)
                }
                isSwitchNodeLogged = true
            }

            else -> {
                QyAccToolUtils.getInstance().writeLog(retStr)
            }
        }
        var eventBeanRet: AccPreFrontFailureBean? = null
        var finalRetStr = ""
        accelerateListeners?.forEach {
            it?.run {
                // A null or blank name or zone falls back to the focused game held in
                // constantVariableBean, or null when that bean is absent.
                val finalCurGamePkgName = if (!curGamePkgName.isNullOrBlank()) {
                    curGamePkgName
                } else {
                    constantVariableBean?.curFocusAccGamePkgName
                }
                val finalCurGameZoneFlag = if (!curGameZoneFlag.isNullOrBlank()) {
                    curGameZoneFlag
                } else {
                    constantVariableBean?.curFocusAccGameZoneFlag
                }
                onAccExtraInfoEvent(
                    eventFlag, extraInfo, finalCurGamePkgName,
                    finalCurGameZoneFlag, asyncCallback
                )
            }?.also { eventBean ->
                eventBean.run {
                    finalRetStr += "${eventCode}(${eventMsg}),"
                    // Every listener is still called and logged, but only the first non-null
                    // result is returned.
                    if (eventBeanRet == null) {
                        eventBeanRet = eventBean
                    }
                }
            }
        }
        // Drops the trailing separator, e.g. "1(a),2(b)," becomes "1(a),2(b)".
        if (finalRetStr.endsWith(",")) {
            finalRetStr = finalRetStr.substring(0, finalRetStr.length - 1)
        }
        // Logged only when some listener returned a result.
        if (!finalRetStr.isNullOrBlank()) {
            QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccExtraInfoEvent==>finalRetStr:${finalRetStr}")
        }
        return eventBeanRet
    }
    var curAccGameInfo: QyAcctGameInfo? = null
    var isVpnConnectStarted = false
    var pureAccIpStr: String? = null
    var pureAccPort: Int? = null
    var purePingPort: Int? = null
    var pureAccGameName: String? = null
    var pureAccGamePkgName: String? = null
    var pureAccGameId: Int? = null
    var pureAccZoneName: String? = null
    var pureAccZoneId: Int? = null
    var pureAccZoneFlag: String? = null
    var hasLoggedAdditionalNodeStatus = false
    var hasLoggedSessionInfoStatus = false
    var hasLoggedAccSpeedStatus = false
    var accService: NotificationListener? = null
    /**
     * @param vpnEnumIndex 嵌套enum中的ordinal索引；290：VPN 权限审批未通过；
     * @param vpnEnumNameKey 对应vpnEnumIndex嵌套enum中的key
     *
     * */
    fun notifyOnVpnPureEventCallBack(tag:String, vpnEnumIndex:Int,vpnEnumNameKey:String?,gamePkgName: String? = null,gameZoneFlag: String? = null
                                     ,extraInfoCode:Long? = null,extraInfoMsg:String? = null,reportMsg: Any? = null)
    {
        // These copies start as the caller's values. Each branch replaces a blank package or zone
        // with the focused game from constantVariableBean, while the blank checks still test the
        // original arguments.
        var gamePkgNameTemp= gamePkgName
        var gameZoneFlagTemp= gameZoneFlag
        var extraInfoMsgTemp= extraInfoMsg
        var serverIpStr: String? = null
        try{
            when(tag)
            {
                "com.qy.vpn.event.broadcast"->{
                    // Ordinals that QyConnectionStatus does not know are dropped without any log
                    // or report.
                    val qyConnectionStatus = QyConnectionStatus.fromOrdinal(vpnEnumIndex) ?: return
                    if(qyConnectionStatus == QyConnectionStatus.LEVEL_VPN_START) {
                        // VPN start gets its own event report here, in addition to the general
                        // status report below.
                        reportStatistics?.reportVpnEvent(QyAccelerator.peekInstance()?.qyApplication)
                    }

                    // extraInfoMsg 的格式为 "serverIpStr$$extraInfoStr"
                    try {
                        if(!extraInfoMsg.isNullOrBlank() && extraInfoMsg.contains("\$\$"))
                        {
                            val extractToken = extraInfoMsg.split("\$\$")
                            if(extractToken.isNotEmpty() && extractToken.size > 1) {
                                serverIpStr = extractToken[0]
                                extraInfoMsgTemp = extractToken[1]
                            }
                        }
                    } catch (e: Exception) {
                        QyAccToolUtils.getInstance().writeLog("=====pureAcc==extraInfoStr split err: " + (e.message ?: e.toString()))
                    }

                    val statusLog = "=====notifyOnVpnPureEventCallBack==BroadCastVpnAction==vpnEnumIndex:" + vpnEnumIndex +
                            "==>connectionStatus:" + qyConnectionStatus + "==>vpnEnumNameKey:" + vpnEnumNameKey +
                            "==>serverIpStr:" + serverIpStr
                    // 以下三种状态会重复回调，只在第一次时打印日志并上报
                    when(qyConnectionStatus)
                    {
                        // The flag is set after the first pass, so repeats of this status skip the
                        // log and the key report. They still reach reportConnectionStatus and the
                        // dispatch below.
                        QyConnectionStatus.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD -> {
                            if (!hasLoggedAdditionalNodeStatus) {
                                QyAccToolUtils.getInstance().writeLog("=====pureAcc==" + statusLog + "==>extraInfoStr:" + extraInfoMsgTemp)
                                if (!vpnEnumNameKey.isNullOrBlank()) {
                                    reportStatistics?.reportVpnEvent(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                                }
                            }
                            hasLoggedAdditionalNodeStatus = true
                        }
                        QyConnectionStatus.LEVEL_VPN_SESSION_INFO_UPLOAD -> {
                            // For session info, the broadcast payload is replaced by the session
                            // info read and formatted through SessionInfoHelper. The log records
                            // only whether that result is blank, not its content.
                            val rawSessionInfo = SessionInfoHelper.getInstance().readSessionInfo(QyAccelerator.peekInstance()?.qyApplication)
                            extraInfoMsgTemp = SessionInfoHelper.getInstance().formatSessionInfo(rawSessionInfo)
                            if (!hasLoggedSessionInfoStatus) {
                                QyAccToolUtils.getInstance().writeLog("=====pureAcc==" + statusLog + "==>extraInfoStr is empty:" + extraInfoMsgTemp.isNullOrBlank())
                                if (!vpnEnumNameKey.isNullOrBlank()) {
                                    reportStatistics?.reportVpnEvent(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                                }
                            }
                            hasLoggedSessionInfoStatus = true
                        }
                        QyConnectionStatus.LEVEL_VPN_SESSION_SPEED_UPLOAD -> {
                            if (!hasLoggedAccSpeedStatus) {
                                QyAccToolUtils.getInstance().writeLog("=====pureAcc==" + statusLog + "==>extraInfoStr:" + extraInfoMsgTemp)
                                if (!vpnEnumNameKey.isNullOrBlank()) {
                                    reportStatistics?.reportVpnEvent(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                                }
                            }
                            hasLoggedAccSpeedStatus = true
                        }
                        else -> {
                            QyAccToolUtils.getInstance().writeLog("=====pureAcc==" + statusLog + "==>extraInfoStr:" + extraInfoMsgTemp)
                            if (!vpnEnumNameKey.isNullOrBlank()) {
                                reportStatistics?.reportVpnEvent(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                            }
                        }
                    }

                    // Every status that got past fromOrdinal is reported here, repeats included. A
                    // missing extraInfoCode is sent as -1, and toInt keeps only the low 32 bits of
                    // the Long.
                    reportStatistics?.reportConnectionStatus(qyConnectionStatus, extraInfoCode?.toInt() ?: -1, extraInfoMsgTemp)

                    // Every branch returns, so the method ends after exactly one status branch.
                    // Statuses with no branch of their own end in else.
                    when(qyConnectionStatus)
                    {
                        // Cn2, Cn2Download and Hap types are reported as a node change, and the
                        // Network type as a network change. Any other type, or a payload that does
                        // not parse, only notifies the extra-info listener.
                        QyConnectionStatus.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AdditionalNodeUpload,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            val info = JsonHelper.fromJson(extraInfoMsgTemp, AdditionalNodeUploadInfo::class.java)
                            val type = info?.type
                            if (type == AdditionalNodeUploadInfo.Type.Cn2.typeName
                                || type == AdditionalNodeUploadInfo.Type.Cn2Download.typeName
                                || type == AdditionalNodeUploadInfo.Type.Hap.typeName) {
                                reportStatistics?.getBooleanParam(info, QyAccReportStatistics.ParamKey.Cn2NodeChange)
                                return
                            }
                            if (type == AdditionalNodeUploadInfo.Type.Network.typeName) {
                                reportStatistics?.reportAdditionalNode(info)
                            }
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_SESSION_INFO_UPLOAD -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.SessionInfoUpload,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_SESSION_SPEED_UPLOAD -> {
                            // The latest speed payload is stored on AccSpeedEvent before the
                            // listener is notified, so a listener reading curMsg sees this value.
                            QyAccelerator.QyAccNotifyStatus.AccSpeedEvent.curMsg = extraInfoMsgTemp
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AccSpeedInfo,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_TUN -> {
                            // Marks the connecting stage as progress 60 and arms the connect
                            // timeout.
                            isVpnConnectStarted = true
                            // These fallbacks affect only this progress call, since the timer task
                            // below works out its own.
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyPureAccProgress(60, gamePkgNameTemp, gameZoneFlagTemp)
                            // 20s 内仍在连接中则判定为连接超时
                            stopAccTimeOutTimer("LEVEL_VPN_TUN")
                            val timer = Timer()
                            // The timer is stored before it is scheduled so that
                            // cancelAccTimeOutTimer, called on LEVEL_VPN_CONNECTED, can stop it.
                            // If the connected status arrives within 20000 ms (20 s), the timeout
                            // never fires. The TimerTask runs on the Timer's own thread, so the
                            // state check and notifyAccEvent are posted to the main looper.
                            accTimeOutTimer = timer
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    Handler(Looper.getMainLooper()).post {
                                        // Code 304 is reported only if the session is still
                                        // starting when the 20 s run out. The package and zone
                                        // fall back to the focused game again here, working from
                                        // the original arguments in the same way as the outer
                                        // branches.
                                        if (isCurPureAccStartIng) {
                                            QyAccToolUtils.getInstance().writeLog("===The current connect timeout, Stop Connect!")
                                            val timeOutMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_connect_time_out)
                                            val timeOutPkgName = if (gamePkgName.isNullOrBlank()) constantVariableBean?.curFocusAccGamePkgName else gamePkgName
                                            val timeOutZoneFlag = if (gameZoneFlag.isNullOrBlank()) constantVariableBean?.curFocusAccGameZoneFlag else gameZoneFlag
                                            notifyAccEvent(304, timeOutMsg, timeOutPkgName, timeOutZoneFlag, reportMsg)
                                        }
                                    }
                                    // This is cleared on the timer thread right after posting.
                                    // accTimeOutTimer is therefore null once the task has run,
                                    // even if the main-thread check has not executed yet.
                                    timer.cancel()
                                    if (accTimeOutTimer === timer) accTimeOutTimer = null
                                }
                            }, 20000L)
                            return
                        }
                        // The timeout timer is cancelled first, so a late timer cannot report 304
                        // after a successful connect.
                        QyConnectionStatus.LEVEL_VPN_CONNECTED -> {
                            stopAccTimeOutTimer("LEVEL_VPN_CONNECTED")
                            // With a user token, the first connected status saves the node, game
                            // and zone and reports success as 400. Once curPureAccOkIpStr is set,
                            // a repeated connected status is ignored. Without a token, the
                            // connection is stopped with cause ConnectedAfterClose.
                            if(!QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank())
                            {
                                if (!curPureAccOkIpStr.isNullOrBlank()) {
                                    QyAccToolUtils.getInstance().writeLog("==notifyOnVpnPureEventCallBack==The current accelerate success. Ignore!")
                                    return
                                }
                                QyAccelerator.peekInstance()?.setConfigProcessingByDirectly("divert",
                                    QyAccToolUtils.getInstance().getOnceAccLogsJson(pureAccIpStr))
                                // The PureAccOk* keys and the PureAccLastOk* keys are written with
                                // the same values here. Int fields that are null are stored as -1.
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkIpStr", pureAccIpStr)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkPort", pureAccPort ?: -1)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PurePingPort", purePingPort ?: -1)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameId", pureAccGameId ?: -1)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameName", pureAccGameName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGamePkgName", pureAccGamePkgName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneFlag", pureAccZoneFlag)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneId", pureAccZoneId ?: -1)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneName", pureAccZoneName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkIpStr", pureAccIpStr)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGameName", pureAccGameName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGamePkgName", pureAccGamePkgName)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGameId", pureAccGameId ?: -1)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkZoneId", pureAccZoneId ?: -1)
                                // Records a successful result for the node that just connected.
                                recordNodeResult(curPureAccOkGameId, curPureAccOkZoneId, pureAccIpStr, true)
                                val successMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_success)
                                if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                                if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                                notifyAccEvent(400, successMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                                return
                            }
                            stopQyPureAccelerateCore(QyAccReportStatistics.StopAccForCause.ConnectedAfterClose,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_connected_after_close))
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_DUAL_CHANNEL_SWITCH -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.DualChannel,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            val result = JsonHelper.fromJson(extraInfoMsgTemp, DualChannelAcctResult.NetLinkDetectionResult::class.java)
                            // Any value other than "wifi", including a result that did not parse,
                            // marks the network as mobile for speed testing.
                            QyAccSpeedTest.peekInstance().updateIsMobileNetwork(result?.networkSwtichTo != "wifi")
                            reportStatistics?.reportNetLinkDetection(result)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_MULTI_AREA_TRYACC_EVENT -> {
                            reportStatistics?.reportNodeFailure(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, false)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_MULTI_AREA_QUALITY_EVENT -> {
                            reportStatistics?.reportNodeQualityFailure(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, false)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT -> {
                            reportStatistics?.reportNodeFailure(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, true)
                            reportStatistics?.reportNodeQualityFailure(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, true)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_NS_SWITCH_UPLOAD -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.NsUpload,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        // The failure branches set stopAccCause before notifying, so a later
                        // LEVEL_VPN_STOPPED can pass it to the service. Their codes are 300 for no
                        // node, 303 for link config, 301 for auth, 302 for init config, 310 for
                        // system revoke, 350 for force offline and 340 for auto or idle stop. Only
                        // the first three also record a failed result for pureAccIpStr.
                        QyConnectionStatus.LEVEL_VPN_NOT_CONNECTED -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnNotConnectNode
                            recordNodeResult(getPureLastAccGameId(), getPureLastAccZoneId(), pureAccIpStr, false)
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_notconn_node)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(300, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_TIMEOUT -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnConfigLinkFail
                            recordNodeResult(getPureLastAccGameId(), getPureLastAccZoneId(), pureAccIpStr, false)
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_link_config_fail)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(303, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_AUTH_FAILED -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnAuthUserFail
                            recordNodeResult(getPureLastAccGameId(), getPureLastAccZoneId(), pureAccIpStr, false)
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_auth_error)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(301, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_FAILED, QyConnectionStatus.LEVEL_VPN_CONFIG_FAIL -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnConfigFailure
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_init_config_fail)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(302, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_SYS_REVOKE -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnSystemRevoke
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_sys_revoke)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(310, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_FORCE_OFFLINE -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnForceOffline
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_force_offline)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(350, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_DISCONNECTED,
                        QyConnectionStatus.LEVEL_VPN_CONNECTED_TIMEOUT -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnAutoStopped
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_auto_stop)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(340, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        // Tells the bound service why acceleration stopped, using the stopAccCause
                        // set by an earlier failure branch or by the 290 path. The text is the
                        // cause name, followed by its message in parentheses when that message is
                        // not blank, e.g. "VpnAuthUserFail(msg)". The service is only called when
                        // its binder reports itself alive.
                        QyConnectionStatus.LEVEL_VPN_FINAL_IDLE -> {
                            // 通知服务端停止加速，然后释放服务引用
                            try {
                                if (accService?.asBinder() != null) {
                                    val binder = accService?.asBinder()
                                    if (binder != null && true == binder.isBinderAlive) {
                                        val service = accService
                                        if (service != null) {
                                            val strategyName = AccMode.QyPure.name
                                            val cause = stopAccCause!!
                                            val causeMsg = cause.causeMsg
                                            service.stopServiceSelf(strategyName, true,
                                                cause.name + (if (!causeMsg.isNullOrBlank()) "(" + cause.causeMsg + ")" else ""), false)
                                        }
                                    }
                                }
                                // This is reached whether or not the binder was alive, so the
                                // service reference is dropped after the first stop and later
                                // stops skip the notify.
                                accService = null
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_EXITING -> {
                            val exitMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_final_exit)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(500, exitMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            // The accelerator info is flushed after exit is reported, and only
                            // when an application instance exists.
                            QyAccelerator.peekInstance()?.qyApplication?.let {
                                QyAccToolUtils.getInstance().onceAccLogFallIntoStorage()
                            }
                            QyAccToolUtils.getInstance().writeLog("==notifyOnVpnPureEventCallBack==exiting==check====>" + (curAccGameInfo != null))
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_GAME_START_EVENT -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.GameStartEvent,
                                null, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_DELAY_DETECTION_INFO -> {
                            reportStatistics?.reportDelayDetectInfo(extraInfoMsgTemp)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_COVERAGE_FLUSH -> {
                            // If the payload does not parse into a JSON object, the coverage
                            // listener is not invoked.
                            val coverageJson = JsonHelper.parseJsonObject(extraInfoMsgTemp)
                            if (coverageJson != null) {
                                QyAccelerator.peekInstance()?.qySoCoverageFlushListener?.invoke(
                                    coverageJson.optString("productLine"),
                                    coverageJson.optString("commitID"),
                                    coverageJson.optString("description"))
                            }
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS -> {
                            reportStatistics?.getBooleanParam(extraInfoMsgTemp, QyAccReportStatistics.ParamKey.UseTlsSuccess)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS_FAILED -> {
                            reportStatistics?.getBooleanParam(extraInfoMsgTemp, QyAccReportStatistics.ParamKey.UseTlsFailure)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_GAME_FEATURE_INFO -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.GameFeatureInfo,
                                null, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        else -> return
                    }
                }
                "QyAccProcessStrategyCallBackTag"->{
                    // For this tag, vpnEnumIndex is a result code and vpnEnumNameKey its message.
                    // Both go to notifyAccEvent unchanged; only a blank package or zone is filled
                    // in.
                    if(gamePkgName.isNullOrBlank())
                    {
                        //如果上层传过来为空，则使用内部变量
                        gamePkgNameTemp=constantVariableBean?.curFocusAccGamePkgName
                    }
                    if(gameZoneFlag.isNullOrBlank())
                    {
                        gameZoneFlagTemp=constantVariableBean?.curFocusAccGameZoneFlag
                    }
                    notifyAccEvent(vpnEnumIndex, vpnEnumNameKey, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                    return
                }
                "QyAccProgressStrategyCallBackTag"->{
                    // For this tag, vpnEnumIndex carries a progress value rather than a status
                    // ordinal.
                    if(gamePkgName.isNullOrBlank())
                    {
                        //如果上层传过来为空，则使用内部变量
                        gamePkgNameTemp=constantVariableBean?.curFocusAccGamePkgName
                    }
                    if(gameZoneFlag.isNullOrBlank())
                    {
                        gameZoneFlagTemp=constantVariableBean?.curFocusAccGameZoneFlag
                    }
                    notifyPureAccProgress(vpnEnumIndex, gamePkgNameTemp, gameZoneFlagTemp)
                    return
                }
                "com.qy.acc.event.broadcast"->{
                    QyAccToolUtils.getInstance().writeLog("=====pureAcc=======notifyOnVpnPureEventCallBack==BroadCastAccAction==vpnEnumIndex:"+vpnEnumIndex+"====>vpnEnumNameKey:"+vpnEnumNameKey)
                    // Only code 290 (VPN permission not approved) is acted on. It records
                    // UserVpnAuthRefused as the stop cause and forwards the event. Other codes are
                    // only logged.
                    if(vpnEnumIndex == 290)
                    {
                        stopAccCause = QyAccReportStatistics.StopAccForCause.UserVpnAuthRefused
                        if(gamePkgName.isNullOrBlank())
                        {
                            //如果上层传过来为空，则使用内部变量
                            gamePkgNameTemp=constantVariableBean?.curFocusAccGamePkgName
                        }
                        if(gameZoneFlag.isNullOrBlank())
                        {
                            gameZoneFlagTemp=constantVariableBean?.curFocusAccGameZoneFlag
                        }
                        notifyAccEvent(vpnEnumIndex, vpnEnumNameKey, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                    }
                    return
                }
            }
        }catch (e:Exception)
        {
            // Any exception in a branch is logged and swallowed, so it never propagates to whoever
            // delivered the callback.
            e.printStackTrace()
            QyAccToolUtils.getInstance().writeLog("==notifyOnVpnPureEventCallBack======exception==>"+(e.message?:e.toString())+"==>"+e)
        }
    }
    /*********** 注意以下变量对于纯加速的有效性 *********/
    fun setPureConfigProcessing(config: String?) {
        // A config is forwarded only after a successful start has finished. Blank configs are
        // logged but not sent, and send exceptions are swallowed.
        if (!isCurPureAccStartIng && isCurPureAccSuccess) {
            try {
                QyAccToolUtils.getInstance().writeLog("==setPureConfigProcessing==>config: " + config)
                if (!config.isNullOrBlank()) {
                    eventListener?.setConfigProcessing(AccMode.QyPure.name, config )
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return
        }
        val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.log_game_not_acc_ok)
        QyAccToolUtils.getInstance().writeLog("======setPureConfigProcessing==Err==>" + log)
    }
    fun setPureSelectAccNode(authFlag:String?, selectAccNode: QyAcctNodeBean.Node?) {
        if(authFlag != "QY_SDK_SET")return
        this.accNode = selectAccNode
    }
    /**
     * Stored fields do not match their parameter names: the port goes into cachedCode, the ping
     * port into errorCode, the package name into flagText and the zone name into appLayerMsg.
     */
    fun setPureVpnAccData(authFlag:String?,vpnQyAccIpStr: String?,
    vpnQyAccPort: Int?,  vpnQyPingPort:Int?,  vpnQyAccGameName: String?,
     vpnQyAccGamePkgName: String?,  vpnQyAccGameId:Int?,  vpnQyAccZoneName: String?,
     vpnQyAccZoneId:Int?,  vpnQyAccZoneFlag: String?) {
        // Any other authFlag, including null, is ignored silently.
        if(authFlag!= "QY_SDK_SET")return
        this.nodeIp = vpnQyAccIpStr
        this.cachedCode = vpnQyAccPort
        this.gameId = vpnQyAccGameId
        this.gameName = vpnQyAccGameName
        this.flagText = vpnQyAccGamePkgName
        this.pureAccOkZoneFlag = vpnQyAccZoneFlag
        this.pureAccOkZoneId = vpnQyAccZoneId
        this.appLayerMsg = vpnQyAccZoneName
        this.errorCode = vpnQyPingPort
        this.pureAccIpStr = vpnQyAccIpStr
        this.pureAccPort = vpnQyAccPort
        this.purePingPort = vpnQyPingPort
        this.pureAccGameName = vpnQyAccGameName
        this.pureAccGamePkgName = vpnQyAccGamePkgName
        this.pureAccGameId = vpnQyAccGameId
        this.pureAccZoneName = vpnQyAccZoneName
        this.pureAccZoneId = vpnQyAccZoneId
        this.pureAccZoneFlag = vpnQyAccZoneFlag
    }
    // 纯加速的启动入口，结果通过事件回调通知
    fun startQyPureAccelerate(qyAccGameInfo: QyAcctGameInfo?) {
        // The start time and stop cause are reset on every call, including calls that fail
        // validation.
        this.startTime = System.currentTimeMillis()
        this.stopAccCause = QyAccReportStatistics.StopAccForCause.Default
        QyAccToolUtils.getInstance().writeLog("=====startQyPureAccelerate(20260818_151728)====" + qyAccGameInfo.toString())
        // Caching and the 5% progress event happen before any validation, so they also occur for
        // requests that are rejected below.
        qyAccGameInfo?.let { QyAccToolUtils.getInstance().executeBackground("cacheStartQyPureAccInfo", runnable = SaveGameInfoAction(it)) }

        notifyPureAccProgress(5, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)

        val qyAccInstance = QyAccelerator.peekInstance()
        if (qyAccInstance == null || !qyAccInstance.checkApplicationContextIsInit()) {
            notifyAccEvent(100, "The SDK is not initialized, please call init in Application to initialize the SDK", qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }
        if (QyAccelerator.peekInstance()?.qyAccConfig?.appId.isNullOrBlank()) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_app_null)
            notifyAccEvent(101, log, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }

        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
            notifyAccEvent(102, log, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }

        // The package name must be non-blank, but the zone flag only needs to be non-null, so an
        // empty flag is accepted.
        if (qyAccGameInfo == null || qyAccGameInfo.accGamePkgName.isNullOrBlank() || qyAccGameInfo.accGameZoneFlag == null) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_data_empty)
            notifyAccEvent(103, log, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }

        // Only one pure acceleration may be held at a time. The 20% progress refers to the focused
        // game, while event 152 names the requested game.
        if (curPureAccGameInfo != null)   {
            notifyPureAccProgress(20, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_wait_switching)
            notifyAccEvent(152, log, qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag)
            return
        }
        // Events 212 and 211 report the focused game, not the requested one.
        val gameAccInfo = qyAccGameInfo.extraParam as? QyGameInfoBean.Game
        if (gameAccInfo == null) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail)
            notifyAccEvent(212, log, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
            return
        }
        if(gameAccInfo.zone == null){
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null)
            notifyAccEvent(211, log, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
            return
        }
        // A value of the wrong type becomes null, or false for the exclusive-node flag, rather
        // than failing.
        cachedNodeIp = gameAccInfo.tag as? String
        accelerating = (gameAccInfo.param as? Boolean) ?: false
        eventMsgList = gameAccInfo.extend as? ArrayList<String>

        // ----------------- 密码逻辑开始 -----------------------------
        // 玩家密码字段处理
        val userInfo = qyAccGameInfo.accUserInfoEntity
        if (userInfo != null) {
            // Copy the saved member password into the incoming entity before it replaces the
            // stored bean; reversing the order would lose the saved password.
            if (!constantVariableBean?.qyUserInfoBean?.member_pwd.isNullOrEmpty()) {
                // 沿用上次保存的会员密码
                userInfo.member_pwd = constantVariableBean?.qyUserInfoBean?.member_pwd
            }
            constantVariableBean?.qyUserInfoBean = userInfo
        }
        // 玩家信息对象没有时，建立对象
        if (constantVariableBean?.qyUserInfoBean == null) {
            constantVariableBean?.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
        }


        // The stored credential wins over the SDK token. If it is blank it is filled from the
        // token; otherwise the token is overwritten with it.
        if (constantVariableBean?.qyUserInfoBean?.login_credential.isNullOrBlank()) {

            constantVariableBean?.qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken

        } else {
            QyAccelerator.peekInstance()?.setQyUserToken(
                constantVariableBean?.qyUserInfoBean?.login_credential, null, null,
                callback = IgnoreResultCallback
            )
        }
        val loginCredential = constantVariableBean?.qyUserInfoBean?.login_credential
        val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken
        // Credentials are logged as "***" whenever they are non-empty; only null or empty values
        // appear as they are.
        QyAccToolUtils.getInstance().writeLog("======execPureAcceleratePreStep==>debugTestAccIpStr:$cachedNodeIp==>isUseExclusiveNode:$accelerating==>tlsSniList:$eventMsgList==>loginCredential:${if (loginCredential.isNullOrEmpty()) loginCredential else "***"}==>qyUserToken:${if (qyUserToken.isNullOrEmpty()) qyUserToken else "***"}")

        startAccWithGameInfo(qyAccGameInfo, gameAccInfo)
    }
    /**
     * 停止纯加速
     * @return 是否执行了停止
     */
    fun stopQyPureAccelerate(appLayerCallStopMsg: String?): Boolean {
        QyAccToolUtils.getInstance().writeLog("=====stopQyPureAccelerate(20260818_151728)====>enter:$appLayerCallStopMsg")
        val qyAccInstance = QyAccelerator.peekInstance()
        if (qyAccInstance == null || !qyAccInstance.checkApplicationContextIsInit()) {
                QyAccToolUtils.getInstance().writeLog("======stopQyPureAccelerate==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
                return false
        }
        // Stopping is refused, returning false, while a start is in progress or when no start has
        // succeeded.
        if (isCurPureAccStartIng || !isCurPureAccSuccess) {
                val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.log_game_not_acc_ok)
                QyAccToolUtils.getInstance().writeLog("======stopQyPureAccelerate==Err==>$log")
                return false

        }
        // A non-blank caller message marks an app-layer stop and is used as the message. Otherwise
        // this counts as a user stop with the default message.
        val stopAccCause = if(!appLayerCallStopMsg.isNullOrBlank())
            QyAccReportStatistics.StopAccForCause.AppLayerCallStop else
            QyAccReportStatistics.StopAccForCause.UserNormalStop
        var stopMsg: String? = appLayerCallStopMsg
        if (stopMsg.isNullOrBlank()) {
            stopMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_stop_user)
        }
        this.stopQyPureAccelerateCore(stopAccCause, stopMsg)




        return true
    }

    //等待切换加速的游戏信息
    @JvmField
    var pendingSwitchGameInfo: QyAcctGameInfo? = null


    /**
     * 加速结束处理
     */
    fun stopQyPureAccelerateCore(stopAccForCause: StopAccForCause, stopAccForMsg: String?) {
        QyAccToolUtils.getInstance().writeLog("=====stopQyPureAccelerate(20260818_151728)====>execute:${stopAccForCause.name}==stopCauseMsg:${stopAccForMsg.orEmpty()}")
        stopAccCause = stopAccForCause
        stopAccForCause.causeMsg = stopAccForMsg
        // The focus fields are set to the running game first, so event 370 reports the game being
        // stopped.
        constantVariableBean?.curFocusAccGamePkgName = curPureAccOkGamePkgName
        constantVariableBean?.curFocusAccGameZoneFlag = curPureAccOkGameZoneFlag
        notifyAccEvent(
            370,
            stopAccForMsg,
            constantVariableBean?.curFocusAccGamePkgName,
            constantVariableBean?.curFocusAccGameZoneFlag
        )
    }

    //移除回调
    fun unbindPureAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        QyAccToolUtils.getInstance().writeLog("==unbindPureAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener", isVerboseOutput = true)
        // A null listener, or a null listener list, leaves everything unchanged.
        if (onQyAccRelatedListener != null) {
            accelerateListeners?.remove(onQyAccRelatedListener)
        }
        QyAccToolUtils.getInstance().writeLog("==unbindPureAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener", isVerboseOutput = true)
    }

    /**
     * 纯加速内部检测数据有效性，直至启动核心加速
     */
    fun startAccWithGameInfo(qyAccGameInfo: QyAcctGameInfo, gameAccInfo: QyGameInfoBean.Game?) {
        var qyApplication: Application? = null
        val accelerator = QyAccelerator.peekInstance()
        if (accelerator != null) {
            qyApplication = accelerator.qyApplication
        }
        val application = qyApplication
        // A null game or null zone is rejected with event 210 before any state is cached or
        // changed.
        if (gameAccInfo?.zone == null) {
            notifyAccEvent(
                210,
                application?.getString(R.string.msg_game_info_empty),
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }

        qyAccGameInfo.setSdkUseGameAccInfoAndZone("QY_SDK_SET", gameAccInfo, gameAccInfo.zone)

        //重新赋值
        if (qyAccGameInfo.sdkUseGameAccInfo?.package_name.isNullOrBlank()) {
            qyAccGameInfo.sdkUseGameAccInfo?.package_name = qyAccGameInfo.accGamePkgName
        }

        //缓存本次加速的游戏信息
        QyAccToolUtils.getInstance().executeBackground("cachePureAccLastGameInfo") {
            SaveGameIdsAction(qyAccGameInfo).invoke()
        }

        //判断是否需要停止上一个游戏加速
        if (isCurPureAccStartIng) {
            notifyPureAccProgress(
                if (isLongWaitMode) 60 else 30,//显示开始加速
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            // A request counts as a repeat only when both the package name and the zone flag match
            // the game in focus.
            val isRepeatStartGame = constantVariableBean?.curFocusAccGamePkgName == qyAccGameInfo.accGamePkgName
                    && constantVariableBean?.curFocusAccGameZoneFlag == qyAccGameInfo.accGameZoneFlag
            notifyAccEvent(
                if (isRepeatStartGame) 151//当前启动中
                else 150,//加速中停止前一个游戏
                if (isRepeatStartGame) {
                    application?.getString(R.string.msg_game_now_starting)
                } else {
                    application?.getString(R.string.msg_game_wait_starting)
                },
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }
        if (isCurPureAccSuccess) {
            //当前游戏加速成功才做对比
            if ((curPureAccOkGameId ?: 0) > 0) {
                val isSameGameId = isCurPureAccOkForGameInfo(
                    qyAccGameInfo.sdkUseGameAccInfo?.id,
                    qyAccGameInfo.accGamePkgName,
                    qyAccGameInfo.accGameZoneFlag
                ) == true
                if (isSameGameId) {
                    //这个游戏加速成功了就不再处理
                    notifyPureAccProgress(
                        100,
                        curPureAccOkGamePkgName,
                        curPureAccOkGameZoneFlag
                    )
                    notifyAccEvent(
                        160,
                        application?.getString(R.string.msg_game_now_acc_ok),
                        curPureAccOkGamePkgName,
                        curPureAccOkGameZoneFlag
                    )
                } else {
                    stopAccCause = StopAccForCause.UserSwitchGame
                    //这个游戏先缓存起来
                    pendingSwitchGameInfo = qyAccGameInfo
                    // The switch wait is shown at progress 15, and the delayed restart passes 25
                    // instead of the default 10.
                    handlePureAccStarting(true, true, 15)
                    notifyAccEvent(
                        380,//用户手动切换加速游戏
                        application?.getString(R.string.msg_acc_stop_switch),
                        curPureAccOkGamePkgName,
                        curPureAccOkGameZoneFlag
                    )
                    QyAccToolUtils.getInstance().writeLog("==startQyPureAcceleratePreStep======>waiting switch acc game")
                    // The 2800 ms wait reads pendingSwitchGameInfo again when it fires, so a later
                    // switch request replaces the game that gets started. If
                    // startPureAccelerateCore ran in the meantime, it already cleared the field
                    // and nothing starts a second time.
                    QyAccToolUtils.getInstance().delayExecute(2800L) {
                        //延迟期间字段可能已被修改，需重新判空
                        QyAccToolUtils.getInstance().writeLog("==startQyPureAcceleratePreStep======>continue switch acc game==>${pendingSwitchGameInfo != null}")
                        if (pendingSwitchGameInfo != null) {
                            startPureAccelerateCore(pendingSwitchGameInfo ?: return@delayExecute, 25)
                        }
                    }
                }
                return
            }
        }
        //真正启动逻辑
        startPureAccelerateCore(qyAccGameInfo)
    }

    /**
     * 启动纯加速核心流程
     */
    fun startPureAccelerateCore(qyAccGameInfo: QyAcctGameInfo, progressVal: Int? = 10) {
        // The earlier session's timeout timer is stopped before any new state is set.
        stopAccTimeOutTimer("startQyPureAccelerateCore")
        // Clearing this is what turns any delayed switch still waiting into a no-op once a start
        // has begun.
        pendingSwitchGameInfo = null

        reportStatistics?.onLifecycleStart(QyAccelerator.peekInstance()?.qyApplication)

        //开始加速，先把上次保存的IP清空
        SpUtils.remove(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastAccIpStr")
        //记录加速开始，开始计时
        SpUtils.putLong(
            QyAccelerator.peekInstance()?.qyApplication,
            "PureAccStartTimestamp",
            QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: -1L
        )

        accProgress = 104//开始加速中
        toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForWaitAcc
        accNode = null
        isLongWaitMode = false

        constantVariableBean?.curFocusAccGamePkgName = qyAccGameInfo.accGamePkgName
        constantVariableBean?.curFocusAccGameZoneFlag = qyAccGameInfo.accGameZoneFlag
        curPureAccGameInfo = qyAccGameInfo

        // accNode was just cleared, so listeners are told there is no node yet for the new game.
        notifyOnPureAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyAccelerator.QyExtra.AccNode,
            accNode,
            constantVariableBean?.curFocusAccGamePkgName,
            constantVariableBean?.curFocusAccGameZoneFlag
        )

        updatePureAccStartProgress(progressVal = progressVal)

        handlePureAccStarting(true, true, progressVal)

        deleteTmpCacheFile()

        //重置所有统计数据
        reportStatistics?.resetInitAllData(true, true)

        //加速抛送
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitAttempt == true) {
            reportStatistics?.reportGameInfo(
                QyAccelerator.peekInstance()?.qyApplication,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccInfo?.cn_name,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name
            )
        }
        //加速质量上报
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitQuality == true) {
            reportStatistics?.reportGameSession(
                QyAccelerator.peekInstance()?.qyApplication,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccInfo?.cn_name,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name
            )
        }

        //更新客户端类型参数
        reportStatistics?.getBooleanParam(
            QyAccelerator.peekInstance()?.qyAccConfig?.clientType3,
            QyAccReportStatistics.ParamKey.UpdateClientType
        )

        //存在前置失败信息则直接通知
        val accPreFrontFailBean = qyAccGameInfo.accPreFrontFailBean
        if (accPreFrontFailBean != null) {
            notifyAccEvent(
                accPreFrontFailBean.eventCode,
                accPreFrontFailBean.eventMsg,
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }

        //正常加速流程
        checkAcctAndStart(qyAccGameInfo)
    }

    /**
     * 回调通知的对象
     * */
    fun resolveAppObject(objFlag: Int?): Any? {
        // Only -1 returns the serialized application; null or any other flag returns null.
        return if (objFlag != null && objFlag == -1) {
            QyAccToolUtils.getInstance().serializeObject(QyAccelerator.peekInstance()?.qyApplication)
        } else {
            null
        }
    }

    /**
     * 停止加速超时定时器
     * */
    fun stopAccTimeOutTimer(stopMsg: String?) {
        QyAccToolUtils.getInstance().writeLog("=====stopAccTimeOutTimer:$stopMsg")
        // With no timer set this only logs. Exceptions are printed and swallowed, and the field is
        // cleared only if cancel and purge both return.
        try {
            accTimeOutTimer?.cancel()
            accTimeOutTimer?.purge()
            accTimeOutTimer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 2、获取节点列表
     */
    fun selectNode(
        qyAccGameInfo: QyAcctGameInfo,
        nodesCallback: (QyAcctNodeBean.Node?, code: Int?, codeMsg: String?) -> Unit
    ) {
        reportStatistics?.reportApiCode(221)
        // A null id or zone becomes the string "null" through toString() on a nullable receiver,
        // not a missing entry.
        val params = hashMapOf(
            "app_no" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
            "accelerate_object_no" to getSdkZoneId(qyAccGameInfo).toString(),
            "acct_mode" to accDetail?.acct_flag,
            "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString(),
        )
        // A node IP recorded as successful for this app and zone is sent as node_ip. Without such
        // a record, the key is left out.
        QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            qyAccGameInfo.sdkUseGameAccInfo?.id,
            getSdkZoneId(qyAccGameInfo)
        )?.apply {
            params.put("node_ip", this)
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            MapRequestProvider(HashMap(params.mapValues { it.value ?: "" })),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            true,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {

                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    val acctNodeBean = JsonUtils.fromJson(result, QyAcctNodeBean::class.java)
                    if (acctNodeBean?.node_map.isNullOrEmpty().not()) {
                        val node: String?
                        acctNodeBean?.node_map?.keys?.toList()?.get(0).apply {
                            node = this
                        }
                        val nodeList =
                            if (node.isNullOrBlank().not()) acctNodeBean?.node_map?.get(node) else null
                        if (nodeList.isNullOrEmpty().not()) {
                            val nodeBeans: List<QyAcctNodeBean.Node>? = nodeList
                            var exclusiveNode: QyAcctNodeBean.Node? =
                                nodeBeans?.firstOrNull { it?.isExclusiveNode == true }
                            // The body runs only when accelerating is already true on entry, and
                            // it either clears the flag and breaks or hands back the exclusive
                            // node and returns, so it never repeats. An exclusive node is used
                            // only when it has a non-blank public_ip and a udping_port.
                            while (accelerating) {
                                if (exclusiveNode == null || exclusiveNode.public_ip.isNullOrBlank() || exclusiveNode.udping_port == null) {
                                    accelerating = false
                                    break
                                }
                                QyAccToolUtils.getInstance().writeLog(
                                    "===pureAcc===使用独享节点==>nodeIp:${exclusiveNode.public_ip},nodePort:${exclusiveNode.udping_port},nodeMode:${exclusiveNode.support_protocol}"
                                )
                                accelerating = true
                                reportStatistics?.setModeName(exclusiveNode.support_protocol)
                                reportStatistics?.reportNodePing(
                                    exclusiveNode.public_ip,
                                    exclusiveNode.udping_port,
                                    exclusiveNode.node_name,
                                    9999f,
                                )
                                /**
                                 * notifyOnPureAccExtraInfoEvent 纯加速回调
                                 */
                                notifyOnPureAccExtraInfoEvent(
                                    "QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.UsedExclusiveNode,
                                    exclusiveNode,
                                    constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                                exclusiveNode?.belongAreaName = node
                                nodesCallback(exclusiveNode, null, null)
                                return
                            }

                            // The flag is false here whenever no exclusive node was used, so
                            // listeners are told with a null UsedExclusiveNode before the shared
                            // list is scored.
                            if (accelerating.not()) {
                                /**
                                 * notifyOnPureAccExtraInfoEvent 纯加速回调
                                 */
                                notifyOnPureAccExtraInfoEvent(
                                    "QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.UsedExclusiveNode,
                                    null,
                                    constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                            }

                            // belongAreaName is set only on success, meaning a null code and a
                            // non-null node. Every outcome is still passed on to nodesCallback
                            // unchanged.
                            chooseNodeFromList(nodeBeans, node, null) { accSuccess, _, _, _, _, _, udpPing, bestNode ->
                                // A failed choice is reported as 253, the speed-test failure.
                                val code = if (true == accSuccess && bestNode != null) null else 253
                                val codeMsg = if (code == null) null else QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail)
                                if (code == null && bestNode != null) {
                                    QyAccToolUtils.getInstance().writeLog(
                                        "===pureAcc===最佳节点:${bestNode.node_name}(${bestNode.public_ip}:${bestNode.udping_port})(${udpPing}ms)==>"
                                    )

                                    //赋值当前区域
                                    bestNode.belongAreaName = node
                                } else {
                                    QyAccToolUtils.getInstance()
                                        .writeLog("===pureAcc===无可用节点", false)
                                }
                                nodesCallback(bestNode, code, codeMsg)
                            }
                        } else {
                            // Code 250 means the first area had no nodes. 251 means there was no
                            // node map at all, and 252 means the request failed.
                            nodesCallback(
                                null,
                                250,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty)
                            )
                        }
                    } else {
                        nodesCallback(
                            null,
                            251,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null)
                        )
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("===pureAcc==load====node==err=>($httpCode)$errMsg")
                    // A claimed error also skips nodesCallback, so the caller receives no node
                    // callback in that case.
                    if (checkHttpErrorCodeHint(httpCode, errMsg)) {
                        return false
                    }
                    nodesCallback(
                        null,
                        252,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail)
                    )
                    return false
                }
            }
        )
    }

    var stopAccForCause: QyAccReportStatistics.StopAccForCause? = null

    fun startPureAcc(qyAcctGameInfo: QyAcctGameInfo, nodeIp: String, nodePort: Int, nodeMode: String) {
        // A non-blank cachedNodeIp takes priority over the nodeIp argument. Port and mode always
        // come from the arguments.
        val finalIp = if (cachedNodeIp?.isNotBlank() == true) cachedNodeIp else nodeIp
        val nodeBean = QyAcctNodeBean.Node(
            public_ip = finalIp,
            support_protocol = nodeMode,
            udping_port = nodePort
        )
        // Split flow is fetched only when the flag is exactly true. A missing accelerator instance
        // or config falls to the else branch and starts without a split-flow config.
        if (true == QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow) {
            QyNetRequester.instance.execNetApiRequest(
                ApiService::class.java,
                RequestParamsProvider(qyAcctGameInfo),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                isSelfLoadingShow = false,
                curNetRequesterResultCallback = object :
                    QyNetRequester.QyNetRequesterAllCallback<String> {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        val jSon = JsonUtils.toJsonObject(data)
                        if (null != jSon) {
                            if (jSon.has("split_flow")) {
                                val splitFlowCompressStr = jSon.getString("split_flow")
                                // A blank "split_flow" gets the same event, 272, as a missing key,
                                // so callers cannot tell the two apart.
                                if (null == splitFlowCompressStr || splitFlowCompressStr.isBlank()) {
                                    val errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                        R.string.msg_game_flow_empty)
                                    notifyAccEvent(
                                        272,
                                        errMsg,
                                        constantVariableBean?.curFocusAccGamePkgName,
                                        constantVariableBean?.curFocusAccGameZoneFlag
                                    )
                                    return
                                }
                                val jsonStr = AesCryptoUtil.instanceLazy.decryptAesCbc(
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                                    jSon.getString("split_flow")
                                )
                                val splitFlowJSONObj = try {
                                    // A null result from getAppVersionCode becomes "", which makes
                                    // JSONObject throw. That is caught here, so it ends in event
                                    // 273 like any other parse failure.
                                    JSONObject(QyAccToolUtils.getInstance().getAppVersionCode(jsonStr) ?: "")
                                } catch (e: Exception) {
                                    QyAccToolUtils.getInstance().writeLog(
                                        "===pureAcc==分流Json转换异常====>:${e.message ?: e.toString()}"
                                    )
                                    null
                                }
                                if (null == splitFlowJSONObj) {
                                    val errMsg1 = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                        R.string.msg_game_flow_err)
                                    notifyAccEvent(
                                        273,
                                        errMsg1,
                                        constantVariableBean?.curFocusAccGamePkgName,
                                        constantVariableBean?.curFocusAccGameZoneFlag
                                    )
                                    return
                                }

                                // saveSplitFlowConfigJson
                                val dnsServers = QyAccToolUtils.getInstance().getDnsServers(QyAccelerator.peekInstance()?.qyApplication)
                                val finalSplitFlowJSONObj = JSONObject()
                                // The "isExclusiveNode" key takes its value from the accelerating
                                // field at the time the response arrives.
                                finalSplitFlowJSONObj.put("isExclusiveNode", accelerating)
                                // divert
                                finalSplitFlowJSONObj.put("divert", splitFlowJSONObj)
                                // cn2
                                val cn2Server = DomainSplitFlowConfig.Cn2Info.Server(
                                    constantVariableBean?.qyUserInfoBean?.member_name,
                                    constantVariableBean?.qyUserInfoBean?.member_pwd
                                )
                                JsonUtils.toJsonString(DomainSplitFlowConfig.Cn2Info(cn2Server))?.let {
                                    finalSplitFlowJSONObj.put("cn2", JSONObject(it))
                                }
                                // local
                                val localServer = DomainSplitFlowConfig.LocalInfo.Server(
                                    QyAccToolUtils.getInstance().getIpAddress(true),
                                    dnsServers[0],
                                    dnsServers,
                                    24
                                )
                                JsonUtils.toJsonString(DomainSplitFlowConfig.LocalInfo(localServer))?.let {
                                    finalSplitFlowJSONObj.put("local", JSONObject(it))
                                }

                                // clientDivert: the multi-hop node IPs go out through "local"
                                val nodeIpJSONArray = JSONArray()
                                val nodeListJSONArray = QyMultiLinkHop.nodeListJson
                                if (nodeListJSONArray != null) {
                                    for (i in 0 until nodeListJSONArray.length()) {
                                        // The cast throws if an entry is not a JSON object, and
                                        // that is not caught here. optString returns "" rather
                                        // than null for a missing "ip", so every object entry adds
                                        // a value.
                                        val nodeInfo = nodeListJSONArray.get(i) as JSONObject?
                                        nodeInfo?.optString("ip")?.let {
                                            nodeIpJSONArray.put(it)
                                        }
                                    }
                                }
                                if (nodeIpJSONArray.length() > 0) {
                                    val ipRuleJSONObj = JSONObject()
                                    ipRuleJSONObj.put("ip", nodeIpJSONArray)
                                    ipRuleJSONObj.put("outTag", "local")
                                    val ipRuleJSONArray = JSONArray()
                                    ipRuleJSONArray.put(ipRuleJSONObj)
                                    val clientDivertJSONObj = JSONObject()
                                    clientDivertJSONObj.put("ip", ipRuleJSONArray)
                                    finalSplitFlowJSONObj.put("clientDivert", clientDivertJSONObj)
                                }

                                val splitFlowJsonStr = finalSplitFlowJSONObj.toString()
                                // cn2 carries the member password, so it is left out of the log
                                val logJsonStr = JSONObject(splitFlowJsonStr).apply { remove("cn2") }.toString()
                                QyAccToolUtils.getInstance().writeLog("=======savePureAccSplitFlowConfigJson====>:$logJsonStr")
                                val logFile = AcceleratorUtils.instance.getPureSplitFlowCachePath(QyAccelerator.peekInstance()?.qyApplication)
                                // The cache file gets the full JSON, including "cn2". Only the log
                                // copy has it removed.
                                AcceleratorUtils.instance.writeStringToFile(File(logFile), splitFlowJsonStr)
                                // end of saveSplitFlowConfigJson
                                val splitFlowConfig: DomainSplitFlowConfig? = JsonUtils.fromJson(
                                    QyAccToolUtils.getInstance().getAppVersionCode(jsonStr),
                                    DomainSplitFlowConfig::class.java
                                )
                                // The typed config is parsed from the decrypted string, not from
                                // the file just written. If parsing yields null, the transfer bean
                                // gets a null ns_server.
                                dispatchTransfer(qyAcctGameInfo, nodeBean, splitFlowConfig)
                            } else {
                                val errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                    R.string.msg_game_flow_empty)
                                notifyAccEvent(
                                    272,
                                    errMsg,
                                    constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                                return
                            }
                        } else {
                            val errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                R.string.msg_game_flow_null)
                            notifyAccEvent(
                                270,
                                errMsg,
                                constantVariableBean?.curFocusAccGamePkgName,
                                constantVariableBean?.curFocusAccGameZoneFlag
                            )
                            return
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        QyAccToolUtils.getInstance().writeLog("===pureAcc==load====flow====err=>($httpCode)$errMsg")
                        // When the hint callback handles the HTTP code, event 271 is not sent.
                        // Both paths return false.
                        if (checkHttpErrorCodeHint.invoke(httpCode, errMsg)) {
                            return false
                        }
                        // 游戏的分流配置获取失败
                        val errMsg2 = QyAccelerator.peekInstance()?.qyApplication?.getString(
                            R.string.msg_game_flow_fail)
                        notifyAccEvent(
                            271,
                            errMsg2,
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag
                        )
                        return false
                    }
                }
            )
        } else {
            // With split flow off, no config is passed, so ns_server in the transfer bean is null.
            QyAccToolUtils.getInstance().writeLog("===pureAcc==load====flow====off=>")
            dispatchTransfer(qyAcctGameInfo, nodeBean)
        }
    }

    fun dispatchTransfer(qyAccGameInfo: QyAcctGameInfo, accUsedNodeBean: QyAcctNodeBean.Node, domainSplitFlowConfig: DomainSplitFlowConfig? = null) {
        // Package names are collected in a fixed order: SDK game package, app package, login
        // packages, then app packages. Null entries are skipped and duplicates are kept.
        val extraAccPkgNameList = ArrayList<String>().apply {
            qyAccGameInfo.sdkUseGameAccInfo?.package_name?.let {
                add(it)
            }
            accDetail?.app_package_name?.let {
                add(it)
            }
            accDetail?.login_app_package_name_list?.forEach { name ->
                name?.let {
                    add(it)
                }
            }
            accDetail?.app_package_name_list?.forEach { name ->
                name?.let {
                    add(it)
                }
            }
        }
        // The existing extraAccPkgNameList is replaced only when at least one name was found. An
        // empty result leaves it unchanged.
        if (extraAccPkgNameList.isNotEmpty()) {
            qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = extraAccPkgNameList
        }
        // Yields the "qyproxy_game_config" value as text. A string is used as is, and any other
        // JSON value is serialized with toString(). A missing key, null custom_config or any
        // exception during conversion gives null.
        val decodeCfgStr: String? = try {
            JsonUtils.toJsonString(accDetail?.custom_config)?.let { configJson ->
                JSONObject(configJson)
            }?.let {
                if (it.has("qyproxy_game_config")) {
                    it.opt("qyproxy_game_config")?.let { obj ->
                        if (obj is String) {
                            obj
                        } else {
                            obj.toString()
                        }
                    }
                } else null
            }
        } catch (e: Exception) {
            QyAccToolUtils.getInstance().writeLog(
                "=====splitFlow==parseCustomConfig==err=>${e.message ?: e.toString()}"
            )
            null
        }
        val qyTransBean = QyAccTransferBean(
            qyAccGameInfo,
            accUsedNodeBean,
            AccMode.QyPure,
            domainSplitFlowConfig?.ns_server,
            accDetail?.is_force_local_flag?.let { it == true } ?: false,
            qyGameAreaChannel = accDetail?.acct_flag,
            qyProxyGameConfigJson = decodeCfgStr,
            selectZoneFlag = accDetail?.select_acct_flag,
            tlsSniList = eventMsgList,
            accUserInfoBean = constantVariableBean?.qyUserInfoBean
        )
        // This is the single hand-off point for both the split-flow and non-split-flow paths. No
        // event is sent here on success.
        startGameAccForStartVpn(qyTransBean)
    }

    var lastQyAccStatus: QyAccelerator.QyStatus? = null

    var initialized = false
    var isBindVpnService = false

    /**
     * Callable block for executeBackground. It throws if the accelerator instance is gone by the
     * time it runs.
     */
    class PureAccSuccessTimeSaver(private val v: Long) : () -> Unit {
        override fun invoke() {
            QyAccToolUtils.getInstance().writeLog("==========>cachePureAccSuccessTimestamp: $v")
            SpUtils.put(QyAccelerator.peekInstance()!!.qyApplication, SpUtils.replyPureSuccessTimestamp, v)
        }
    }

    class PureAccFailureTimeSaver(private val v: Long) : () -> Unit {
        override fun invoke() {
            QyAccToolUtils.getInstance().writeLog("==========>cachePureAccFailureTimestamp: $v")
            SpUtils.put(QyAccelerator.peekInstance()!!.qyApplication, SpUtils.pureReplyFailureTimestamp, v)
        }
    }

    /** Records the start progress as the accelerator's latest progress value. */
    private fun updatePureAccStartProgress(progressVal: Int?) {
        QyAccelerator.peekInstance()?.lastProgressVal = progressVal
    }

    fun handlePureAccStarting(curAccStartIng: Boolean, isCallBack: Boolean? = false, progressVal: Int? = 0) {
        curPureAccStartIng = curAccStartIng
        if (curAccStartIng) {
            handlePureAccResult(curAccSuccess = false, isCallBack = isCallBack, isAccStartIngCall = true, progressVal = progressVal)
            // Only an explicit null falls back to 30. The default 0 is passed through and reported
            // as AccNormal.
            notifyPureAccProgress(progressVal ?: 30, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
        }
    }

    /**
     * Mutual call with handlePureAccStarting stays bounded: success calls it with false, which
     * does not call back, and isAccStartIngCall true skips the clear path.
     */
    fun handlePureAccResult(curAccSuccess: Boolean, isCallBack: Boolean? = true, isAccStartIngCall: Boolean? = false, progressVal: Int? = 0) {
        isPureAccSuccess = curAccSuccess
        if (curAccSuccess) {
            handlePureAccStarting(curAccStartIng = false)
        } else if (false == isAccStartIngCall) {
            clearPureAccOkInfo(isHandCall = false)
        }
        if (true == isCallBack) {
            // progressVal must be non-null when isCallBack is true and the result is a failure.
            // With the default 0, progress handling reports AccNormal.
            notifyPureAccProgress((if (curAccSuccess) 100 else progressVal!!), constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
        }
    }

    fun clearPureAccOkInfo(isHandCall: Boolean? = true, progressVal: Int? = 10) {
        SpUtils.removeValues(
            QyAccelerator.peekInstance()?.qyApplication,
            "curPureAccOkGameInfo",
            "PureAccOkIpStr",
            "PureAccOkPort",
            "PurePingPort",
            "PureAccOkGameId",
            "PureAccOkGamePkgName",
            "PureAccOkZoneFlag",
            "PureAccOkGameName",
            "PureAccOkZoneId",
            "PureAccOkZoneName"
        )
        handlePureAccStarting(curAccStartIng = false)
        if (isHandCall == true) {
            // isHandCall false in the inner clear stops the recursion after one more key removal.
            handlePureAccResult(curAccSuccess = false, isCallBack = false, isAccStartIngCall = false, progressVal = progressVal)
        }
    }

    fun closeVpnPureService(isWaitIdleStop: Boolean) {
        QyAccToolUtils.getInstance().writeLog("=======>closeVpnPureService mPureService：$eventListener")
        val qyApplication = QyAccelerator.peekInstance()?.qyApplication
        if (qyApplication != null) {
            SpUtils.remove(QyAccelerator.peekInstance()?.qyApplication, SpUtils.pureServiceFlagKey)
            try {
                if (null != eventListener) {
                    try {
                        // Unbinds before stopAcc. With isWaitIdleStop the listener is kept for the
                        // idle stop, and the finally block leaves it set even after the return.
                        unBindVpnService(qyApplication)
                        eventListener?.stop(
                            AccMode.QyPure.name,
                            isWaitIdleStop,
                            "${stopAccCause!!.name}${if (stopAccCause!!.causeMsg.isNullOrBlank()) "" else "(" + stopAccCause!!.causeMsg + ")"}"
                        )
                        if (isWaitIdleStop) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Otherwise the listener is dropped even if stopAcc throws.
                        if (!isWaitIdleStop) eventListener = null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun checkBindVpnService(tmpQyPureExistId: Int? = null) {
        if (QyAccelerator.peekInstance()?.qyApplication != null) {
            val qyPureExistPid = tmpQyPureExistId ?: QyAccToolUtils.getInstance().isAccRunning(QyAccelerator.peekInstance()?.qyApplication, AccMode.QyPure, 1)
            QyAccToolUtils.getInstance().writeLog("checkBindVpnService qyPureExistPid：$qyPureExistPid")
            // A negative pid maps to flag -1, which raises the crash event instead of binding.
            bindVpnService(QyAccelerator.peekInstance()?.qyApplication, if (qyPureExistPid < 0) -1 else 0)
        }
    }

    fun bindVpnService(context: Context?, vpnServiceFlag: Int) {
        QyAccToolUtils.getInstance().writeLog("bindVpnService context：$context, vpnServiceFlag: $vpnServiceFlag")
        if (null == context) {
            return
        }
        if (0 == vpnServiceFlag) {
            // Reset so the crash event can fire again until progress 0 sets it back to true.
            initialized = false
            val service = Intent(context, QyProxyService::class.java)
            service.setAction("com.renvatec.libsdk.qyproxy.START_SERVICE")
            // Holds the bindService result, so unbind is attempted only after a successful bind.
            // pureServiceConnection must be assigned before this point.
            isBindVpnService = context.bindService(service, pureServiceConnection, Context.BIND_AUTO_CREATE)
        } else {
            QyAccToolUtils.getInstance().writeLog("bindVpnPureService failure：the vpnServiceFlag does not match")
            if (!initialized) {
                notifyAccEvent(
                    295,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_service_crash),
                    constantVariableBean?.curFocusAccGamePkgName,
                    constantVariableBean?.curFocusAccGameZoneFlag
                )
            }
        }
    }

    fun unBindVpnService(context: Context?) {
        try {
            QyAccToolUtils.getInstance().writeLog("unBindVpnPureService isBindVpnService：$isBindVpnService")
            if (isBindVpnService) {
                // Cleared before unbinding so a throwing unbind is not retried.
                isBindVpnService = false
                context?.unbindService(pureServiceConnection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs 1.5 s after an AccFailure status: listeners have been told already, so only the pure
     * session's success state is dropped (no second progress callback).
     */
    fun handlePureAccFailure(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
        QyAccToolUtils.getInstance().writeLog("==handlePureAccFailure==>$eventCode($eventMsg)==>$curGamePkgName/$curGameZoneFlag==>$extraParam")
        handlePureAccResult(false, isCallBack = false)
    }

    fun notifyPureAccStatus(status: QyAccelerator.QyStatus, curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any? = null) {
        // Recorded before anything else so the delayed success check in notifyPureAccProgress sees
        // the latest status.
        lastQyAccStatus = status//記錄最後加速狀態
        QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccCurrentStatus==>status:$status====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag" + "====extraParam:$extraParam")
        when (status) {
            QyAccelerator.QyStatus.AccSuccess -> {
                // The timestamp is read now and carried by the saver, not read when the background
                // task runs. -1 when no accelerator instance exists.
                QyAccToolUtils.getInstance().executeBackground("cachePureAccSuccessTimestamp", runnable = PureAccSuccessTimeSaver(QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: -1L))
            }
            QyAccelerator.QyStatus.AccFailure -> {
                QyAccToolUtils.getInstance().executeBackground("cachePureAccFailureTimestamp", runnable = PureAccFailureTimeSaver(QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: -1L))
                // Listeners below are told about AccFailed first. Failure handling follows 1.5 s
                // later.
                QyAccToolUtils.getInstance().delayExecute(1500L) {
                    handlePureAccFailure(
                        curGamePkgName,
                        curGameZoneFlag,
                        eventCode,
                        eventMsg,
                        extraParam
                    )
                }
            }

            else -> {
                // Ignore
            }
        }
        accelerateListeners?.forEach {
            it?.onAccCurrentStatus(status, curGamePkgName, curGameZoneFlag, eventCode, eventMsg, extraParam)
        }
    }

    fun notifyPureAccProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?) {
        // While a game info is held, progress 0 is dropped, so the AccNormal status is not sent.
        if (curPureAccGameInfo != null && 0 == progress) {
            QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccCurrentProgress==The current switch is accelerating. Ignore!")
            return
        }
        QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccCurrentProgress==progress:$progress====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag")
        accelerateListeners?.forEach {
            it?.onAccCurrentProgress(progress, curGamePkgName, curGameZoneFlag)
        }
        when (progress) {
            0 -> {
                // A reported progress of 0 counts as the service having initialized.
                // toNormalStatusFlag must be set, and accProgress is passed as the event code.
                initialized = true
                notifyPureAccStatus(
                    QyAccelerator.QyStatus.AccNormal,
                    curGamePkgName,
                    curGameZoneFlag,
                    accProgress,
                    toNormalStatusFlag!!.name,
                )
            }

            100 -> {
                QyAccToolUtils.getInstance().delayExecute(QyAccelerator.peekInstance()?.qyAccConfig?.accOkEventDelayCallTime) {
                    // The check runs after the configured delay. Success is reported only if
                    // nothing has marked failure meanwhile and the last status is still
                    // AccStarting. A second 100 is skipped because lastQyAccStatus is AccSuccess
                    // by then.
                    if (isCurPureAccSuccess && lastQyAccStatus == QyAccelerator.QyStatus.AccStarting) {
                        notifyPureAccStatus(
                            QyAccelerator.QyStatus.AccSuccess,
                            curGamePkgName,
                            curGameZoneFlag,
                            400,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_success),
                            accNode
                        )
                    } else {
                        QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccEventCallBack==skip change to AccSuccess status, isCurPureAccSuccess:$isCurPureAccSuccess==>lastQyAccStatus:${lastQyAccStatus.toString()}")
                    }
                }
            }

                else -> {
                notifyPureAccStatus(
                    QyAccelerator.QyStatus.AccStarting,
                    curGamePkgName,
                    curGameZoneFlag,
                    104,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_boot_acc_waiting),
                    accNode
                )
            }
        }
    }

    var isNodeSwitching: Boolean = false

    var isGameStarted: Boolean = false
    /**
     * Updates progress and status for the event code, then notifies every listener, then reports
     * by code. extraInfo is passed only to the listeners.
     */
    fun notifyAccEvent(
        code: Int,
        msg: String?,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        extraInfo: Any? = null
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "==notifyOnPureAccEventCallBack==" +
                    "eventCode:$code====" +
                    "eventMsg:$msg====" +
                    "curGamePkgName:$curGamePkgName====" +
                    "curGameZoneFlag:$curGameZoneFlag"
        )

        //处理事件
        when (code) {
            in 200..350 -> {//异常错误
                accProgress = code
                toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForErrStopped

                //通知外部的UI变更，加速失败
                notifyPureAccStatus(QyAccelerator.QyStatus.AccFailure, curGamePkgName, curGameZoneFlag, code, msg)
                // AccFailure is always sent before AccErrStopping.
                notifyPureAccStatus(QyAccelerator.QyStatus.AccErrStopping, curGamePkgName, curGameZoneFlag, code, msg)

                // Codes 290..350 close the service here. 290, 295 and 302 close it without the
                // error-message delay, then send 500 at once and kill the VPN processes. Other
                // codes in 200..289 only schedule 500 after 1000 ms.
                if (code in 290..350) {
                    var isSendErrMsgAndDelay = true
                    when (code) {
                        290, 295, 302 -> {
                            isSendErrMsgAndDelay = false
                        }
                    }
                    closeVpnPureService(isSendErrMsgAndDelay)

                    if (!isSendErrMsgAndDelay) {
                        val msg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                            R.string.msg_api_fail_exit
                        )
                        // This nested call runs the 500 branch and its listener callbacks before
                        // the listeners of this outer call hear the original code. Listeners
                        // therefore see 500 first.
                        notifyAccEvent(500, msg, curGamePkgName, curGameZoneFlag)
                        QyAccelerator.peekInstance()?.qyApplication?.let {
                            QyAccToolUtils.getInstance().killVpnProcesses(it)
                        }
                    }
                } else {
                    //延迟后再通知断开
                    QyAccToolUtils.getInstance().delayExecute(1000) {
                        val msg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                            R.string.msg_api_fail_exit
                        )
                        notifyAccEvent(500, msg, curGamePkgName, curGameZoneFlag)
                    }
                }
            }
            380 -> {
                closeVpnPureService(true)
            }
            370 -> {
                //通知外部的UI变更，加速完成
                notifyPureAccStatus(QyAccelerator.QyStatus.AccOkStopping, curGamePkgName, curGameZoneFlag, code, msg)

                closeVpnPureService(true)
            }
            400 -> {
                //获取flag值
                accProgress = code
                toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForOkStopped

                //置为初始值
                isBoundService = false
                firstEventLogged = false
                extraInfoChecked = false
                isNodeSwitching = false
                isGameStarted = false

                // The write runs in the background, so it stores accGameInfo as it is when the
                // task runs.
                QyAccToolUtils.getInstance().executeBackground("cacheCurPureAccOkGameInfo") {
                    //首先缓存当前加速成功的游戏信息到SharedPreferences
                    SpUtils.put(
                        QyAccelerator.peekInstance()?.qyApplication, "curPureAccOkGameInfo",
                        QyAccToolUtils.getInstance().serializeObject(accGameInfo)
                    )
                }

                handlePureAccResult(true)

                // Elapsed time in seconds as a float, e.g. 3500 ms since startTime gives 3.5.
                val spanTotal = (System.currentTimeMillis() - startTime) / 1000f
                QyAccToolUtils.getInstance().writeLog("==PureAcc启动加速总耗时==>$spanTotal" + "s")
            }
            500 -> {
                // The 500 branch is the common exit for failures. It stops mobile-network pinging
                // and deletes the split-flow cache file.
                QyAccSpeedTest.getInstanceLazy().isPingMobileNetwork = false
                QyAccToolUtils.getInstance().executeBackground("deletePureTmpCacheFiles") {
                    //删除分流常驻时使用的缓存ip文件
                    deleteTmpCacheFile()
                }
                handlePureAccResult(false)
            }
            // Codes 100..103 take the same failure path as 200..289: two status notices, then 500
            // after 1000 ms.
            100, 101, 102, 103 -> {
                accProgress = code
                toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForErrStopped

                //通知外部的UI变更，加速失败
                notifyPureAccStatus(QyAccelerator.QyStatus.AccFailure, curGamePkgName, curGameZoneFlag, code, msg)
                notifyPureAccStatus(QyAccelerator.QyStatus.AccErrStopping, curGamePkgName, curGameZoneFlag, code, msg)

                //加速失败退出，需删除残留文件
                QyAccToolUtils.getInstance().delayExecute(1000) {
                    val msg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                        R.string.msg_api_fail_exit
                    )
                    notifyAccEvent(500, msg, curGamePkgName, curGameZoneFlag)
                }
            }
        }

        accelerateListeners?.forEach {
            //通知外部游戏消息事件回调
            it?.onAccEventCallBack(code, msg, extraInfo, curGamePkgName, curGameZoneFlag)
        }

        // This table overlaps the one above. Codes 300..304 also get a login report, and 310, 340
        // and 350 also get a stop report. Other codes in 200..350 outside these ranges, such as
        // 305..309 and 311..339, are not reported. 100..103 and 500 are not reported either.
        when (code) {
            in 200..299,
            400//加速成功
            -> {
                // Code 400 is reported through reportAccError with the same flags as 200..299.
                reportStatistics?.reportAccError(
                    QyAccelerator.peekInstance()?.qyApplication, code, msg, false, false,
                    resolveAppObject(null)
                )
            }
            in 300..304 -> {
                reportStatistics?.reportAccError(
                    QyAccelerator.peekInstance()?.qyApplication, code, msg, false, false,
                    resolveAppObject(null)
                )

                reportStatistics?.reportUserLogin(
                    QyAccelerator.peekInstance()?.qyApplication,
                    QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitVpnLog == true,
                    QyAccelerator.peekInstance()?.qyAccConfig?.clientType ?: 0,
                    QyAccelerator.peekInstance()?.qyUserToken, constantVariableBean?.qyUserInfoBean?.uid,
                    resolveAppObject(-1)
                )
            }
            310,
            340, 350, 370, 380
            -> {
                reportStatistics?.reportAccError(
                    QyAccelerator.peekInstance()?.qyApplication, code, msg, true, false,
                    resolveAppObject(null)
                )

                reportStatistics?.reportStopAcc(
                    QyAccelerator.peekInstance()?.qyApplication, stopAccCause,
                    resolveAppObject(null)
                )

                reportStatistics?.reportUserLogin(
                    QyAccelerator.peekInstance()?.qyApplication,
                    QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitVpnLog == true,
                    QyAccelerator.peekInstance()?.qyAccConfig?.clientType ?: 0,
                    QyAccelerator.peekInstance()?.qyUserToken, constantVariableBean?.qyUserInfoBean?.uid,
                    resolveAppObject(-1)
                )
            }
        }
    }

    /**
     * 删除分流常驻时使用的缓存ip文件
     */
    fun deleteTmpCacheFile() {
        // A missing file is a no-op. Any exception is printed and swallowed.
        try {
            File(
                AcceleratorUtils.peekInstance().getPureSplitFlowCachePath(
                    QyAccelerator.peekInstance()?.qyApplication
                )
            ).apply {
                if (exists()) {
                    this.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 记录本次的节点加速结果，需同时记录到不同的历史记录中
     * @param gameId 游戏id
     * @param areaId 游戏区服标识
     * @param accNodeIp 当前加速的节点ip
     * @param isAccSuccess 是否加速成功
     */
    fun recordNodeResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        try {
            // A null or blank IP skips all recording, including the success-record update below.
            if (accNodeIp == null || accNodeIp.isBlank()) return

            var accNodeResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord(
                "PureNodeResultRecordKey"
            )

            //首次进本地缓存中添加新纪录
            if (accNodeResultRecord == null) {
                accNodeResultRecord = QyAccDomesticNodeResultRecord()
            }

            //跟当前时间比较间隔超过24小时则清理以前的纪录
            val spanCurrentMills = System.currentTimeMillis() - accNodeResultRecord.recordTimestamp
            // 86400000 ms is 24 hours, measured from recordTimestamp. Once that age is passed, the
            // whole record for every node is dropped, not single entries.
            if (spanCurrentMills > 86400000L) {
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord(
                    "PureNodeResultRecordKey"
                )

                accNodeResultRecord = QyAccDomesticNodeResultRecord()
            }

            var list: MutableList<QyAccDomesticNodeResultRecord.AccNodeResultBean>? =
                accNodeResultRecord.recordHashMap[accNodeIp]
            if (list == null || list.isEmpty()) {
                list = ArrayList()
            }

            //添加此节点本次加速的结果
            list.add(
                QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isAccSuccess)
            )

            //保存当前加速节点的列表
            accNodeResultRecord.recordHashMap[accNodeIp] = list

            //最终保存到外部SharedPreferences
            QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(
                accNodeResultRecord, "PureNodeResultRecordKey"
            )

            //记录加速成功或删除加速成功
            if (isAccSuccess) {
                // On success, the game/area/IP is added to the success records. On failure, the
                // success info for that game and area is removed instead.
                QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(gameId, areaId, accNodeIp)
            } else {
                QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId, areaId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Picks a node from a list of candidate game nodes, skipping nodes recently banned
    // by failed results and running a speed test when several remain.
    fun chooseNodeFromList(
        gameNodes: List<QyAcctNodeBean.Node?>?,
        udPingZoneName: String?,
        isEmptyRandom: Boolean?,
        callBack: ((
            accSuccess: Boolean?,
            accFail: Boolean?,
            nodeName: String?,
            nodeDomain: String?,
            pingPort: Int?,
            supportProtocol: String?,
            udpPing: Float?,
            node: QyAcctNodeBean.Node?,
        ) -> Unit)?,
    ) {
        if (gameNodes.isNullOrEmpty()) {
            // Failure is reported as empty strings, port -1 and ping -1.
            callBack?.invoke(false, false, "", "", -1, "", -1.0f, null)
            return
        }

        // 读取节点随机记录，进行节点筛选
        val recordKey = "PureNodeResultRecordKey"
        val recordDuration = 24 * 60 * 60 * 1000
        var icRecordBean = QyAccDomesticNodeResultRecord.readAccNodeResultRecord(recordKey) ?: QyAccDomesticNodeResultRecord()
        // Records older than 24 hours (86,400,000 ms) are discarded, so bans never outlive one
        // day.
        if (System.currentTimeMillis() - icRecordBean.recordTimestamp > recordDuration) {
            QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord(recordKey)
            icRecordBean = QyAccDomesticNodeResultRecord()
        }
        val finalNodeList = mutableListOf<QyAcctNodeBean.Node?>()
        val resultHashMap = icRecordBean.recordHashMap
        if (!resultHashMap.isNullOrEmpty()) {
            //有历史记录进行进一步筛选
            for (node in gameNodes) {
                if (node != null) {
                    var errorCount = 0
                    var maxTimestamp = 0L
                    // Sorting happens in place before counting, newest record first, so the eight
                    // most recent records get counted.
                    resultHashMap[node.public_ip]?.sortByDescending { it.accResultTimestamp }
                    resultHashMap[node.public_ip]?.forEachIndexed { index: Int, resultBean: QyAccDomesticNodeResultRecord.AccNodeResultBean ->
                        if (index < 8) {
                            if (!resultBean.isAccSuccess) {
                                errorCount++
                                maxTimestamp = Math.max(resultBean.accResultTimestamp, maxTimestamp)
                            }
                        }
                    }
                    // A node is dropped when at least three of its first eight sorted records are
                    // failures and its newest counted failure is less than 30 minutes (1,800,000
                    // ms) old.
                    if (errorCount >= 3 && maxTimestamp > 0L && (System.currentTimeMillis() - maxTimestamp) < 1800000L) {
                        //BAN掉此节点
                        QyAccToolUtils.getInstance().writeLog("===pureAcc======execNodeListChooseNode=======>节点${node.public_ip}被Ban掉")
                    } else {
                        finalNodeList.add(node)
                    }
                }
            }
        } else {
            // With no history every entry is kept, nulls included, so a single null entry reaches
            // the failure branch below.
            finalNodeList.addAll(gameNodes)
        }

        // If every node was dropped, fall back to a random pick from the full gameNodes list, but
        // only when isEmptyRandom is true. Otherwise -1 fails the bounds check.
        if (finalNodeList.isEmpty()) {
            //全部BAN掉，回退
            val finalRandom = if (true == isEmptyRandom) {
                QyAccToolUtils.getInstance().randomIndex(gameNodes.size)
            } else {
                -1
            }
            // Also guards against a null entry at the drawn index.
            if ((finalRandom >= 0) && (finalRandom < gameNodes.size) && (gameNodes[finalRandom] != null)) {
                callBack?.invoke(
                    true, false, gameNodes[finalRandom]?.node_name,
                    gameNodes[finalRandom]?.public_ip, gameNodes[finalRandom]?.udpIngPort,
                    gameNodes[finalRandom]?.support_protocol, 0f, gameNodes[finalRandom]
                )
                return
            } else {
                callBack?.invoke(false, false, "", "", -1, "", -1.0f, null)
                return
            }
        } else if (1 == finalNodeList.size) {
            // One candidate skips the speed test and reports udpPing as 0.
            if (finalNodeList[0] != null) {
                callBack?.invoke(
                    true, false, finalNodeList[0]?.node_name,
                    finalNodeList[0]?.public_ip, finalNodeList[0]?.udpIngPort,
                    finalNodeList[0]?.support_protocol, 0f, finalNodeList[0]
                )
                return
            } else {
                callBack?.invoke(false, false, "", "", -1, "", -1.0f, null)
                return
            }
        }

        // 多节点测速
        // 开始测试每个节点
        QyAccSpeedTest.getInstanceLazy().testNodeSpeed(
            finalNodeList, QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, udPingZoneName,
            null, null, NodeSpeedResultHandler(isEmptyRandom, callBack, gameNodes)
        )
    }


    /**
     * 1、校验时效
     */
    fun checkAcctAndStart(qyAcctGameInfo: QyAcctGameInfo) {
        reportStatistics?.reportApiCode(211)
        /**
         * 1、校验时效
         */
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            PureAccParamsRequest(qyAcctGameInfo, this),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            true,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {

                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    // This stored result supplies acct_mode to selectNode, so selectNode sends a
                    // null acct_mode unless this check has succeeded first.
                    accDetail = JsonUtils.fromJson(result, UnifiedAcctDetailBean::class.java)
                    if (accDetail != null) {
                        /**
                         * notifyOnPureAccExtraInfoEvent 纯加速回调
                         */
                        notifyOnPureAccExtraInfoEvent(
                            "QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.AccDetailInfo,
                            JsonUtils.toJson(accDetail),
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag,
                            PreFrontFailureHandler(this@QyPureAccelerateProcess, qyAcctGameInfo)
                        )?.apply {
                            // A blank eventMsg falls back to the generic expiry-not-passed text.
                            if (eventCode > 0) {
                                notifyAccEvent(
                                    eventCode, if (eventMsg.isNullOrBlank().not()) {
                                        eventMsg
                                    } else {
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(
                                            R.string.msg_game_expire_not_passed
                                        )
                                    }, constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                            } else {
                                QyAccToolUtils.getInstance().writeLog(
                                    "=========>QyAccelerator.QyExtra.AccDetailInfo返回Code为${eventCode}，请在异步回调asyncCallback处理，否则加速卡住"
                                )
                            }
                            // This return skips onAcctDetailChecked whenever a listener answered.
                            // A positive eventCode ends the flow as an error. Any other code
                            // leaves continuation to the listener's async callback, and the log
                            // warns that acceleration stalls if it never calls back.
                            return
                        }

                        //默认无回调时，默认逻辑继续
                        onAcctDetailChecked(qyAcctGameInfo)
                    } else {
                        // A body that parses to null is reported as event 221, separately from a
                        // request failure, which is 222.
                        notifyAccEvent(
                            221,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag
                        )
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog(
                        "===pureAcc==load====expire====err=>($httpCode)$errMsg"
                    )
                    // When the hint handler claims the error, no acc event is sent, so the caller
                    // hears nothing further from this request.
                    if (checkHttpErrorCodeHint(httpCode, errMsg)) {
                        return false
                    }
                    notifyAccEvent(
                        222,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        constantVariableBean?.curFocusAccGamePkgName,
                        constantVariableBean?.curFocusAccGameZoneFlag
                    )
                    return false
                }
            }
        )
    }


    class PreFrontFailureHandler(private val process: QyPureAccelerateProcess, private val info: QyAcctGameInfo) :
        Function1<AccPreFrontFailureBean?, Unit> {
        override fun invoke(bean: AccPreFrontFailureBean?) {
            if (bean == null) return
            if (bean.eventCode == 0) process.onAcctDetailChecked(info)
            else {
                val eventMsg = if (bean.eventMsg.isNullOrBlank()) {
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_not_passed)
                } else bean.eventMsg
                process.notifyAccEvent(
                    bean.eventCode, eventMsg,
                    process.constantVariableBean?.curFocusAccGamePkgName,
                    process.constantVariableBean?.curFocusAccGameZoneFlag
                )
            }
        }
    }
}
