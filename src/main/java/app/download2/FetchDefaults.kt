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
 * Top-level vals are created once, so every user shares the same database and logger instances.
 */
val defaultFilter = NetworkType.ALL
val defaultGlobalSetting = NetworkType.GLOBAL_OFF
val defaultPriority = Priority.NORMAL
val defaultEnqueueAction = com.tonyodev.fetch2.Error.NONE
val defaultNetworkType = Status.NONE
val defaultSortOrder: PrioritySort = PrioritySort.ASC
val defaultUpdatePolicy = EnqueueAction.UPDATE_ACCORDINGLY
val defaultDatabase: Downloader<*, *> = HttpUrlConnectionDownloader()
val defaultLogger: FileServerDownloader = FetchFileServerDownloader()
val defaultNamespaceConfig: Logger = FetchLogger(false, "fetch2")
