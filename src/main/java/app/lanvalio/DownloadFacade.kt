/*
 * Implements `DownloadManager` by forwarding every call unchanged to a `ConfigStore`. It adds no
 * logic, caching or threading of its own, so snapshots, observers and cancel outcomes all come
 * straight from the store.
 */
package app.lanvalio

import app.download3.ConfigStore
import app.download3.DolphinDownloadRequest
import app.download3.DownloadSnapshot
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind

internal class DownloadFacade(private val manager: ConfigStore) : DownloadManager {

    override fun enqueue(request: DolphinDownloadRequest): DownloadSnapshot = manager.enqueue(request)

    override fun observeAll(observer: (DownloadSnapshot) -> Unit) {
        manager.observeAll(observer)
    }

    /**
     * The boolean result and the `deleteFile` choice are whatever the store decides.
     */
    override fun cancel(businessKey: String, deleteFile: Boolean): Boolean =
        manager.cancel(businessKey, deleteFile)

    override fun getTasksByKind(kind: DolphinDownloadKind): List<DownloadSnapshot> =
        manager.getTasksByKind(kind)

    override fun getTask(businessKey: String): DownloadSnapshot? = manager.getTask(businessKey)

    override fun findTask(businessKey: String): DownloadSnapshot? = manager.findTask(businessKey)
}
