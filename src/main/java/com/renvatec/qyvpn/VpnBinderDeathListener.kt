package com.renvatec.qyvpn

import android.os.IBinder
import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * Recipient for Binder death callbacks from the VPN service.
 * Automatically calls `checkBindVpnService()` when the VPN service binder dies.
 */
class VpnBinderDeathListener(private val accelerator: QyAccelerator) : IBinder.DeathRecipient {
    /**
     * Unlinks this recipient from the dead binder, then rebinds. Any exception, including one from
     * unlinking, skips the rebind and is only printed.
     */
    override fun binderDied() {
        try {
            QyAccToolUtils.getInstance()
                .writeLog("mQyConnection linkToDeath binderDied")
            accelerator.qyService?.asBinder()?.unlinkToDeath(this, 0)
            accelerator.checkBindVpnService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
