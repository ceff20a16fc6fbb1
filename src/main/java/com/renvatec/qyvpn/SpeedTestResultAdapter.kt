/*
 * Turns speed-test ping results into a result notification on the accelerator. Completion events
 * are ignored, and results are reported only while the accelerator's activityRef is non-null.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.utils.QyAccSpeedTest

/**
 * Speed-test ping result callback.
 * Delegates to `notifySpeedPingTaskResult` on the main QyAccelerator if an
 * activity is registered.
 */
class SpeedTestResultAdapter(private val accelerator: QyAccelerator) : QyAccSpeedTest.PingCallBack {
    override fun onPingComplete() {}

    override fun onPingResult(
        isSuccess: Boolean,
        pingCount: Long,
        delayCount: Float,
        lostCount: Long,
        delayAvg: Float,
        lostRate: Float,
        complexPromotion: Int,
        delayMin: Float?,
        delayMax: Float?,
        delayMdev: Float?,
        tag: String?
    ) {
        accelerator.activityRef?.also {
            // Success maps to the message "OK" and failure to a hint about node IP or port;
            // delayMin, delayMax, delayMdev and tag are dropped.
            accelerator.notifySpeedPingTaskResult(
                isSuccess,
                if (isSuccess) "OK" else "Please check node IP or port",
                pingCount,
                delayCount,
                lostCount,
                delayAvg,
                lostRate,
                complexPromotion
            )
        }
    }
}
