/*
 * Handles the result of the CN2 downlink speed test. It logs the result, marks success on the
 * strategy's cn2Server and switches to the returned entry IP when one is given. It then reports
 * speed and status and resumes the flow through continueAfterCn2 with the held json and onDone.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONObject

/**
 *-----------------------------------------------------------------
 * Description : Cn2测速结果回调
 *-----------------------------------------------------------------
 */
internal class Cn2SpeedResultCallback(
    private val strategy: GameAccProcessStrategy2,
    private val speed: Int,
    private val json: JSONObject,
    private val onDone: () -> Unit
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        QyAccToolUtils.getInstance().writeLog(
            "======cn2测速Down结果==>isDownSuccess:${isDownSuccess},cn2DownIp:${cn2DownIp},speedDownVal:${speedDownVal}"
        )
        // cn2DnCheck becomes 1 or 0, and updateCn2Speed below reads it back, so it must be set
        // first; a null cn2Server reports a null status. The reported speed is the constructor's
        // speed, not speedDownVal.
        strategy.cn2Server?.cn2DnCheck = if (isDownSuccess) {
            1
        } else {
            0
        }
        // 更新cn2入口地址
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            // A null or empty IP keeps the current download_server_addr even when the test
            // succeeded.
            strategy.cn2Server?.download_server_addr = cn2DownIp
            // 更新cn2下行测速后的入口地址
            strategy.reportStatistics?.updateCn2Ip(cn2Ip = cn2DownIp)
        }

        // 更新cn2速度
        strategy.reportStatistics?.updateCn2Speed(
            cn2Speed = speed.toFloat(),
            cn2Status = strategy.cn2Server?.cn2DnCheck
        )

        // 继续处理流程
        strategy.continueAfterCn2(json, onDone)
    }
}
