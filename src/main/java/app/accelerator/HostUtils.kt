package app.accelerator

import k5.o_2

object HostUtils {
    fun hostOnly(host: String): String = o_2.Z0(host, '/')
}
