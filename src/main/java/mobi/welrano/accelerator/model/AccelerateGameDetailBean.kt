/*
 * Holds one game's acceleration detail as an immutable data class, with nested data classes for
 * its extra config, protocol modes, follow-up actions, custom entries and exclusive info.
 */
package mobi.welrano.accelerator.model

/**
 * Only execute_target and execute_params are non-null, so every construction must supply both
 * strings, while all other fields may be absent.
 */
data class AccelerateGameDetailBean(
    val auto_exec: Int?,
    val block_domain: List<String>?,
    val cn_name: String?,
    val en_name: String?,
    val exconfig: Exconfig?,
    val execute_target: String,
    val execute_params: String,
    val game_acct_permission: Int?,

    val is_config_limit: Int?,
    val game_desc: String?,
    val game_area: String?,
    val game_icon: String?,
    val game_id: Int?,


    val login_app_package_name_list: List<String>?,
    val other_package_name_list: List<String>?,
    val package_name: String?,
    val support_protocol_list: List<SupportProtocol>?,
    val game_zone_support_mode: List<SupportProtocol>?,
    val update_channel: String?,
    val use_http_proxy: Int?,
    val follow_up_actions: List<FollowUpActions>?,
    val custom_config: List<CustomConfig>?,
    val support_exclusive:Int?,
    val exclusive_info:ExclusiveInfo?,
) {
    /**
     * compulsory_vpn becomes true only when a caller omits it; an explicit null stays null.
     */
    data class Exconfig(
        val compulsory_vpn: Boolean? = true,
    )

    /**
     * Both support_protocol_list and game_zone_support_mode use this type; mode_order is kept as
     * given and nothing here sorts by it.
     */
    data class SupportProtocol(
        val mode_name: String?,
        val mode_order: Int?
    )

    data class FollowUpActions(
        val action_sign: String?,
        val action_display_name: String?,
        val action_target: String?,
        val action_params: String?
    )

    data class CustomConfig(
        val title: String?,
        val content: String?,
        val redirect_way: String?,
        val redirect_content: String?,
        val foreign_alert:Int?,
    )

    data class ExclusiveInfo(
        val main_title: String?,
        val sub_title: String?,
    )
}
