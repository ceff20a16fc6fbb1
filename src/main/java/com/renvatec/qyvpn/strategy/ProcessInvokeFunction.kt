/*
 * Forwards each code and message pair to the strategy's process callback and returns its boolean
 * result.
 */
package com.renvatec.qyvpn.strategy

class ProcessInvokeFunction(
    private val strategy: GameAccStrategy
) : (Int, String) -> Boolean {
    override fun invoke(p1: Int, p2: String): Boolean {
        return strategy.getProcessCallback().invoke(p1, p2)
    }
}
