package app.storage2

/**
 * warn always takes a throwable; error has forms with and without one.
 */
interface Logger {

    fun warn(message: String, throwable: Throwable)

    fun debug(message: String)

    fun error(message: String)

    fun error(message: String, throwable: Throwable)

    fun setEnabled(enabled: Boolean)
}
