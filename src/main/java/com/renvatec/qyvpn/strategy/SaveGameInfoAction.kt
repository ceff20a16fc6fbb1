/*
 * Keeps two serialized game records in preferences: each call moves the current record to the
 * last-record key, then stores this info as the current one.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SpUtils

class SaveGameInfoAction(private val info: QyAcctGameInfo): ()->Unit {

    private fun saveGameInfo()  {
        // 将前一次游戏加速信息存起来
        SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "lastPureAccGameInfo", SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "curNewPureAccGameInfo"))
        // Must run after the copy above, or the previous record would be overwritten before it is
        // saved.
        SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "curNewPureAccGameInfo", QyAccToolUtils.getInstance().serializeObject(info))
    }

    override fun invoke()=saveGameInfo()

}
