/*
 * Selects the Exo2 player manager as the engine for GSY video playback.
 */
package app.util

import com.shuyu.gsyvideoplayer.player.PlayerFactory

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

object VideoPlayerHelper {
    fun setPlayerManager() {

        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java) //EXO模式
    }
}
