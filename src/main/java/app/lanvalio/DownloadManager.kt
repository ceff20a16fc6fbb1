package app.lanvalio

import app.download3.DolphinDownloadRequest
import app.download3.DownloadSnapshot
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind

/**
 * The download tasks the lanvalio flow uses, addressed by businessKey.
 */
internal interface DownloadManager {
    fun enqueue(request: DolphinDownloadRequest): DownloadSnapshot

    fun observeAll(observer: (DownloadSnapshot) -> Unit)

    fun cancel(businessKey: String, deleteFile: Boolean): Boolean

    fun getTasksByKind(kind: DolphinDownloadKind): List<DownloadSnapshot>

    fun getTask(businessKey: String): DownloadSnapshot?

    fun findTask(businessKey: String): DownloadSnapshot?
}
