/*
 * Immutable record describing one app update; every property is nullable and defaulted, so an
 * instance can be built with any subset of fields.
 */
package mobi.welrano.accelerator.model

data class AppUpdateBean(
    val app_update_date: String? = null,
    val app_version: String? = null,
    val build_version: Int? = 0,
    val channel_id: Int? = 0,
    val client_type: String? = null,
    val constraint: Int? = 0,
    val id: Int? = null,
    val install_file_link: String? = null,
    val ios_file_link: String? = null,
    val is_gray: Int? = 0,
    val md5_key: String? = null,
    val remind_update: Int? = 0,
    val target_size: Float? = 0f,
    val timestamp: Int? = 0,
    val update_log: String? = null
)
