/*
 * Extension functions copy the fields of a Fetch Download or Request onto a caller-supplied
 * DownloadInfo, overwriting it in place and returning that same instance so the call can be
 * chained or assigned.
 */
package app.download2

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.database.DownloadInfo

/**
 * Mutates and returns the passed object rather than creating one, so a caller reusing one
 * DownloadInfo sees its previous contents replaced.
 */
fun Download.copyFromDownload(downloadInfo: DownloadInfo): DownloadInfo {
    downloadInfo.id = id
    downloadInfo.namespace = namespace
    downloadInfo.url = url
    downloadInfo.file = file
    downloadInfo.group = group
    downloadInfo.priority = priority
    // toMutableMap gives the target its own header map, so later edits to it don't touch the
    // source's headers.
    downloadInfo.headers = headers.toMutableMap()
    downloadInfo.downloaded = downloaded
    downloadInfo.total = total
    downloadInfo.status = status
    downloadInfo.networkType = networkType
    downloadInfo.error = error
    downloadInfo.created = created
    downloadInfo.tag = tag
    downloadInfo.enqueueAction = enqueueAction
    downloadInfo.identifier = identifier
    downloadInfo.downloadOnEnqueue = downloadOnEnqueue
    downloadInfo.extras = extras
    downloadInfo.autoRetryMaxAttempts = autoRetryMaxAttempts
    downloadInfo.autoRetryAttempts = autoRetryAttempts
    return downloadInfo
}


/**
 * Fields a Request doesn't carry are reset: downloaded to 0L, autoRetryAttempts to 0, and status and error to the
 * defaults.
 */
fun Request.copyFromRequest(downloadInfo: DownloadInfo): DownloadInfo {
    // Namespace and created are not assigned here, so they keep whatever the target already held.
    downloadInfo.id = id
    downloadInfo.url = url
    downloadInfo.file = file
    downloadInfo.priority = priority
    downloadInfo.headers = headers.toMutableMap()
    downloadInfo.group = groupId
    downloadInfo.networkType = networkType
    downloadInfo.status = defaultStatus
    downloadInfo.error = defaultNoError
    downloadInfo.downloaded = 0L
    downloadInfo.tag = tag
    downloadInfo.enqueueAction = enqueueAction
    downloadInfo.identifier = identifier
    downloadInfo.downloadOnEnqueue = downloadOnEnqueue
    downloadInfo.extras = extras
    downloadInfo.autoRetryMaxAttempts = autoRetryMaxAttempts
    downloadInfo.autoRetryAttempts = 0
    return downloadInfo
}
