package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo

/**
 * Pre-front check callback: continues with the account check on success, otherwise reports the failure.
 */
class FailureCallback(
    val strategy: QyAccLagoConsoleStrategy,
    val info: QyAcctGameInfo,
) : (AccPreFrontFailureBean?) -> Unit {
    fun handleFailure(bean: AccPreFrontFailureBean) {
        // Event code 0 means the pre-front check passed, so only then does the account status
        // check run.
        if (bean.eventCode == 0) {
            strategy.checkAccountStatus(info)
        } else {
            // A null or blank message falls back to the localized not-passed string. Nothing is
            // reported without an accelerator instance.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                bean.eventCode,
                bean.eventMsg.takeUnless { it.isNullOrBlank() }
                    ?: (QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_not_passed)),
                strategy.constantVariableBean.curFocusAccGamePkgName,
                strategy.constantVariableBean.curFocusAccGameZoneFlag,
            )
        }
    }

    override fun invoke(bean: AccPreFrontFailureBean?) {
        // The accelerator hands a null answer when no listener decided; nothing happens then.
        if (bean != null) handleFailure(bean)
    }
}
