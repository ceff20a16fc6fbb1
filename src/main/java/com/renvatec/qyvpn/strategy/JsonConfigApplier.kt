/*
 * Applies a fetched JSON config to GameAccProcessStrategy2 in fixed order: first the JSON itself,
 * then the net, process and extra settings taken from the game info held at construction.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

/**
 *-----------------------------------------------------------------
 * Description : JSON配置应用器
 *-----------------------------------------------------------------
 */
internal class JsonConfigApplier(
    private val strategy: GameAccProcessStrategy2,
    private val gameInfo: QyAcctGameInfo
) : (JSONObject) -> Unit {
    override fun invoke(jsonObject: JSONObject) {
        strategy.applyJsonConfig(jsonObject)
        strategy.applyNetConfig(gameInfo)
        strategy.applyProcessConfig(gameInfo)
        strategy.applyExtraConfig(gameInfo)
    }
}
