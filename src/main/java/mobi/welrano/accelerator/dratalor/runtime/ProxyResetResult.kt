package mobi.welrano.accelerator.dratalor.runtime

/** Outcome of resetting the SDK's proxy processes: success and a detail line for the log. */
data class ProxyResetResult(
    val isSuccess: Boolean,
    val detail: String,
)
