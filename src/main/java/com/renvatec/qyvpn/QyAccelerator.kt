package com.renvatec.qyvpn

import android.app.Activity
import android.app.Application
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.OnQyNotifyPermissionListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import java.lang.ref.WeakReference
import java.util.Timer
import kotlin.jvm.functions.Function3

/**
 * Private constructor: the only instance comes from getInstance(), so all state below is shared
 * process-wide.
 */
class QyAccelerator private constructor() {
    var application: Application? = null // 全局上下文

    /**
     * Weak so this process-wide singleton does not keep a finished Activity from being collected.
     * Callers must handle get() returning null.
     */
    var activityRef: WeakReference<Activity>? = null // 当前 Activity 的弱引用

    /**
     * Holds the ordinal of a QyStatus, not the enum itself, and starts at AccNormal, which is 0.
     */
    var accStatus = QyStatus.AccNormal.ordinal

    var accConfig: QyAccConfig? = null // 加速配置

    var network: Network? = null

    var networkWatcher: QyAccToolUtils.NetworkChangeMonitor? = null

    var networkCallback: ConnectivityManager.NetworkCallback? = null // 网络变化回调

    var languageCode: String? = null // 语言code

    var languageCodeKey: String? = null

    var curAccGameInfo: QyAcctGameInfo? = null // 当前需要加速的游戏信息

    var processStrategy: QyAccProcessStrategy? = null

    var pureAccelerateProcess: QyPureAccelerateProcess? = null

    var node: QyAcctNodeBean.Node? = null // 当前所选节点

    var accGameInfo: QyAcctGameInfo? = null

    var accRunning = false

    var isForceNormalStatus = true

    var checkVpnListener: OnQyCheckVpnListener? = null

    var assistantListener: OnQyAccAssistantListener? = null

    val connectionStatusMap: Map<QyConnectionStatus, Boolean>

    val extraFlagMap: Map<QyExtra, Boolean>

    var accStatus2: QyStatus? = null

    var accStartTime = 0L

    var accStartTime2 = 0L

    /**
     * Takes three nullable strings and returns Unit. It stays null until assigned, so invoke it
     * with a safe call.
     */
    var productInfoCallback: Function3<String?, String?, String?, Unit>? = null

    var connectionStatus: QyConnectionStatus? = null // 加速连接状态

    var transferBean: QyAccTransferBean? = null

    var accErrFlag = false

    var externalFlagData: String? = null

    var notifyPermissionListener: OnQyNotifyPermissionListener? = null

    var accOkIpStr: String? = null

    var accOkPort: Int? = null

    var lastProgressVal: Int? = null // 最近一次进度值

    var accOkGameName: String? = null // 加速成功后游戏名

    var accOkGamePkgName: String? = null // 加速成功后游戏包名

    var accOkGameId: Int? = null // 加速成功后游戏id

    var accOkZoneName: String? = null // 加速成功后区服名

    var accOkZoneId: Int? = null // 加速成功后区服id

    var accOkZoneFlag: String? = null // 加速成功后区服标识

    var accStartingFlag = false

    var accSuccessFlag = false

    var flagC: Boolean = false

    var qyService: QyServiceHandle? = null

    val serviceConnection: ServiceConnection

    var accDurationMs = 0L // 加速持续的时间

    /**
     * Separate Timer from nodePingTimer, so duration counting and node ping can start and stop
     * independently.
     */
    var accTimer: Timer? = null // 加速持续时间的计时器

    var timingTaskCallBacks: MutableList<OnQyAccTimingTaskCallBack>? = null // 加速持续时间的回调

    var handler: Handler? = null

    var nodePingTimer: Timer? = null // 节点 ping 值计时器

    var speedPingTaskCallBacks: MutableList<OnQyAccSpeedPingTaskCallBack>? = null // 节点 ping 值回调

    var accelerateListeners: MutableList<OnQyAccelerateListener>? = null // 加速状态监听

    var accEnabled = true

    /**
     * Starts at 104 (boot waiting) rather than 0, so the first event is never read as an
     * asynchronous continue callback.
     */
    var lastEventCode: Int = QyCode_BootAccWaiting

    var toNormalStatusFlag: QyToNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc // 退出加速时的标记

    var stopAccCause = QyAccReportStatistics.StopAccForCause.Default // 关闭加速的原因

    var codeList: ArrayList<Int>? = null

    /**
     * 加速状态
     */
    enum class QyStatus {
        /**
         * Declaration order matters because accStatus stores ordinals. Inserting or reordering
         * entries changes the int every stored value maps to.
         */
        AccNormal,
        AccStarting,
        AccSuccess,
        AccFailure,
        AccOkStopping,
        AccErrStopping
    }

    /**
     * 回到普通状态时的标记
     */
    enum class QyToNormalStatusFlag {
        /**
         * 等待加速
         */
        FlagForWaitAcc,
        /**
         * 加速成功后正常停止
         */
        FlagForOkStopped,
        /**
         * 加速中异常停止
         */
        FlagForErrStopped
    }

    /**
     * 加速计时定时器回调
     */
    interface OnQyAccTimingTaskCallBack {

        /**
         * 返回加速持续时间
         * @param curSecond 当前持续时长
         * @param formatTiming 格式化后时长
         */
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String?)

        /**
         * 计时定时器启动或关闭
         * @param isStart true:启动;false:关闭
         */
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)
    }

    /**
     * 节点测速定时器回调
     */
    interface OnQyAccSpeedPingTaskCallBack {

        /**
         * 返回一次测速结果
         * @param isSuccess 是否成功
         * @param errMsg 错误信息
         * @param pingCount 测速次数
         * @param delayCount 延迟累计
         * @param lostCount 丢包数
         * @param delayAvg 平均延迟
         * @param lostRate 丢包率
         * @param complexPromotion 综合提升
         */
        fun qyAccSpeedPingTaskOnceResult(
            isSuccess: Boolean,
            errMsg: String?,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            complexPromotion: Int
        )

        /**
         * 测速定时器启动或关闭
         * @param isStart true:启动;false:关闭
         */
        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)
    }

    // 单例
    companion object {
        /**
         * Only getInstance() writes this, and it never resets it to null, so once created the
         * instance lives as long as the class.
         */
        private var instance: QyAccelerator? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): QyAccelerator {
            // Creation is lazy and guarded by @Synchronized on the companion. Concurrent first
            // calls therefore build exactly one instance.
            if (instance == null) {
                instance = QyAccelerator()
            }
            // Cannot be null here: the branch above assigned it inside the same synchronized call.
            return instance!!
        }

        // 仅返回当前实例,不创建
        @JvmStatic
        @Synchronized
        fun curInstance(): QyAccelerator? = instance

        const val DefaultJyToken = "JyPlaceholderToken"

        const val DefaultPkgName = "com.qy.accelerator.placeholder.pkg"

        const val DefaultZoneFlag = "qyAcceleratorPlaceholderZoneFlag"

        const val NotifyAction = "NotifyAction"

        const val NotifyParam = "NotifyParam"

        const val NotifyPermissionReqCode = 23130

        /**
         * 2147483647 is Int.MAX_VALUE, the largest value an Int request code can take.
         */
        const val NotifyReqCode = 2147483647

        /**
         * -1 and 0 are reserved for callback flow. They stay below every status and error code, so
         * they never collide with them.
         */
        const val QyCode_AccAsyncWaitCallback = -1 // 异步等待回调

        const val QyCode_AccAsyncContinueCallback = 0 // 异步继续回调

        const val QyCode_AccFinalSuccess = 400 // 加速最终成功

        const val QyCode_AccFinalExited = 500 // 加速最终退出

        /**
         * 104 sits in the 10x range next to the init error codes 100–103, but it is a waiting
         * state, not an error.
         */
        const val QyCode_BootAccWaiting = 104 // 启动加速等待中

        /* 初始化相关异常编码 */

        const val QyCode_GameAppInitNull = 100 // 应用初始化信息为空

        const val QyCode_GameOpenAppIdEmpty = 101 // 开放平台 app id 为空

        const val QyCode_OpenUserTokenEmpty = 102 // 开放平台用户 token 为空

        const val QyCode_GameDataEmpty = 103 // 游戏数据为空

        /* 用户登录信息过期或为空 */

        const val QyCode_OpenUserSessionExpire = 201 // 开放平台用户 session 已过期

        /**
         * Within a group, codes are not declared in numeric order: token expiry is 200, yet
         * session expiry is 201. Match codes by value, never by position.
         */
        const val QyCode_OpenUserTokenExpire = 200 // 开放平台用户 token 已过期

        const val QyCode_OpenUserInfoGetError = 202 // 开放平台用户信息获取错误

        const val QyCode_OpenUserInfoGetEmpty = 203 // 开放平台用户信息获取为空

        /* 游戏信息 */

        const val QyCode_GameInfoDataNull = 211 // 游戏信息返回数据为空

        const val QyCode_GameInfoDataEmpty = 210 // 游戏信息为空

        const val QyCode_GameInfoDataFail = 212 // 游戏信息请求失败

        /* 过期信息 */

        const val QyCode_GameExpireDataNull = 221 // 过期信息返回数据为空

        const val QyCode_GameExpireDataEmpty = 223 // 过期信息为空

        const val QyCode_GameExpireDataFail = 222 // 过期信息请求失败

        const val QyCode_GameExpirePowerNull = 224 // 过期权限为空

        const val QyCode_GameExpireDetailEmpty = 225 // 过期详情为空

        const val QyCode_GameExpireUserEmpty = 226 // 过期用户信息为空

        /* 用户信息 */

        const val QyCode_GameUserDataNull = 231 // 用户信息返回数据为空

        const val QyCode_GameUserDataEmpty = 230 // 用户信息为空

        const val QyCode_GameUserDataFail = 232 // 用户信息请求失败

        const val QyCode_GameUserDataErr = 233 // 用户信息解析错误

        const val QyCode_GameUserEmptyUser = 234 // 用户信息中用户为空

        const val QyCode_GameUserEmptyPwd = 236 // 用户信息中密码为空

        const val QyCode_GameUserEmptyName = 235 // 用户信息中用户名为空

        /* 账户信息 */

        const val QyCode_GameAcctDataNull = 241 // 账户信息返回数据为空

        const val QyCode_GameAcctDataEmpty = 240 // 账户信息列表为空

        const val QyCode_GameAcctDataFail = 242 // 账户信息请求失败

        /* 多线路地址信息 */

        const val QyCode_GameMultiLinkDataNull = 245 // 多线路地址返回数据为空

        const val QyCode_GameMultiLinkMainNull = 246 // 多线路地址无主用数据

        const val QyCode_GameMultiLinkUdpEmpty = 247 // 多线路 udp 地址组为空

        const val QyCode_GameMultiLinkTcpEmpty = 248 // 多线路 tcp 地址组为空

        /* 节点信息 */

        const val QyCode_GameNodeDataEmpty = 250 // 节点列表为空

        const val QyCode_GameNodeDataNull = 251 // 节点列表返回数据为空

        const val QyCode_GameNodeDataFail = 252 // 节点列表请求失败

        const val QyCode_GameSpeedTestFail = 253 // 节点测速失败

        const val QyCode_GameNodeDataErr = 254 // 节点信息解析错误

        const val QyCode_GameNodeMainDataEmpty = 255 // 节点主要信息为空

        const val QyCode_GameNodeMainDataErr = 256 // 节点主要信息错误

        const val QyCode_GameNodeSelectFail = 257 // 节点选择失败

        /**
         * 405 is grouped with node codes but lies outside the 25x node range, next to 400 and 500.
         */
        const val QyCode_GameNodeBannedFail = 405 // 节点被禁用

        /* cn2 信息 */

        const val QyCode_GameCn2DataNull = 260 // cn2 返回数据为空

        const val QyCode_GameCn2DataFail = 261 // cn2 请求失败

        const val QyCode_GameNodeNullIntercept = 265 // 选中节点为空被拦截

        /* 流量信息 */

        const val QyCode_GameFlowDataEmpty = 272 // 流量信息为空

        const val QyCode_GameFlowDataNull = 270 // 流量信息返回数据为空

        const val QyCode_GameFlowDataFail = 271 // 流量信息请求失败

        const val QyCode_GameFlowDataErr = 273 // 流量信息解析错误

        /**
         * 220 shares the 22x range with the expiry codes above, although it is declared here.
         */
        const val QyCode_GameAccPerExpire = 220 // 加速权限过期

        const val QyCode_GameAccServiceBootErr = 282 // 加速服务启动失败

        const val QyCode_GameAccModeUnSupport = 280 // 加速模式不支持

        const val QyCode_GameAccModeUnrealized = 281 // 加速模式未实现

        const val QyCode_VpnAuthRefused = 290 // 未同意 Vpn 授权

        const val QyCode_VpnServiceCrash = 295 // Vpn 服务意外终止

        /* Vpn 连接 */

        const val QyCode_VpnNotConnNode = 300 // 未连接节点

        const val QyCode_VpnAuthError = 301 // 节点验证失败

        const val QyCode_VpnInitConfigFail = 302 // 初始化配置失败

        const val QyCode_VpnLinkConfigFail = 303 // 连接配置失败

        const val QyCode_VpnConnectTimeout = 304 // 连接超时

        /**
         * Auth check results use four-digit codes, 1000 for pass and 1100 for fail, apart from the
         * three-digit error ranges.
         */
        const val QyCode_VpnAuthCheckFail = 1100 // Vpn 授权校验失败

        const val QyCode_VpnAuthCheckPass = 1000 // Vpn 授权校验通过

        /* 停止加速 */

        const val QyCode_AccStopForUser = 370 // 用户关闭加速

        const val QyCode_VpnAutoStopped = 340 // Vpn 自动停止

        const val QyCode_AccStopForSwitch = 380 // 切换加速时停止

        const val QyCode_VpnForceOffline = 350 // 强制下线

        const val QyCode_VpnSysRevoke = 310 // 系统撤销 Vpn

        /* 加速服务启动 */

        const val QyCode_GameWaitStarting = 150 // 等待启动

        const val QyCode_GameNowStarting = 151 // 正在启动

        const val QyCode_GameNowAccOk = 160 // 加速成功

        const val QyCode_GameWaitSwitching = 152 // 等待切换

        const val delayMaxVal = 9999.0f

        /**
         * This is ten times delayMaxVal. The two constants stay distinguishable from each other
         * and from any measured delay below 9999.
         */
        const val delayWaitVal = 99999.0f

        const val sdkInitNullMsg = "The Init Application or QyAccConfig is Null, Please Check!"

        const val sdkNotInitMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"

        const val sdkVerCode = "20260818_151728"
    }

}
