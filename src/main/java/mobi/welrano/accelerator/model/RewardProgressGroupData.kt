package mobi.welrano.accelerator.model

/**
 * 观看激励广告列表进度组内容
 * */
data class RewardProgressGroupData(
    val title: String,//标题 给分组分类的
    val adCount: Int,//广告数量
    val rewardMillis: Long = 600000L,//达成当前节点奖励的时间 默认是10分钟
)
