/*
 * Receives VPN service status and log reports over the binder stub and forwards only
 * pure-acceleration ones to the process. Each method filters first, by the pure flag or by an
 * accFlag equal to the QyPure mode name. It then posts the work to a Handler on the application's
 * main looper, so the process is never called on the binder thread. If the accelerator instance,
 * application or looper is null, the report is dropped.
 */
package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import android.os.Handler
import com.renvatec.qyvpn.IQyVPNServiceCallback
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils

class PureAccEventCallback(private val process: QyPureAccelerateProcess) : IQyVPNServiceCallback.Stub() {
    override fun reportStatus(accFlag: String?, isPureAccelerate: Boolean, accErrCodeKey: Int, accErrMsgKey: String?) {
        if (!isPureAccelerate) return
        QyAccelerator.peekInstance()?.qyApplication?.mainLooper?.let { looper ->
            Handler(looper).post { notifyPureAccEvent(process, accErrCodeKey, accErrMsgKey) }
        }
    }

    override fun reportMessage(accFlag: String?, vpnLogNameKey: String?) {
        // A null or blank flag is rejected before lowercase is called. Comparing lowercase forms
        // makes the match ignore case.
        if (!accFlag.isNullOrBlank() && accFlag.lowercase() ==
            AccMode.QyPure.name.lowercase()
        ) QyAccelerator.peekInstance()?.qyApplication?.mainLooper?.let { looper ->
            Handler(looper).post { logAccMessage(vpnLogNameKey) }
        }
    }

    override fun reportStatusDetailed(
        accFlag: String?, isPureAccelerate: Boolean, vpnEnumIndexKey: Int,
        vpnEnumNameKey: String?, vpnEnumCodeKey: Long, vpnEnumExtraKey: String?
    ) {
        if (!isPureAccelerate) return
        QyAccelerator.peekInstance()?.qyApplication?.mainLooper?.let { looper ->
            Handler(looper).post {
                notifyPureVpnEvent(process, vpnEnumIndexKey, vpnEnumNameKey, vpnEnumCodeKey, vpnEnumExtraKey)
            }
        }
    }

    companion object {
        private fun notifyPureAccEvent(process: QyPureAccelerateProcess, code: Int, msg: String?) {
            process.notifyOnVpnPureEventCallBack("com.qy.acc.event.broadcast", code, msg)
        }

        private fun notifyPureVpnEvent(
            process: QyPureAccelerateProcess, statusCode: Int, statusMsg: String?,
            msgCode: Long?, errorMsg: String?
        ) {
            // Detailed events use a different broadcast tag from plain status events. They leave
            // the game package, zone and report fields null.
            process.notifyOnVpnPureEventCallBack(tag = "com.qy.vpn.event.broadcast", vpnEnumIndex = statusCode,
                vpnEnumNameKey = statusMsg, gamePkgName = null, gameZoneFlag = null, extraInfoCode = msgCode,
                extraInfoMsg = errorMsg, reportMsg = null)
        }

        private fun logAccMessage(msg: String?) =
            QyAccToolUtils.getInstance().writeLog(msg)
    }
}
