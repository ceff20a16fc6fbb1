package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator

/** OnQyAccelerateListener that ignores everything; subclasses override what they need. */
open class OnQyAccelerateSimpleListener : OnQyAccelerateListener {

    override fun onAccCurrentStatus(
        status: QyAccelerator.QyStatus,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        eventCode: Int,
        eventMsg: String?,
        extraParam: Any?
    ) {
    }

    override fun onAccCurrentProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?) {
    }
}
