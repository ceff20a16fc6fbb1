package app.lanvalio

import app.download3.DolphinCertificateFailure

/**
 * Outcome of the certificate step before a launch: go on, or stop with the certificate failure.
 */
internal sealed class LanvalioResult {
    object Proceed : LanvalioResult()

    data class Failure(val failure: DolphinCertificateFailure) : LanvalioResult()
}
