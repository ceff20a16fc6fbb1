package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameCategoryListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyRankingListBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONException
import unnamed.JsonUtils

/**
 * 策略处理母类
 */
abstract class QyUnifiedProcessStrategy {
    //默认为0
    var serverNtpTimeFlag = 0
        protected set
    var unifiedInitConfigBean: UnifiedInitConfigBean? = null
        protected set
    var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null
        protected set

    //单区节点 缓存
    var cacheSingleMultipleZoneNodeMap: Map<String, QyAcctNodeBean>? = null
        protected set

    var multiLinkMainAreaRealFlag: String? = null
        protected set
    var realAccGameId: Int? = null
        protected set

    //记录 GeoIP 数据库文件 存储路径
    var useGeoIpDbFilePath: String? = null
        protected set

    //记录 GeoIP 数据库文件 可用标识
    var useGeoIpDbFileFlag: Int? = null
        protected set

    //记录 热点最后使用的端口
    var hotSpotLastUsePort: Int? = null
        protected set
    var gameConfigRemoveKeyAry: Array<String>? = null
        protected set
    var debugTestAccIpStr: String? = null
        protected set
    var manualSelectAccNode: QyAcctNodeBean.Node? = null
        protected set
    var curUseExclusiveNode = false
        protected set
    private var isCurZoneLimitFree = false
    internal val qyAccStatistics: QyAccReportStatistics? = null

    /*-----------------游戏-个人相关类抽象接口----S------------*/
    open fun getGameInfoList(gameKeyStr: String?, onGameListCallBack: OnGameInfoListCallBack?) {
        val qyAccelerator = QyAccelerator.getInstance()
        // In this class every list request reports failure. Code 8000 means the SDK is not
        // initialised, and 8100 is the fallback when no data is loaded.
        if (null == qyAccelerator || !qyAccelerator.checkApplicationContextIsInit()) {
            onGameListCallBack?.loadQyGamesData(
                false,
                8000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        onGameListCallBack?.loadQyGamesData(
            false,
            8100,
            "Return get game data is empty, please try again!"
        )
    }

    open fun getGameCategoryList(
        tagId: Int,
        page: Int,
        pageSize: Int,
        onGameCategoryListCallBack: OnGameCategoryListCallBack?
    ) {
        val qyAccelerator = QyAccelerator.getInstance()
        if (null == qyAccelerator || !qyAccelerator.checkApplicationContextIsInit()) {
            // Category codes use the 5xxx range: 5000 means not initialised and 5100 means no
            // data.
            onGameCategoryListCallBack?.loadQyGamesData(
                false,
                5000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        onGameCategoryListCallBack?.loadQyGamesData(
            false,
            5100,
            "Return game category data is empty, please try again!"
        )
    }

    open fun getGameRankingList(
        topType: QyRankingListBean.Top.TopType,
        onGameRankingListCallBack: OnGameRankingListCallBack?
    ) {
        val qyAccelerator = QyAccelerator.getInstance()
        if (null == qyAccelerator || !qyAccelerator.checkApplicationContextIsInit()) {
            // Ranking codes use the 6xxx range: 6000 means not initialised and 6100 means no data.
            onGameRankingListCallBack?.loadQyGamesData(
                false,
                6000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        onGameRankingListCallBack?.loadQyGamesData(
            false,
            6100,
            "Return game ranking data is empty, please try again!"
        )
    }

    fun getCurGameUseGameId(qyAccGameInfo: QyAcctGameInfo): Int? {
        // A set realAccGameId always wins over the SDK game info id.
        return if (null != realAccGameId) realAccGameId else qyAccGameInfo.sdkUseGameAccInfo?.id
    }

    fun getCurGameUseZoneId(qyAccGameInfo: QyAcctGameInfo, isCheckZoneLimitFree: Boolean = false): Int? {
        // With no zone id, the game id from getCurGameUseGameId stands in as the zone id.
        var curUseGameZoneId =
            if (null != qyAccGameInfo.sdkUseGameAccZone?.id) qyAccGameInfo.sdkUseGameAccZone?.id else getCurGameUseGameId(
                qyAccGameInfo
            )
        // Only when the caller asks for it and the current zone is limit-free does real_zone_id
        // replace the zone id. That value is null whenever unifiedAcctDetailBean is null.
        if (isCheckZoneLimitFree && this.isCurZoneLimitFree) {
            curUseGameZoneId = unifiedAcctDetailBean?.real_zone_id

            QyAccToolUtils.getInstance().writeLog("=====getCurGameUseZoneId====realZoneId=====>${curUseGameZoneId}")
            this.qyAccStatistics?.getBooleanParam(curUseGameZoneId, QyAccReportStatistics.ParamKey.UpdateZoneId)
        }
        return curUseGameZoneId
    }
    /*-----------------游戏-个人相关类抽象接口----E------------*/
    /*-----------------SDK 配置接口-抽象接口----S------------*/

    @Throws(JSONException::class)
    open fun getClientGlobalConfigJson(): String? {
        return null
    }

    open fun getDualChannelConfigJson(): String? {
        // The first entry with this key wins. The result is null when the config, its attribute
        // list or the key is missing.
        return unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "MUTI_TUNNEL_CONFIG" }?.value
    }

    open fun getParseTlsSniConfigList(): ArrayList<String>? {
        val qyAccelerator = QyAccelerator.getInstance()
        // Using true != treats a missing accelerator or config the same as TLS turned off.
        if (true != qyAccelerator?.qyAccConfig?.isNeedTls) {
            return null
        }
        // 出错时返回已解析的部分
        var parseAry: ArrayList<String>? = null
        try {
            val jsonArray =
                JsonUtils.parseJsonArray(unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "TLS_SNI" }?.value)
            if (null != jsonArray && jsonArray.length() > 0) {
                for (idx in 0 until jsonArray.length()) {
                    // A non-string element throws on this cast. The catch then returns only the
                    // hosts read before it.
                    val host = jsonArray.opt(idx) as String? ?: continue
                    // The list is created on the first host, so the result is null, not empty,
                    // when nothing was parsed.
                    if (null == parseAry) {
                        parseAry = ArrayList()
                    }
                    parseAry.add(host)
                }
            }
        } catch (e: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====getParseTlsSniConfigList====err=>${e.message ?: e.toString()}")
        }
        return parseAry
    }

    open fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // The last successful node is looked up without the limit-free zone override.
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            getCurGameUseGameId(qyAccGameInfo),
            getCurGameUseZoneId(qyAccGameInfo)
        )
    }

    open fun getStartDelayDetectionJson(): String? {
        return unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "DELAY_DETECT_PARAM" }?.value
    }
    /*-----------------SDK 配置接口-抽象接口----E------------*/

    fun interface OnGameInfoListCallBack {
        /**
         * The defaults of 0 and "OK" let success callers pass only isSuccess and the data.
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }

    fun interface OnGameCategoryListCallBack {
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            data: QyGameCategoryListBean? = null
        )
    }

    fun interface OnGameRankingListCallBack {
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            data: QyRankingListBean? = null
        )
    }
}
