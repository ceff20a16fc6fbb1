package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean

/** Listener of an acceleration: status, progress, events and extra information from the strategies. */
interface OnQyAccelerateListener {

    fun onAccCurrentStatus(
        status: QyAccelerator.QyStatus,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        eventCode: Int,
        eventMsg: String?,
        extraParam: Any?
    )

    fun onAccCurrentProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?)

    fun onAccEventCallBack(eventCode: Int, eventMsg: String?, extraParam: Any?, curGamePkgName: String?, curGameZoneFlag: String?) {
    }

    /**
     * Extra information of a step (QyExtra). A non-null answer stops the step: a positive
     * eventCode ends it as an error; otherwise the listener continues it through asyncCallback.
     */
    fun onAccExtraInfoEvent(
        eventFlag: QyAccelerator.QyExtra,
        extraInfo: Any?,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        asyncCallback: ((AccPreFrontFailureBean?) -> Unit)?
    ): AccPreFrontFailureBean? = null
}
