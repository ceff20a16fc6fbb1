package com.renvatec.qyvpn.utils

import com.qy.library.common.AccMode

/** Hooks of the app into the SDK's life cycle (given to QyAccelerator.init). */
interface OnQyAccAssistantListener {

    /** End of init; a null or blank errMsg means success. */
    fun onExecLifecycleInitResult(errMsg: String?)

    fun onExecLifecycleInitFun(isStart: Boolean) {
    }

    fun onExecLifecycleInitReqSdk(isReqSdk: Boolean) {
    }

    /** Answer true when the app has killed the old VPN processes itself. */
    fun customKillVpnProcesses(directlyKillPidMap: Map<AccMode, Int>?): Boolean = false

    /** Replacement message for an event code; null or empty keeps the SDK's handling. */
    fun checkSpecialSceneEventCode(eventCode: Int): String? = null

    fun onNetworkChangedListener(networkType: String?) {
    }
}
