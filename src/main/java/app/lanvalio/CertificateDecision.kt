package app.lanvalio

import app.download3.DolphinCertificateFailure

/**
 * Result of the certificate check. Failure records the lanvalio stage where the flow stopped.
 */
internal sealed class CertificateDecision {
    object Accepted : CertificateDecision()
    data class CertificateDecisionRequired(val failure: DolphinCertificateFailure) : CertificateDecision()
    data class Failure(val stage: LanvalioStage, val code: String, val message: String) : CertificateDecision()
}
