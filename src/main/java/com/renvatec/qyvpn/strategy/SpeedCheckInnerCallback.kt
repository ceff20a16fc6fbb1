package com.renvatec.qyvpn.strategy

/**
 * Inner speed-check callback used by the CN2 download test; forwards to the strategy's hint callback.
 */
class SpeedCheckInnerCallback(val strategy: QyAccLagoConsoleStrategy) :
    (Int, String?) -> Boolean {
    /**
     * Same forwarding as SpeedCheckCallback: the checkHttpErrorCodeHint result is returned
     * unchanged.
     */
    fun invokeCheck(errorCode: Int, errorMessage: String?): Boolean {
        return strategy.checkHttpErrorCodeHint(errorCode, errorMessage)
    }

    override fun invoke(errorCode: Int, errorMessage: String?): Boolean {
        return invokeCheck(errorCode, errorMessage)
    }
}
