package app.lanvalio

/**
 * Checks the space certificate; at most one result per observe call.
 */
internal interface CertificateGate {
    fun observe(callback: (LanvalioResult) -> Unit)
}
