/*
 * (success, message, data) callback that ignores every argument, for callers that need a result
 * sink but no reaction.
 */
package com.renvatec.qyvpn.strategy

/**
 *-----------------------------------------------------------------
 * Description : 空操作三元组回调
 *-----------------------------------------------------------------
 */
internal object NoOpTripleCallback : (Boolean, String?, Any?) -> Unit {
    override fun invoke(isSuccess: Boolean, message: String?, data: Any?) {}
}
