package mobi.dalbemex.dolphinspace.ui

/**
 * Cancelled maps to the generic failure text, while Failed carries its own message.
 */
fun resultMessage(
    result: DolphinGameDeleteResult,
    genericFailureMessage: String
): String = when (result) {
    DolphinGameDeleteResult.Deleted -> "已删除"
    is DolphinGameDeleteResult.Cancelled -> genericFailureMessage
    is DolphinGameDeleteResult.Failed -> result.message
}
