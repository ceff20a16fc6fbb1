package com.renvatec.qyvpn.strategy

internal class NestedErrorCodeInvoker(
    private val strategy: QyAccSixFastTvStrategy
) : Function2<Int, String?, Boolean> {
    override fun invoke(httpCode: Int, errMsg: String?): Boolean {
        // The strategy's HTTP error hint decides whether the failure is handled.
        return strategy.checkHttpErrorCodeHintFn.invoke(httpCode, errMsg)
    }
}
