/*
 * Clears the process's event listener when its binder dies, unlinking this recipient first. Any
 * exception during cleanup is printed and swallowed.
 */
package com.renvatec.qyvpn.strategy

import android.os.IBinder
import com.renvatec.qyvpn.utils.QyAccToolUtils

class PureConnectionDeathRecipient(
    private val process: QyPureAccelerateProcess
) : IBinder.DeathRecipient {
    override fun binderDied() {
        try {
            QyAccToolUtils.getInstance().writeLog("mPureConnection linkToDeath binderDied")
            process.eventListener?.asBinder()?.unlinkToDeath(this, 0)
            process.eventListener = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
