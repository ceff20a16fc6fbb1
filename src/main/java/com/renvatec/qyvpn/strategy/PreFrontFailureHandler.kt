package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.AppResources
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo

class PreFrontFailureHandler(
    private val strategy: QyAccSixFastTvStrategy,
    private val info: QyAcctGameInfo
) : Function1<AccPreFrontFailureBean, Unit> {
    /**
     * An event code of 0 means the pre-front check passed. Any other code is reported to the
     * accelerator's VPN event callback.
     */
    override fun invoke(eventBean: AccPreFrontFailureBean) {
        if (eventBean.eventCode == 0) {
            strategy.onPreFrontPassed(info)
        } else {
            val instance = QyAccelerator.peekInstance()
            // Without a live accelerator instance the failure is dropped and nothing is reported.
            if (instance != null) {
                // A null or blank server message falls back to the local "not passed" string
                // resource.
                val eventMsg = eventBean.eventMsg?.takeIf { !it.isBlank() }
                    ?: QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_expire_not_passed)
                instance.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    eventBean.eventCode,
                    eventMsg,
                    strategy.getConstantBean().curFocusAccGamePkgName,
                    strategy.getConstantBean().curFocusAccGameZoneFlag,
                )
            }
        }
    }
}
