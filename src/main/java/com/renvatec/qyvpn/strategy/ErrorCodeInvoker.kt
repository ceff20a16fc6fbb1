package com.renvatec.qyvpn.strategy

class ErrorCodeInvoker(
    private val strategy: QyAccSixFastTvStrategy
) : Function2<Int, String, Boolean> {
    override fun invoke(httpCode: Int, errMsg: String): Boolean {
        // The handler is fetched from the strategy on every call, not captured when this object is
        // built.
        return strategy.getErrorCodeHandler().invoke(httpCode, errMsg)
    }
}
