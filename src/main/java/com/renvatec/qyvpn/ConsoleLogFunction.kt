/*
 * Passes each given line to the shared QyAccToolUtils log writer.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.utils.QyAccToolUtils

object ConsoleLogFunction : Function1<String, Unit> {
    override fun invoke(line: String) {
        QyAccToolUtils.getInstance().writeLog(line)
    }
}
