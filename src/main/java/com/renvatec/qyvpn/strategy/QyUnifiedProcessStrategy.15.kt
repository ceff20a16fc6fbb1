package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyRankingListBean
import com.renvatec.qyvpn.bean.QyUserInfoBean

abstract class QyUnifiedProcessStrategy {

    enum class ZoneNodeCallTag {
        GetShowZoneNodes, // 获取展示的分区节点
        GetAccZoneNodes, // 获取加速的分区节点
        GetTestZoneNodes // 获取测试的分区节点
    }

    interface OnLoadQyUserPermissionDataCallBack {
        /**
         * errCode defaults to 0 and errMsg to "OK", so a success call can pass only isSuccess and
         * the data.
         */
        fun loadQyUserPermissionData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            userPermissionList: List<QyUserInfoBean.QyUserInfoEntity.Account>? = null,
            serverTimestamp: Long? = null
        )
    }


    interface OnLoadQyUserAccExpiredDateCallBack {
        /**
         * The millisecond values default to -1, so a caller that leaves them out reports -1 rather
         * than null.
         */
        fun loadQyUserAccExpiredDate(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            userCanAccMills: Long? = -1,
            userAccExpiredMills: Long? = -1,
            userAccExpiredDate: String? = null
        )
    }

    interface OnLoadQyGameLibraryDataCallBack {
        fun loadQyGameLibraryData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameLibraryList: List<QyGameInfoBean.Game>? = null
        )
    }

    interface OnLoadQyGameZoneDataCallBack {
        fun loadQyGameZoneData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameZoneMap: Map<String, List<QyGameInfoBean.Game.ZoneInfo>>? = null
        )
    }

    interface OnLoadQyNodeLibraryDataCallBack {
        fun loadQyNodeLibraryData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            nodeInfoList: List<QyAcctNodeBean.Node>? = null,
            extraInfo: Any? = null
        )
    }


    /**
     * Shares the name loadQyGamesData with the search and scan callbacks, but its last parameter
     * type differs, so an implementer of all three gets a separate overload.
     */
    interface OnGameRankingListCallBack {

        /**
         * @param isSuccess: 是否获取成功
         * @param errCode: 错误码
         * @param errMsg: 错误信息
         * @param data: 排行榜数据源
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            data: QyRankingListBean? = null
        )
    }

    interface OnSearchGameCallBack {

        /**
         * @param isSuccess: 是否获取成功
         * @param gameList：游戏数据集合
         * @param errCode: 错误码
         * @param errMsg: 错误信息
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }


    /**
     * Same method name and parameter types as OnSearchGameCallBack, so a class implementing both
     * has one loadQyGamesData that receives search and scan results alike.
     */
    interface OnScanQyGameCallBack {

        /**
         * @param isSuccess: 是否获取成功
         * @param gameList：游戏数据集合
         * @param errCode: 错误码
         * @param errMsg: 错误信息
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }

    /**
     * No parameter has a default, so every caller must pass errCode and errMsg, even on success.
     */
    interface OnReportGameListCallBack {

        /**
         * @param isSuccess: 是否上报成功
         * @param errCode: 错误码
         * @param errMsg: 错误信息
         */
        fun reportQyGamesData(isSuccess: Boolean, errCode: Int?, errMsg: String?)
    }
}
