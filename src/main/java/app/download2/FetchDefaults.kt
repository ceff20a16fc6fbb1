/*
 * Holds library-wide defaults for network type, priority, error, status, sort order, enqueue
 * action, downloaders and logger. Other code in the package reads these, as the Request mapper
 * does for status and error.
 */
package app.download2

import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.FetchFileServerDownloader
import com.tonyodev.fetch2.HttpUrlConnectionDownloader
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.PrioritySort
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.FetchLogger
import com.tonyodev.fetch2core.FileServerDownloader
import app.storage2.Logger

/**
 * Top-level vals are created once, so every user shares the same downloader and logger instances.
 */
val defaultNetworkType = NetworkType.ALL
val defaultGlobalNetworkType = NetworkType.GLOBAL_OFF
val defaultPriority = Priority.NORMAL
val defaultNoError = com.tonyodev.fetch2.Error.NONE
val defaultStatus = Status.NONE
val defaultPrioritySort: PrioritySort = PrioritySort.ASC
val defaultEnqueueAction = EnqueueAction.UPDATE_ACCORDINGLY
/**
 * The star-projected type lets callers hold it without knowing the downloader's request and
 * response types.
 */
val defaultDownloader: Downloader<*, *> = HttpUrlConnectionDownloader()
val defaultFileServerDownloader: FileServerDownloader = FetchFileServerDownloader()
val defaultLogger: Logger = FetchLogger(false, "fetch2")
