package app.download3

/**
 * Only WAITING and RUNNING count as active in activeGameBusinessKeys.
 */
internal enum class DownloadState { WAITING, RUNNING, PAUSED, COMPLETED, FAILED }
