/*
 * Pairs a Fetch observer with a flag for whether added downloads are included, and compares and
 * hashes instances by the observer alone, so sets or maps keyed on them treat one observer as one
 * entry.
 */
package app.download2

import com.tonyodev.fetch2core.FetchObserver

class ActiveDownloadInfo(val fetchObserver: FetchObserver<Boolean>,
                         val includeAddedDownloads: Boolean = false
) {

    // Only the observer counts for equality and hashing.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ActiveDownloadInfo
        return fetchObserver == other.fetchObserver
    }

    override fun hashCode(): Int {
        return fetchObserver.hashCode()
    }

    override fun toString(): String {
        return "ActiveDownloadInfo(fetchObserver=$fetchObserver, includeAddedDownloads=$includeAddedDownloads)"
    }
}
