/*
 * Failure extends DolphinResult<Nothing>, so covariance lets it stand for any DolphinResult<T>.
 */
package app.space

sealed class DolphinResult<out T> {
    data class Success<T>(val value: T) : DolphinResult<T>()
    data class Failure(
        val code: String,
        val message: String,
        val httpCode: Int,
        val capability: String = "",
        val diagnosticMessage: String = "",
    ) : DolphinResult<Nothing>()
}
