package app.result

/** What kind of failure a [Result.Failure] reports. */
enum class ErrorCode {
    NOT_READY,
    UNSUPPORTED,
    CONFLICT,
    INVALID_ARGUMENT,
    PROVIDER_FAILURE,
}

/** The operation a failure belongs to. */
enum class ErrorScope {
    RUNTIME,
    STORAGE,
    QUERY_GAMES,
    INSTALL,
    STOP,
    UNINSTALL,
    LAUNCH,
    ACCOUNT,
}

/** Where in the operation it failed: own argument/readiness checks, or inside the provider (the box SDK). */
enum class ErrorStage {
    VALIDATE,
    PROVIDER,
}

/**
 * A failure: [providerCode] is the code the box SDK reported (null when the failure was found
 * before the SDK was called); [diagnosticMessage] holds the SDK's own text or the exception type.
 */
data class DownloadError(
    val code: ErrorCode,
    val scope: ErrorScope,
    val stage: ErrorStage,
    val message: String,
    val providerCode: String? = null,
    val diagnosticMessage: String = "",
)
