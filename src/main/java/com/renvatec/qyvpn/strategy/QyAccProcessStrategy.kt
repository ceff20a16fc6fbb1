package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics

/**
 * 游戏加速中策略接口
 */
interface QyAccProcessStrategy {

    /**
     * 缓存属性
     */
    fun getConstantBean(): ConstantVariableBean

    /**
     * 获取标识对应的标志值
     * @param flag
     */
    fun getFlagValue(flag: Int?): Any?

    /**
     * 通用业务操作接口
     * @param callTag       调用标识
     * @param callParam     访问参数
     * @param callback      回调执行接口
     */
    fun execBusinessOperation(
        callTag: String? = null,
        callParam: Any? = null,
        callback: ((Boolean?, String?) -> Any?)? = null
    )


    /**
     * 准备游戏加速
     * @param qyAccGameInfo
     */
    fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo)


    /**
     * 开始游戏加速
     * @param qyAccGameInfo                 游戏相关信息
     * @param startQyGameAcceleratePreStep  加速前执行操作
     */
    fun startGameAccelerate(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit
    )


    /**
     * The strategy's own acceleration process for the game, run by QyAccelerator after
     * prepareGameAcc when no pre-front failure was found.
     * @param qyAccGameInfo
     */
    fun startGameAcc(qyAccGameInfo: QyAcctGameInfo)


    /**
     * 重置加速状态相关内容
     */
    fun resetAccState()


    /**
     * 更新token
     * @param setOrDelTokenStr      传值，为设置token；不传值为删除token
     * @param extraGuidStr          额外的guid信息
     * @param extraSaltStr          额外的salt信息
     * @param finishCallback        操作完成的回调接口
     */
    fun updateQyUserToken(
        setOrDelTokenStr: String?,
        extraGuidStr: String? = null,
        extraSaltStr: String? = null,
        finishCallback: ((Boolean, String?, Any?) -> Unit)? = null
    )


    /**
     * 验证用户当前的token值是否可用
     * @param validateTokenStr      验证的token信息
     * @param checkCallback         验证完成的回调接口
     */
    fun validateQyUserToken(
        validateTokenStr: String?,
        checkCallback: (Boolean, String?) -> Unit
    )


    /**
     * 加速器初始化是否完成
     */
    fun checkInitFinished(): Boolean?


    /**
     * 上报加速结果
     * @param gameId        游戏id
     * @param areaId        游戏加速区域id
     * @param accNodeIp     加速节点ip
     * @param isAccSuccess  加速结果
     */
    fun reportAccResult(
        gameId: Int?,
        areaId: Int?,
        accNodeIp: String?,
        isAccSuccess: Boolean
    )


    /**
     * 踢设备
     */
    fun kickDevices(
        needKickDeviceIds: String?,
        extraParam: Any?,
        callback: ((Boolean?, String?) -> Unit)?
    )


    /**
     * 抛加速器事件
     */
    fun notifyVpnEvent(
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        eventCode: Int,
        eventMsg: String?,
        extraParam: Any?
    )

    /**
     * 加速持续的时长
     */
    fun getAccDurationMillis(): Long

    /**
     * Nullable, so callers must use safe calls. The speed-test callback does this, and a strategy
     * without statistics skips all of its reports.
     */
    fun getReportStatistics(): QyAccReportStatistics?

    /**
     * 缓存属性bean
     */
    data class ConstantVariableBean constructor(
        var qyUserInfoBean: QyUserInfoBean.QyUserInfoEntity? = null,
        var curFocusAccGamePkgName: String? = null,
        var curFocusAccGameZoneFlag: String? = null,
        var isInitOperationFinished: Boolean? = null,
    ) {
        // Each tag's value equals its name. QyAccProcessStrategyCallBackTag is the tag passed to
        // notifyOnVpnEventCallBack, for example on speed-test failure.
        // QyAccProgressStrategyCallBackTag differs only in Process/Progress and is a separate tag,
        // so the two must not be swapped.
        companion object {
            /**
             * 策略对外暴露的回调接口
             */
            const val QyAccProcessStrategyCallBackTag = "QyAccProcessStrategyCallBackTag"


            /**
             * 策略内访问其他类的回调接口标识符
             */
            const val QyAccProcessStrategyCallExtraTag = "QyAccProcessStrategyCallExtraTag"


            /**
             * 进程策略内部回调接口标识符
             */
            const val QyAccProgressStrategyCallBackTag = "QyAccProgressStrategyCallBackTag"


        }

    }


    /**
     * pingCount and lostCount are always non-null Longs, and delayAvg and lostRate are non-null
     * Floats. delayMin, delayMax and delayMdev may be null, so implementations must handle missing
     * statistics, including when isSuccess is false.
     */
    interface OnExecOnceNodeDelayAndLostCallBack {

        /**
         * 执行开始
         */
        fun execStart()

        /**
         * 执行结束的ping测试数据
         * @param isSuccess     执行结果是否成功
         * @param pingIpStr     ping的ip
         * @param pingCount     ping的次数
         * @param lostCount     丢包的次数
         * @param delayAvg      平均延迟
         * @param lostRate      丢包率
         * @param delayMin      最小延迟
         * @param delayMax      最大延迟
         * @param delayMdev     延迟的mdev值
         */
        fun execOnceNodeDelayAndLost(
            isSuccess: Boolean,
            pingIpStr: String?,
            pingCount: Long,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            delayMin: Float?,
            delayMax: Float?,
            delayMdev: Float?
        )
    }


}
