/*
 * Receives status and message callbacks from the VPN service over Binder and re-posts each one
 * onto the application's main looper. Plain status reports reach the accelerator's event notifier
 * as acc events, and detailed reports arrive as vpn events carrying code and extra values.
 * Messages go to the shared log. accFlag is not used, and an event is dropped when there is no
 * application or looper.
 */
package com.renvatec.qyvpn

import android.os.Handler
import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * Binder callback from the VPN service.
 * Dispatches events to the main thread and notifies the accelerator.
 */
class VpnEventListener(private val accelerator: QyAccelerator) : IQyVPNServiceCallback.Stub() {
    override fun reportStatus(
        accFlag: String?,
        isPureAccelerate: Boolean,
        accErrCodeKey: Int,
        accErrMsgKey: String?
    ) {
        // Binder callbacks may arrive off the main thread, so the work is posted to the main
        // looper, with a new Handler made for each call.
        accelerator.application?.mainLooper?.let {
            Handler(it).post {
                accelerator.notifyOnVpnEventCallBack(EVENT_TYPE_ACC, accErrCodeKey, accErrMsgKey, isPureAccelerate = isPureAccelerate)
            }
        }
    }

    override fun reportMessage(accFlag: String?, vpnLogNameKey: String?) {
        accelerator.application?.mainLooper?.let {
            Handler(it).post {
                logMessage(vpnLogNameKey)
            }
        }
    }

    override fun reportStatusDetailed(
        accFlag: String?,
        isPureAccelerate: Boolean,
        vpnEnumIndexKey: Int,
        vpnEnumNameKey: String?,
        vpnEnumCodeKey: Long,
        vpnEnumExtraKey: String?
    ) {
        accelerator.application?.mainLooper?.let {
            Handler(it).post {
                accelerator.notifyOnVpnEventCallBack(
                    EVENT_TYPE_VPN,
                    vpnEnumIndexKey,
                    vpnEnumNameKey,
                    vpnEnumCodeKey = vpnEnumCodeKey,
                    vpnEnumExtraKey = vpnEnumExtraKey,
                    isPureAccelerate = isPureAccelerate
                )
            }
        }
    }

    companion object {
        /**
         * Each of these strings is passed as the first notify argument to mark which callback
         * produced the event.
         */
        private const val EVENT_TYPE_ACC = "com.qy.acc.event.broadcast"
        private const val EVENT_TYPE_VPN = "com.qy.vpn.event.broadcast"

        private fun logMessage(message: String?) {
            QyAccToolUtils.getInstance().writeLog(message)
        }
    }
}
