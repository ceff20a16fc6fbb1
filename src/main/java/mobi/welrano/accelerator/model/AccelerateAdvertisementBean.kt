/*
 * Holds one advertisement record as an immutable data class whose thirteen fields are all
 * nullable, so any absent value is stored as null instead of blocking construction.
 */
package mobi.welrano.accelerator.model

/**
 * Only attach_game_id is a var; changing it also changes equals and hashCode, so an instance kept
 * in a hash-based set or map should not be reassigned there.
 */
data class AccelerateAdvertisementBean(val adv_extra_desc: String?,
                                       val adv_id: Int?,
                                       val adv_show_position: String?,
                                       val adv_sub_title: String?,
                                       val adv_title: String?,
                                       val after_acct: Int?,
                                       val auto_start_game: Int?,
                                       val display_source_url: String?,
                                       val redirect_way: String?,
                                       val redirect_content: String?,
                                       val show_frequency: String?,
                                       val foreign_alert: Int?,
                                       var attach_game_id: Int?)
