/*
 * Outcome of a certificate load: success, or failure with code and message.
 */
package app.download3

sealed class CertResult {
    object Success : CertResult()
    data class Failure(val code: String, val message: String) : CertResult()
}
