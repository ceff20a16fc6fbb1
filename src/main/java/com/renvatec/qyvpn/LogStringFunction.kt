package com.renvatec.qyvpn

import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * Simple String -> Unit that writes the given line to QyAccToolUtils.
 */
object LogStringFunction : Function1<String, Unit> {
    /**
     * Writes the line unchanged, with no prefix, to the shared log writer.
     */
    override fun invoke(line: String) {
        QyAccToolUtils.getInstance().writeLog(line)
    }
}
