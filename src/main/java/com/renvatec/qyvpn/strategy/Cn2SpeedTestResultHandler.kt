package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.utils.QyAccToolUtils

internal class Cn2SpeedTestResultHandler(
    private val strategy: QyUnifiedProcessStrategy,
    private val speed: Int,
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        QyAccToolUtils.getInstance().writeLog(
            "======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal"
        )
        // The down check counts as passed (1) only when hot update is open and the download
        // succeeded. Otherwise it is 0.
        strategy.accCn2InfoBean?.cn2DnCheck = if (strategy.isHotUpdateOpened && isDownSuccess) 1 else 0
        // A failed or address-less result keeps the previous download address.
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            strategy.accCn2InfoBean?.download_server_addr = cn2DownIp
            strategy.qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp)
        }
        // The reported speed is the constructor's speed, not speedDownVal.
        strategy.qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(
            cn2DnCheck = strategy.accCn2InfoBean?.cn2DnCheck,
            cn2DnSpeed = speed.toFloat()
        )
        strategy.qyAccStatistics?.reportApiCode(223)
    }
}
