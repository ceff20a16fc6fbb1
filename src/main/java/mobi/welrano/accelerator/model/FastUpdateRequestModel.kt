package mobi.welrano.accelerator.model

import java.util.ArrayList

/**
 * 增量配置接口的请求体
 */
class FastUpdateRequestModel : ArrayList<FastUpdateRequestModel.HotUpdateRequestItem>() {

    /**
     * [game_id] 游戏id
     * [game_version] 游戏版本
     */
    data class HotUpdateRequestItem(
        val game_id: Int?,
        val game_version: String?
    )
}
