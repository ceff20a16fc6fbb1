package app.lanvalio

import app.space.DolphinResult
import mobi.welrano.accelerator.dolphinspace.net.DolphinLanvalioListDto

/**
 * Supplies the lanvalio (plugin) list; the answer comes through the callback.
 */
internal fun interface LanvalioListSource {
    fun observeLanvalioList(callback: (DolphinResult<DolphinLanvalioListDto>) -> Unit)
}
