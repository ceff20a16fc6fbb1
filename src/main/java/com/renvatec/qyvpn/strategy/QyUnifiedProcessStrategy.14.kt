package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameCategoryListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import org.json.JSONException
import unnamed.JsonUtils

/**
 *  统一接口相关
 */
abstract class QyUnifiedProcessStrategy(
    protected val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    protected val qyAccStatistics: QyAccReportStatistics?,
    networkReqHandler: (Any?, Any?) -> Any?,
    vpnEventCallBack: ((Any?, Any?) -> Any?)? = null,
) {

    var gameConfigRemoveKeyAry: Array<String>? = null


    enum class IntegratedParamTag {
        DelayDetectParamAssembleSet
    }


    open fun setAccCommonlyParam(
        paramVal: Any?,
        paramKey: QyAccReportStatistics.ParamKey?
    ): Boolean? {
        when (paramKey) {
            // connection_node_dur holds a raw start time until an END or
            // CONTROL_SERVER_REQ_NIT_TIME key arrives. After that it holds elapsed milliseconds,
            // so read it as a duration only after an end key.
            QyAccReportStatistics.ParamKey.CONNECTION_NODE_DUR_BEGIN -> accBootTimeConsuming?.apply {
                connection_node_dur = System.currentTimeMillis()
            }

            // This branch turns the start time into a duration in place. Example: a begin stamp of
            // 1000 and an end stamp of 1350 leave 350. The branch does nothing if no begin stamp
            // was recorded or accBootTimeConsuming is null.
            QyAccReportStatistics.ParamKey.CONNECTION_NODE_DUR_END,
            QyAccReportStatistics.ParamKey.CONTROL_SERVER_REQ_NIT_TIME -> {
                // 仅在已记录开始时间时计算耗时
                accBootTimeConsuming?.connection_node_dur?.let { beginTime ->
                    accBootTimeConsuming?.connection_node_dur =
                        System.currentTimeMillis() - beginTime.toLong()
                }
            }

            else -> Unit
        }

        // Every key, including unhandled ones, returns null. Callers get no success flag from this
        // base version.
        return null
    }


    /**
     * 是否已造成加速权限接口
     */
    var isHasAcctPermission = false

    /**
     * 是否启用了组队加速
     */
    var isEnableMultiLink = false

    /**
     * 是否当前为游戏模式
     */
    var isCurAccGameMode = false


    /**
     * 多线多区域存放
     */
    var cacheSingleMultipleZoneNodeMap: Map<String, QyAcctNodeBean>? = null
    /**
     * 存储多链路主区域节点
     */
    var cacheMultiLinkHopMainAreaNodeMap: MutableMap<String, ArrayList<MultiLinkHopResBean>?>? =
        null
    /**
     * 存储多链路备份区域节点
     */
    var cacheMultiLinkHopBackupAreaNodeMap: MutableMap<String, ArrayList<MultiLinkHopResBean>?>? =
        null

    /**
     * 多链路主区域真实节点标识
     */
    var multiLinkMainAreaRealFlag: String? = null

    var realAccGameId: Int? = null



    var accPackageNameList: ArrayList<String>? = null

    var curUseExclusiveNode = false
    var isGlobalProxy = false
    var isDisableSetAccPkg: Boolean = false
    var isCurZoneLimitFree: Boolean = false
    var hotSpotLastUsePort: Int? = null
    /**
     * 加速时候获取的实名认证
     */
    var isRealNameAuth:Boolean? = null

    /**
     * 初始化配置资源
     */
    var unifiedInitConfigBean: UnifiedInitConfigBean? = null
    var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null
    var manualSelectAccNode: QyAcctNodeBean.Node? = null
    /**
     * 下载 Geo IP DB 文件保存地址
     */
    var useGeoIpDbFilePath: String? = null
    var useGeoIpDbFileFlag: Int? = null
    var isHotUpdateOpened = false

    var debugTestAccIpStr: String? = null

    /**
     * 是否有效 IP
     */
    var isCanUseIpAddress: Boolean = false

    var accBootTimeConsuming: QyAccBootTimeConsuming? = null

    var serverNtpTimeFlag: Int = 0

    interface OnLoadQyUserAccExpiredDateCallBack {
        /**
         * 获取用户加速到期时间回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param isFree Boolean 是否为免费用户
         * @param expire_sec Long? 用户加速到期时间（单位：秒）
         * @param expire_time 用户加速到期时间(displayName)
         */
        fun loadQyUserAccExpiredDateData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            isFree: Boolean? = false,
            expire_sec: Long? = null,
            expire_time: String? = null,
        )
    }


    /**
     * 加载用户加速到期时间
     * @param onLoadQyUserAccExpiredDateCallBack OnLoadQyUserAccExpiredDateCallBack?
     */
    open fun loadQyUserAccExpiredDate(
        onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?
    ) {
        // This ladder always reports isSuccess = false. 2000 means no instance or an uninitialised
        // context, 2100 means the token is missing or blank, and 2300 means a non-blank token is
        // present.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                // A non-blank token ends in 2300. A null or blank token falls through to 2100.
                QyAccelerator.peekInstance()?.qyUserToken?.let { qyUserToken ->
                    if (!qyUserToken.isBlank()) {
                        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateData(
                            false,
                            errCode = 2300,
                            errMsg = "The user’s accelerated expiration time information is empty!"
                        )
                        return
                    }
                }

                // This is reached when the token is null or blank. The message is read from app
                // resources, so it is null if qyApplication is null.
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateData(
                    false,
                    errCode = 2100,
                    errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty),
                )

                return
            }
        }

        // This is reached when peekInstance returns null or the application context is not
        // initialised.
        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateData(
            false,
            errCode = 2000,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }


    /**
     * 上报用户游戏列表
     * @param gameInfoList List<Game>?
     * @param onReportGameListCallBack OnReportGameListCallBack?
     */
    @Throws(JSONException::class)
    open fun reportGameInfoList(
        gameInfoList: List<QyGameInfoBean.Game>?,
        onReportGameListCallBack: OnReportGameListCallBack?
    ) {
        // With an initialised context this reports 9100, and otherwise 9000. Neither path reads
        // gameInfoList, and both report failure.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                onReportGameListCallBack?.reportQyGamesData(
                    false,
                    9100,
                    "Return report game data is empty, please try again!",
                )
                return
            }
        }

        onReportGameListCallBack?.reportQyGamesData(
            false,
            9000,
            "The SDK is not initialized, please call init in Application to initialize the SDK",
        )

    }


    interface OnReportGameListCallBack {
        /**
         * 上报游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         */
        fun reportQyGamesData(
            isSuccess: Boolean,
            errCode: Int?,
            errMsg: String?,
        )
    }


    interface OnLoadQyUserPermissionDataCallBack {
        /**
         * 获取权限列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param userPermissionList List<Account>? 拥有的加速权限列表
         * @param serverTimestamp Long? 服务器当前时间戳
         */
        fun loadQyUserPermissionData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            userPermissionList: List<QyUserInfoBean.QyUserInfoEntity.Account>? = null,
            serverTimestamp: Long? = null,
        )
    }


    /**
     * 加载用户权限列表
     * @param onLoadQyUserPermissionDataCallBack OnLoadQyUserPermissionDataCallBack?
     */
    open fun loadQyUserPermissionData(
        onLoadQyUserPermissionDataCallBack: OnLoadQyUserPermissionDataCallBack?
    ) {
        // This mirrors loadQyUserAccExpiredDate with codes 800, 810 and 820. Every path reports
        // failure with no permission list and no server timestamp.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                // A non-blank token ends in 820. A null or blank token ends in 810.
                QyAccelerator.peekInstance()?.qyUserToken?.let { qyUserToken ->
                    if (!qyUserToken.isBlank()) {
                        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                            false,
                            errCode = 820,
                            errMsg = "The user’s permission data information is empty!"
                        )
                        return
                    }
                }

                onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                    false,
                    errCode = 810,
                    errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty),
                )

                return
            }
        }

        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
            false,
            errCode = 800,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }

    /**
     * 扫描全部游戏信息列表
     */
    open fun scanQyGames(
        onScanQyGameCallBack: OnScanQyGameCallBack?
    ) {
        // Initialised gives 4100 and uninitialised gives 4000. The callback never receives a game
        // list here.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                onScanQyGameCallBack?.loadQyGamesData(
                    false,
                    4100,
                    "Return game data is empty, please try again!",
                )
                return
            }
        }

        onScanQyGameCallBack?.loadQyGamesData(
            false,
            4000,
            "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }


    interface OnScanQyGameCallBack {

        /**
         * 扫描游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param gameList List<Game>|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }


    /**
     * 搜索游戏信息
     *
     * @param searchKey 游戏关键词
     */
    open fun searchGame(
        searchKey: String?,
        onSearchGameCallBack: OnSearchGameCallBack?
    ) {
        // Initialised gives 7100 and uninitialised gives 7000. searchKey is not read, so a null or
        // empty key gets the same result.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                onSearchGameCallBack?.loadQyGamesData(
                    false,
                    7100,
                    "Return search game data is empty, please try again!",
                )
                return
            }
        }

        onSearchGameCallBack?.loadQyGamesData(
            false,
            7000,
            "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }

    interface OnSearchGameCallBack {

        /**
         * 搜索游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param gameList List<Game>|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }


    interface OnGameInfoListCallBack {

        /**
         * 游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param gameList List<Game>|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }


    /**
     * 预处理节点列表数据
     *  @param gameNodes List<Node>?  游戏节点列表
     *  @param isEmptyRandom Boolean? 是否为空节点随机
     */
    open fun preHandleNodeList(
        gameNodes: List<QyAcctNodeBean.Node>?,
        isEmptyRandom: Boolean? = null,
    ): List<QyAcctNodeBean.Node> {
        // This returns a one-element list holding a default Node, whatever gameNodes and
        // isEmptyRandom are. Callers always get a non-empty list from this version.
        return mutableListOf(QyAcctNodeBean.Node())
    }

    //region 启动加速流程逻辑


    fun startUnifiedAccProcess(qyAccGameInfo: QyAcctGameInfo?) {

        // Without user info the flow stops after event 226, and no account details are requested.
        // The transport config passed along is the JSON of that null bean.
        if (constantVariableBean.qyUserInfoBean == null) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                226,
                QyAccelerator.peekInstance()
                    ?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                qyVpnTransportConfigInfo = JsonUtils.toJson(constantVariableBean.qyUserInfoBean)
            )
            return
        }

        // The credential must be filled in before reportUserInfo, so the report carries a
        // credential. The SDK token is used only when the bean's own credential is null or blank.
        if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
            constantVariableBean.qyUserInfoBean?.login_credential =
                QyAccelerator.peekInstance()?.qyUserToken
        }

        // A null qyAccStatistics skips the report, but the process still continues.
        qyAccStatistics?.reportUserInfo(
            constantVariableBean.qyUserInfoBean
        )

        // This runs only after the user-info checks above have passed.
        execUnifiedApiAcctDetails(qyAccGameInfo)

    }


    //endregion

    interface OnGameCategoryListCallBack {

        /**
         * 游戏类目列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param data QyGameCategoryListBean|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            data: QyGameCategoryListBean? = null
        )
    }
}
