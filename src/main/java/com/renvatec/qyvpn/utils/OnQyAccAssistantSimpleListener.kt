package com.renvatec.qyvpn.utils

/** OnQyAccAssistantListener that keeps the SDK's own handling everywhere. */
open class OnQyAccAssistantSimpleListener : OnQyAccAssistantListener {

    override fun onExecLifecycleInitResult(errMsg: String?) {
    }
}
