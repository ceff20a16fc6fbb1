/*
 * Declares the download service: enqueue a request, register snapshot observers, cancel by
 * business key with optional file deletion, and list snapshots of one kind.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind

interface DownloadManager {
    fun enqueueDownload(request: DolphinDownloadRequest): DownloadSnapshot

    fun addObserver(observer: (DownloadSnapshot) -> Unit)

    fun cancelDownload(businessKey: String, deleteFile: Boolean): Boolean

    fun snapshotsOf(kind: DolphinDownloadKind): List<DownloadSnapshot>
}
