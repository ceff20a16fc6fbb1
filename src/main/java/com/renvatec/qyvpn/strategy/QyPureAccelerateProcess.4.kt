package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccToolUtils

class QyPureAccelerateProcess constructor(
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?
) {

    // Set once the first QY_EXTRA_INIT_RET event has been logged
    var isInitRetLogged = false

    // Set once the first QY_EXTRA_SWITCH_NODE event has been logged
    var isSwitchNodeLogged = false

    var accelerateListeners: List<OnQyAccelerateListener?>? = null

    /**
     * QyAccProcessStrategyCallExtraTag
     * 额外信息事件
     *
     * Forwards the event to every registered listener and returns the first non-null result.
     */
    fun notifyOnPureAccExtraInfoEvent(
        tag: String,
        eventFlag: QyAccelerator.QyExtra, extraInfo: Any?,
        curGamePkgName: String?, curGameZoneFlag: String?,
        asyncCallback: Function1<AccPreFrontFailureBean?, Unit>
    ): AccPreFrontFailureBean? {
        // Any other tag returns null at once, with no logging and no listener called.
        if ("QyAccProcessStrategyCallExtraTag" != tag) {
            return null
        }
        val retStr = "==notifyOnPureAccExtraInfoEvent==>eventFlag:${eventFlag}" +
                "====curGamePkgName:${curGamePkgName}" +
                "====curGameZoneFlag:${curGameZoneFlag}" +
                "====extraInfo:${extraInfo}"
        when (eventFlag) {
            QyAccelerator.QyExtra.QY_EXTRA_INIT_RET -> {
                if (!isInitRetLogged) {
                    QyAccToolUtils.getInstance().writeLog(retStr)
                }
                // The flag is set whatever the branch did, so only the first event of this kind is
                // logged; later ones still reach the listeners.
                isInitRetLogged = true
            }

            QyAccelerator.QyExtra.QY_EXTRA_SWITCH_NODE -> {
                if (!isSwitchNodeLogged) {
                    QyAccToolUtils.getInstance().writeLog(retStr)
                }
                isSwitchNodeLogged = true
            }

            else -> {
                QyAccToolUtils.getInstance().writeLog(retStr)
            }
        }
        var eventBeanRet: AccPreFrontFailureBean? = null
        var finalRetStr = ""
        accelerateListeners?.forEach {
            it?.run {
                // A null or blank name or zone falls back to the focused game held in
                // constantVariableBean, or null when that bean is absent.
                val finalCurGamePkgName = if (!curGamePkgName.isNullOrBlank()) {
                    curGamePkgName
                } else {
                    constantVariableBean?.curFocusAccGamePkgName
                }
                val finalCurGameZoneFlag = if (!curGameZoneFlag.isNullOrBlank()) {
                    curGameZoneFlag
                } else {
                    constantVariableBean?.curFocusAccGameZoneFlag
                }
                onAccExtraInfoEvent(
                    eventFlag, extraInfo, finalCurGamePkgName,
                    finalCurGameZoneFlag, asyncCallback
                )
            }?.also { eventBean ->
                eventBean.run {
                    finalRetStr += "${eventCode}(${eventMsg}),"
                    // Every listener is still called and logged, but only the first non-null
                    // result is returned.
                    if (eventBeanRet == null) {
                        eventBeanRet = eventBean
                    }
                }
            }
        }
        // Drops the trailing separator, e.g. "1(a),2(b)," becomes "1(a),2(b)".
        if (finalRetStr.endsWith(",")) {
            finalRetStr = finalRetStr.substring(0, finalRetStr.length - 1)
        }
        // Logged only when some listener returned a result.
        if (!finalRetStr.isNullOrBlank()) {
            QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccExtraInfoEvent==>finalRetStr:${finalRetStr}")
        }
        return eventBeanRet
    }
}
