/*
 * Carries a reward-ad strategy: milestone rules pairing watch counts with hour awards, watch
 * progress against them, and granted totals, all nullable.
 */
package mobi.welrano.accelerator.model

/**
 *    desc  : 奖励广告策略返回实体
 */
data class RewardAdStrategyBean(
    val duration_amount: Int?, //发放总时长，单位是秒
    val schedule_num: Int?, //完成进度，结合strategy_rules（如strategy_rules最大target_num是3，schedule_num是2，则累计观看2次，正在观看第3次）
    val strategy_id: Int?, //策略id
    val strategy_name: String?, //策略名称
    val strategy_rules: List<StrategyRule>?, //策略规则
    val timestamp: Int? //总时长，单位毫秒
) {
    /**
     * Award arrives as text, so it must be parsed before use as hours.
     */
    data class StrategyRule(
        val award: String?, //里程碑奖励，单位是小时，10=10小时
        val target_num: Int? //里程碑次数目标，targetNum=2，即观看2次广告获得里程碑奖励
    )
}
