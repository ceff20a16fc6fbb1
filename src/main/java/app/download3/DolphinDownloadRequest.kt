/*
 * Describes one download to enqueue: its business and group keys, kind, source URL, and target
 * parent path and filename.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind

data class DolphinDownloadRequest(
    val businessKey: String,
    val groupKey: String,
    val kind: DolphinDownloadKind,
    val url: String,
    val parentPath: String,
    val filename: String
)
