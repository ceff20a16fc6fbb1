/*
 * Holds a list of notices, each a mutable object whose fields start at zero or null and are set
 * one by one after construction.
 */
package mobi.welrano.accelerator.model

class AccelerateHintContentBean {
    /**
     * Stays null until assigned, so readers must treat null apart from an empty list.
     */
    var notice_list: List<AccHintContentBean>? = null

    /**
     * Nested rather than inner, so it needs no outer instance, and as a plain class its equality
     * is by identity.
     */
    class AccHintContentBean {
        var notice_id: Int? = 0
        var notice_begin_time: String? = null
        var notice_client_type: Int? = 0
        var notice_end_time: String? = null
        var notice_title: String? = null
        var notice_type: Int? = 0
        var notify_app_type: String? = null
        var prior: Int? = 0
        var redirect_way: String? = null
        var redirect_content: String? = null
        var after_acct: Int? = 0
        var auto_start_game: Int? = 0
        var show_after_close: Int? = 0
        var foreign_alert: Int? = 0
    }
}
