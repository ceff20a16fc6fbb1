/*
 * Adapts ConfigStore to the DownloadManager interface by passing each call straight through:
 * enqueue, observer registration, cancel by business key and listing by kind. The ConfigStore
 * singleton from getInstance is the default, but another store can be passed in.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind

class ForwardingDownloadManager(
    private val delegate: ConfigStore = ConfigStore.getInstance()
) : DownloadManager {

    override fun enqueueDownload(request: DolphinDownloadRequest): DownloadSnapshot {
        return delegate.enqueue(request)
    }

    override fun addObserver(observer: (DownloadSnapshot) -> Unit) {
        delegate.addObserver(observer)
    }

    override fun cancelDownload(businessKey: String, deleteFile: Boolean): Boolean {
        return delegate.cancel(businessKey, deleteFile)
    }

    override fun snapshotsOf(kind: DolphinDownloadKind): List<DownloadSnapshot> {
        return delegate.listByKind(kind)
    }
}
