package mobi.welrano.accelerator.model

/**
 *    desc  : 奖励广告扩展参数实体 game_id，zone_id，device_id，user_id
 *            zone_id有值代表云游戏
 */
data class RewardAdExtraBean(
    val game_id: String?, //游戏id
    val zone_id: String?,
    val device_id: String?,
    val user_id: String?
)
