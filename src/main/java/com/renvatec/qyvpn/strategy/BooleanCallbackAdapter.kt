/*
 * Wraps GameAccProcessStrategy2.booleanCallback as a (code, reason) -> Boolean function so it can
 * go where a lambda is expected, returning its result unchanged.
 */
package com.renvatec.qyvpn.strategy

/**
 *-----------------------------------------------------------------
 * Description : Boolean回调适配器
 *-----------------------------------------------------------------
 */
internal class BooleanCallbackAdapter(
    private val strategy: GameAccProcessStrategy2
) : (Int, String?) -> Boolean {
    override fun invoke(code: Int, reason: String?): Boolean {
        return strategy.booleanCallback(code, reason)
    }
}
