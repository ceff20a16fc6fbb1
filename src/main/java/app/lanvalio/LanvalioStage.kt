package app.lanvalio

/**
 * Step of the lanvalio flow that a Failure decision is attributed to.
 */
enum class LanvalioStage {
    CONFIG,
    DOWNLOAD,
    VERIFY,
    INSTALL
}
