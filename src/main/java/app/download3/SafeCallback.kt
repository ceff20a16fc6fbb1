/*
 * Guards an optional Result<Int> callback so it fires at most once and any exception it throws is
 * swallowed; errors arrive as IllegalStateException carrying a sanitized code.
 */
package app.download3

import java.util.concurrent.atomic.AtomicBoolean

internal class SafeCallback(private val callback: ((Result<Int>) -> Unit)?) {

    private val resumed = AtomicBoolean(false)

    private fun resume(result: Result<Int>) {
        // compareAndSet makes the first resume win even when threads race.
        if (!resumed.compareAndSet(false, true)) {
            return
        }
        try {
            callback?.invoke(result)
        } catch (throwable: Throwable) {
            Result.failure<Unit>(throwable)
        }
    }

    fun resumeWithError(errorCode: String) {
        // Codes that do not match the pattern fall back to the generic failure code
        val sanitizedCode = errorCode.takeIf { errorPattern.matches(it) } ?: "FETCH_ENQUEUE_FAILED"
        resume(Result.failure(IllegalStateException(sanitizedCode)))
    }

    fun resumeWithTaskId(taskId: Int) {
        resume(Result.success(taskId))
    }

    companion object {

        /**
         * Accepts an uppercase letter followed by up to 79 uppercase letters, digits or
         * underscores, so NET_TIMEOUT passes and net error is replaced.
         */
        private val errorPattern = "[A-Z][A-Z0-9_]{0,79}".toRegex()
    }
}
