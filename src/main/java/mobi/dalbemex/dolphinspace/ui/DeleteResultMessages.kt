package mobi.dalbemex.dolphinspace.ui

/**
 * Rejected maps to the generic failure text, while Failed carries its own message.
 */
fun resultMessage(
    result: DolphinGameDeleteResult,
    genericFailureMessage: String
): String = when (result) {
    DolphinGameDeleteResult.Deleted -> "已删除"
    is DolphinGameDeleteResult.Rejected -> genericFailureMessage
    is DolphinGameDeleteResult.Failed -> result.message
}
