/*
 * Forwards an HTTP error code and message to the strategy's hint check and casts its result to
 * Boolean?.
 */
package com.renvatec.qyvpn.strategy

internal class HttpErrorCodeChecker(
    private val strategy: QyUnifiedProcessStrategy,
) : (Int, String) -> Boolean? {

    override fun invoke(code: Int, msg: String): Boolean? {
        return strategy.checkHttpErrorCodeHint(code, msg) as Boolean?
    }
}
