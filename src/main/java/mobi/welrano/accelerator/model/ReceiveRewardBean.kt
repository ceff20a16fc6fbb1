package mobi.welrano.accelerator.model

/**
 *    desc  : 奖励广告领取ip有效时长
 */
data class ReceiveRewardBean(
    val expire_tips: String? = null,//到期时间文案
    val reward: Boolean?, //当前广告是否发放奖励，true：是
    val timestamp: Int? = null, //到期时间,时间戳 单位秒
)
