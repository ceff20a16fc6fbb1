package com.renvatec.qyvpn.strategy

/**
 * Callback that ignores the result it receives.
 */
object NoOpCallback : (Boolean, String?, Any?) -> Unit {
    /**
     * Empty body: every event, message and data value is discarded.
     */
    fun ignore(event: Boolean, message: String?, data: Any?) {
    }

    override fun invoke(event: Boolean, message: String?, data: Any?) {
        ignore(event, message, data)
    }
}
