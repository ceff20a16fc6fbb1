/*
 * A certificate failure tagged with the stage where it happened.
 */
package app.download3

data class DolphinCertificateFailure(
    val stage: CertStage,
    val code: String,
    val message: String
)
