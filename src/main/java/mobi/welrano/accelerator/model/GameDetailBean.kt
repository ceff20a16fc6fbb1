/*
 * Gson model of a game detail response: GameDetailBean wraps an optional Data object and a
 * timestamp, and Data holds the game's metadata, ads, articles, tags, zones and permissions as
 * nested types. Every property is nullable, so code reading this model has to handle each missing
 * value itself. Adv implements BannerTitled, which lets banner code take a title and an image
 * source from each ad entry.
 */
package mobi.welrano.accelerator.model

import banner.BannerTitled
import com.google.gson.annotations.SerializedName

/**
 * Top-level response holder; both data and timestamp are null when the JSON lacks those keys.
 */
data class GameDetailBean(
    val data: Data?,
    val timestamp: Int?
) {
    /**
     * Game details in snake_case to match the JSON keys; game_tags is read from either "game_tags"
     * or "tags", and the two Double scores are kept separate from official_score.
     */
    data class Data(
        val adv_list: List<Adv>?,
        val articles: List<Article>?,
        val cn_name: String?,
        val download_area_list: List<Any>?,
        val en_name: String?,
        val game_aided_desc: String?,
        val game_download_status: Int?,
        val game_file_size: String?,
        val game_history_acct_count: Int?,
        val game_icon: String?,
        val game_id: Int?,
        val game_image_list: List<String>?,
        val game_intro: String?,
        val game_prompt_info: String?,
        val game_remark: String?,
        val game_status: Int?,
        @SerializedName(value = "game_tags", alternate = ["tags"])
        val game_tags: List<GameTag>?,
        val game_type: Int?,
        val game_update_logs: String?,
        val game_update_status: Int?,
        val game_version: String?,
        val game_version_code: String?,
        val game_version_code_int: Int?,
        val image_style: String?,
        val introduce_image: String?,
        val introduce_video: String?,
        val is_subscribe: Int?,
        val items_adv_list: List<ItemsAdv>?,
        val national_game: Boolean?,
        val official_creator: String?,
        val official_score: Double?,
        val official_system_require: String?,
        val other_package_name_list: List<Any>?,
        val package_name: String?,
        val qoo_score: Double?,
        val select_zone_flag: String?,
        val split_flow_flag: String?,
        val subscribe_count: Int?,
        val taptap_score: Double?,
        val trial_type: Int?,
        val trial_game_type: Int?,
        val update_date: String?,
        val zone_info: List<ZoneInfo>?,
        val permission_list: List<String>?,
        val privacy_policy: String?,
        val developer: String?
    ) {
        // Ad entry shown as a banner item; it is the only nested type here that implements
        // BannerTitled.
        data class Adv(
            val adv_extra_desc: String?,
            val adv_id: Int?,
            val adv_show_position: String?,
            val adv_sub_title: String?,
            val adv_title: String?,
            val after_acct: Int?,
            val auto_start_game: Int?,
            val client_version: String?,
            val display_source_url: String?,
            val display_style: String?,
            val foreign_alert: Int?,
            val game_id: Int?,
            val redirect_content: String?,
            val redirect_way: String?,
            val show_frequency: String?
        ): BannerTitled {
            /**
             * A null adv_title falls back to an empty string, so banner code never receives a null
             * title.
             */
            override fun getXBannerTitle(): String = adv_title ?: ""
            /**
             * Typed as Any but always holds a String: display_source_url, or an empty string when
             * that is null.
             */
            val xBannerUrl: Any
                get() = display_source_url ?: ""
        }

        data class Article(
            val article_id: Int?,
            val title: String?,
            val redirect_way: String?,
            val redirect_content: String?
        )

        // Defaults give every field a value, so a tag can be built with no arguments, and its name
        // can come from "tag_name" or "name".
        data class GameTag(
            val tag_id: Int? = null,
            @SerializedName(value = "tag_name", alternate = ["name"])
            val tag_name: String? = null
        )

        // Has the same fields as Adv but does not implement BannerTitled, so it cannot supply
        // banner titles.
        data class ItemsAdv(
            val adv_extra_desc: String?,
            val adv_id: Int?,
            val adv_show_position: String?,
            val adv_sub_title: String?,
            val adv_title: String?,
            val after_acct: Int?,
            val auto_start_game: Int?,
            val client_version: String?,
            val display_source_url: String?,
            val display_style: String?,
            val foreign_alert: Int?,
            val game_id: Int?,
            val redirect_content: String?,
            val redirect_way: String?,
            val show_frequency: String?
        )

        // A zone with its display names, a prompt text and a numeric id.
        data class ZoneInfo(
            val en_name: String?,
            val name: String?,
            val prompt_info: String?,
            val zone_id: Int?
        )
    }
}
