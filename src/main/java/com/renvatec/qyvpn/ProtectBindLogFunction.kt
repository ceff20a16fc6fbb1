package com.renvatec.qyvpn

import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * Simple String -> Unit that writes the socket protect / mobile network bind message to QyAccToolUtils.
 */
object ProtectBindLogFunction : Function1<String, Unit> {
    override fun invoke(message: String) {
        // A fixed prefix marks socket protect and mobile-network bind messages. isVerboseOutput is
        // set true here.
        QyAccToolUtils.getInstance().writeLog("execQyAccSocketProtect====>execBindMobileNetwork===>$message", isVerboseOutput = true)
    }
}
