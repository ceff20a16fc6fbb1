/*
 * Reads a notification action broadcast and applies it to the Fetch instance for the matching
 * namespace. A single action targets one download id. A group action splits the attached
 * notifications by namespace and makes one call per namespace. A missing context or intent,
 * required extras left at their -1 or empty defaults, a closed instance or an unlisted action code
 * all end the handling without effect.
 */
package app.download2

import android.content.Context
import android.content.Intent
import com.tonyodev.fetch2.DownloadNotification
import com.tonyodev.fetch2.FetchNotificationManager

fun handleIntent(context: Context?, intent: Intent?, fetchNotificationManager: FetchNotificationManager) {
    if (context == null || intent == null) return
    val namespace = intent.getStringExtra("com.tonyodev.fetch2.extra.NAMESPACE")
    val downloadId = intent.getIntExtra("com.tonyodev.fetch2.extra.DOWNLOAD_ID", -1)
    val actionType = intent.getIntExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", -1)
    intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_ID", -1)
    val groupId = intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", -1)
    val groupAction = intent.getBooleanExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", false)
    val notifications =
        intent.getParcelableArrayListExtra<DownloadNotification>("con.tonyodev.fetch2.extra.DOWNLOAD_NOTIFICATIONS")
            ?: emptyList<DownloadNotification>()
    if (!groupAction) {
        if (namespace.isNullOrEmpty() || downloadId == -1 || actionType == -1) return
        // takeIf turns a closed instance into null, so the apply block runs only on an open one.
        fetchNotificationManager.getFetchInstanceForNamespace(namespace).takeIf { !it.isClosed }?.apply {
            when (actionType) {
                4 -> cancel(downloadId)
                0 -> pause(downloadId)
                2 -> delete(downloadId)
                1 -> resume(downloadId)
                5 -> retry(downloadId)
            }
        }
    } else {
        if (groupId == -1 || notifications.isEmpty()) return
        // Example: three notifications in namespaces A, A and B give two calls, one with A's two
        // notification ids and one with B's single id.
        notifications.groupBy { it.namespace }.forEach { entry ->
            val namespaceKey = entry.key
            val notificationsList = entry.value
            val groupNotificationIds = notificationsList.map { it.notificationId }
            fetchNotificationManager.getFetchInstanceForNamespace(namespaceKey).takeIf { !it.isClosed }?.apply {
                when (actionType) {
                    8 -> cancel(groupNotificationIds)
                    7 -> resume(groupNotificationIds)
                    9 -> delete(groupNotificationIds)
                    6 -> pause(groupNotificationIds)
                    10 -> retry(groupNotificationIds)
                }
            }
        }
    }
}
