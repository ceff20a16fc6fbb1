package com.renvatec.qyvpn.strategy

/**
 * Forwards a speed-check hint (code and message) to the strategy's hint callback.
 */
class SpeedCheckCallback(val strategy: QyAccLagoConsoleStrategy) :
    (Int, String?) -> Boolean {
    /**
     * Returns the strategy's verdict for this error code and message unchanged to the speed-test
     * caller.
     */
    fun invokeCheck(errorCode: Int, errorMessage: String?): Boolean {
        return strategy.checkHttpErrorCodeHint(errorCode, errorMessage)
    }

    override fun invoke(errorCode: Int, errorMessage: String?): Boolean {
        return invokeCheck(errorCode, errorMessage)
    }
}
