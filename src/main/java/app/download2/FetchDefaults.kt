package app.download2

import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Status
import n4.f_2
import n4.l_2
import n4.m_2
import app.storage2.c
import app.storage2.h_2
import app.storage2.Logger

/**
 * Top-level vals are created once, so every user shares the same database and logger instances.
 */
val defaultFilter = NetworkType.ALL
val defaultGlobalSetting = NetworkType.GLOBAL_OFF
val defaultPriority = com.tonyodev.fetch2.Priority.NORMAL
val defaultEnqueueAction = com.tonyodev.fetch2.Error.NONE
val defaultNetworkType = Status.NONE
val defaultSortOrder: m_2 = m_2.ASC
val defaultUpdatePolicy = EnqueueAction.UPDATE_ACCORDINGLY
val defaultDatabase: c<*, *> = l_2()
val defaultLogger: h_2 = f_2()
val defaultNamespaceConfig: Logger = w4.f_2(false, "fetch2")
