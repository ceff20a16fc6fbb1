package com.renvatec.qyvpn.strategy

class NestedErrorCodeInvoker(
    private val strategy: QyAccSixFastTvStrategy
) : Function2<Int, String, Boolean> {
    override fun invoke(httpCode: Int, errMsg: String): Boolean {
        // The handler is looked up on every call, so a handler the strategy replaces later is
        // still used.
        return strategy.getErrorCodeHandler().invoke(httpCode, errMsg)
    }
}
