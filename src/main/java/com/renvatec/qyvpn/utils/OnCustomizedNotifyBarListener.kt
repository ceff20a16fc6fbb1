package com.renvatec.qyvpn.utils

import android.app.Notification
import com.renvatec.qyvpn.QyAccelerator

/**
 * Lets the app build the VPN notification itself; it hands its id and notification to
 * startForeground, which calls the service's startForeground.
 */
interface OnCustomizedNotifyBarListener {

    fun onImplCustomizedNotification(
        notifyStatus: QyAccelerator.QyAccNotifyStatus,
        notifyGameName: String?,
        accIpAddress: String?,
        startForeground: (Int, Notification) -> Unit
    )
}
