/*
 * Holds a list of notices with its count and timestamp, and the notice list can be reassigned.
 */
package mobi.welrano.accelerator.model

import java.util.ArrayList

data class BulletinListBean(
    val count: Int?,
    var notices: ArrayList<Notice>?,
    val timestamp: Int?
) {
    /**
     * The hasRead field defaults to false when not given, and it is the only mutable field of a
     * notice.
     */
    data class Notice(
        val critical_level: Int?,
        val expire_at: String?,
        val id: Int?,
        val need_remind: Int?,
        val notice_summary: String?,
        val notice_title: String?,
        val notice_type: String?,
        val redirect_content: String?,
        val redirect_way: String?,
        val start_at: String?,
        var hasRead :  Boolean = false
    )
}
