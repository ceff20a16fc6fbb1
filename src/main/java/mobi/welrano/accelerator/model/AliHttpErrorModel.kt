/*
 * Carries an error code and message with optional extra fields, defaulting to zero, null or false.
 */
package mobi.welrano.accelerator.model

data class AliHttpErrorModel(
    var error_code: Int = 0,
    var error_msg: String? = null,
    val reward_desc:String? = null,
    val biz_code:String? = null,
    val win_close:String? = null,
    var is_allow_skip: Boolean? = false
)
