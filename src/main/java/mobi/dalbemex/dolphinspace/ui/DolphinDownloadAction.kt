/*
 * Enumerates six download actions: resume, refetch download or update detail, restart, reimport,
 * reinstall.
 */
package mobi.dalbemex.dolphinspace.ui

enum class DolphinDownloadAction {
    RESUME_DOWNLOAD,
    REFETCH_DOWNLOAD_DETAIL,
    REFETCH_UPDATE_DETAIL,
    RESTART_DOWNLOAD,
    REIMPORT,
    REINSTALL_DOWNLOADED
}
