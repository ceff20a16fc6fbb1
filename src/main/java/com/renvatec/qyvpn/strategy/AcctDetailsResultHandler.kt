/*
 * Handles the result of the pre-check step: a zero event code passes the game info to the strategy
 * to fetch account details. Any other code is reported through the accelerator's VPN event
 * callback, tagged with the strategy's focused game package and zone flag.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo

class AcctDetailsResultHandler(
        private val strategy: QyUnifiedProcessStrategy,
        private val info:QyAcctGameInfo
):(AccPreFrontFailureBean)->Unit {
    override fun invoke(bean: AccPreFrontFailureBean) {
        //====================================调用pre成功 开始调用the-account-details====================================
        if (bean.eventCode == 0) {
            strategy.execUnifiedApiAcctDetailsCore(info)
            return
        }

        //====================================调用失败====================================
        QyAccelerator.instance?.apply {
            notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    bean.eventCode,
                    if (bean.eventMsg.isNullOrBlank()) {
                        QyAccelerator.instance?.qyApplication?.getString(R.string.msg_game_expire_not_passed)
                    } else bean.eventMsg,
                    strategy.constantVariableBean.curFocusAccGamePkgName,
                    strategy.constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

}
