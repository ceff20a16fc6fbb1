package mobi.welrano.accelerator.dolphinspace.state

/**
 * Home Game List 初始化结果摘要。
 *
 * 只包含数量。
 */
data class DolphinHomeGameListInitializationResult(
    val catalogCount: Int,
    val homeCount: Int
)
