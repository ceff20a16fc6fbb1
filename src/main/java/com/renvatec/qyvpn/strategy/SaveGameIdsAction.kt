/*
 * When invoked, records the last accelerated game's id, zone id, package name, game name and zone
 * name in shared preferences.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import unnamed.SpUtils

class SaveGameIdsAction(private val info: QyAcctGameInfo): ()->Unit {

    private fun saveGameIds() {
        // A missing game or zone id is stored as -1; the context comes from the current
        // accelerator instance, which may be null.
        SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastGameId", info.sdkUseGameAccInfo?.id ?: -1)
        SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastZoneId", (info.sdkUseGameAccZone?.id ?: -1))
        SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastGamePkgName", info.accGamePkgName)
        SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastGameName", info.sdkUseGameAccInfo?.cn_name)
        SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastZoneName", info.sdkUseGameAccZone?.cn_name)
    }
    override fun invoke()=saveGameIds()
}
