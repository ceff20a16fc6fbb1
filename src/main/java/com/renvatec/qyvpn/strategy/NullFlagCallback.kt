/*
 * Reports a null zone flag to the wrapped callback when invoked.
 */
package com.renvatec.qyvpn.strategy

class NullFlagCallback(
    private val onZoneFlag: (String?) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onZoneFlag.invoke(null)
    }
}
