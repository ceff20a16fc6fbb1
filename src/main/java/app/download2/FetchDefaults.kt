package app.download2

import com.tonyodev.fetch2.a_2
import com.tonyodev.fetch2.b_2
import com.tonyodev.fetch2.d_2
import n4.f_2
import n4.l_2
import n4.m_2
import app.storage2.c
import app.storage2.h_2
import app.storage2.Logger

/**
 * Top-level vals are created once, so every user shares the same database and logger instances.
 */
val defaultFilter = b_2.ALL
val defaultGlobalSetting = b_2.GLOBAL_OFF
val defaultPriority = com.tonyodev.fetch2.c.NORMAL
val defaultEnqueueAction = com.tonyodev.fetch2.Error.NONE
val defaultNetworkType = d_2.NONE
val defaultSortOrder: m_2 = m_2.ASC
val defaultUpdatePolicy = a_2.UPDATE_ACCORDINGLY
val defaultDatabase: c<*, *> = l_2()
val defaultLogger: h_2 = f_2()
val defaultNamespaceConfig: Logger = w4.f_2(false, "fetch2")
