package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator

/**
 * Helpers of GameAccProcessStrategy2's requests.
 */
internal object QyAcctProcessFactory {

    /**
     * The HTTP error check the other strategies get as checkHttpErrorCodeHint: true when the
     * accelerator has handled the error itself (401/403 and the like), so no further event is
     * raised; false before init.
     */
    fun createAccErrorFilter(): (Int, String?) -> Boolean = { httpCode, errMsg ->
        QyAccelerator.peekInstance()?.checkHttpErrorCode(httpCode, errMsg) ?: false
    }
}
