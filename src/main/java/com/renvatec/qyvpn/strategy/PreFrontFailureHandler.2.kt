package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo

class PreFrontFailureHandler(private val process: QyPureAccelerateProcess, private val info: QyAcctGameInfo) :
    Function1<AccPreFrontFailureBean, Unit> {
    override fun invoke(bean: AccPreFrontFailureBean) {
        if (bean.eventCode == 0) process.stopGameAcc(info)
        else {
            val eventMsg = if (bean.eventMsg.isNullOrBlank()) {
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_not_passed)
            } else bean.eventMsg
            process.notifyAccFailure(
                bean.eventCode, eventMsg,
                process.constantVariableBean?.curFocusAccGamePkgName,
                process.constantVariableBean?.curFocusAccGameZoneFlag
            )
        }
    }
}
