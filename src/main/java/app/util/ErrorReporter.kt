package app.util

import app.storage2.Logger

/** Caught exceptions that the app keeps going after: they go to the log with their stack. */
object ErrorReporter {

    fun report(throwable: Throwable?) {
        if (throwable == null) return
        Logger.error(throwable.javaClass.name + ": " + throwable.message, throwable)
    }

    fun logException(throwable: Throwable?) = report(throwable)
}

fun Throwable.reportError() = ErrorReporter.report(this)
