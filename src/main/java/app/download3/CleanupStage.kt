/*
 * Names the steps of a game cleanup, recorded as the failure stage of a cleanup result.
 */
package app.download3

internal enum class CleanupStage {

    DOWNLOAD_RECORDS,

    INSTALL_QUERY,

    RUNNING_QUERY,

    STOP,

    UNINSTALL,

    CACHE_RECORDS
}
