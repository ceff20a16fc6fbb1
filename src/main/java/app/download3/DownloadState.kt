/*
 * The five download lifecycle states; activeGameBusinessKeys treats WAITING and RUNNING as active.
 */
package app.download3

enum class DownloadState { WAITING, RUNNING, PAUSED, COMPLETED, FAILED }
