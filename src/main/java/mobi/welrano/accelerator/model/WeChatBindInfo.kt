/*
 * Holds three nullable fields, and is_user_bind is kept as an Int, not a Boolean.
 */
package mobi.welrano.accelerator.model

data class WeChatBindInfo(
    val bind_head_icon: String?,
    val bind_nickname: String?,
    val is_user_bind: Int?
)
