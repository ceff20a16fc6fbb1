package app.lanvalio

/**
 * Plugin preparation before the home page and before a game launch.
 */
internal interface LanvalioRunner {
    fun preload(): Boolean

    fun reset()

    fun queryStatus(requestId: String, callback: (CertificateDecision) -> Unit)

    fun cancelRequest(requestId: String): Boolean
}
