package com.qy.net.requester.tools

import android.os.Build

/**
 * 机型(ROM)判断工具
 */
object QyNetRomTool {

    /**
     * 是否为vivo机型(vivo的日志系统会拦截含"http://"的输出)
     */
    @JvmStatic
    fun isVivo(): Boolean =
        Build.MANUFACTURER.equals("vivo", true) || Build.BRAND.equals("vivo", true)
}
