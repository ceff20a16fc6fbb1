package app.lanvalio

/**
 * Receives the stage reports of a lanvalio preparation.
 */
internal fun interface LanvalioReporter {
    fun report(stage: String, result: String, params: Map<String, Any?>, errorCode: String)
}
