/*
 * Models a paged game library response as nested data classes: each page holds a list of modules,
 * and each module can carry choices, tags, timeline groups of games and an optional banner. Every
 * property is nullable, so readers must handle any field being absent.
 */
package mobi.welrano.accelerator.model

data class GameLibBean(
    val page: Int?,
    val result: ArrayList<GameLibraryBean>?,
    val timestamp: Int?,
    val total_size: Int?
) {
    /**
     * Only games and gameBannerListBean are var, so they can be replaced after construction.
     * gameBannerListBean defaults to null and may be left out by callers, and like every
     * constructor property it takes part in the generated equals, hashCode and copy.
     */
    data class GameLibraryBean(
        val choice_list: List<Choice>?,
        val detail_extra: DetailExtra?,
        val detail_type: String?,
        val display_image: String?,
        var games: List<GameListBean.Game>?,
        val list_name: String?,
        val list_second_name: String?,
        val module_type: String?,
        val style_type: String?,
        val tags: List<Tag>?,
        val time_line_detail: List<TimeLineDetail>?,
        var gameBannerListBean: GameBannerListBean?=null
    ) {
        data class Choice(
            val choice_list_id: Int?,
            val choice_list_name: String?,
            val display_image: String?
        )

        data class DetailExtra(
            val play_list_id: Int?,
            val top_type: String?
        )

        data class Tag(
            val tag_icon: String?,
            val tag_id: Int?,
            val tag_name: String?,
            val tag_prefix_icon: String?
        )

        /**
         * Groups timeline games under one name, and either the name or the list may be null.
         */
        data class TimeLineDetail(
            val time_line_games: List<TimeLineGame>?,
            val time_line_name: String?
        ) {
            /**
             * other_package_name_list, tags and zone_info are List<Any>?, so their elements have
             * no static type and any reader must cast them.
             */
            data class TimeLineGame(
                val app_name: String?,
                val app_type: String?,
                val cn_name: String?,
                val en_name: String?,
                val game_download_status: Int?,
                val game_icon: String?,
                val game_id: Int?,
                val game_label: String?,
                val game_prompt_info: String?,
                val game_remark: String?,
                val game_status: Int?,
                val game_version: String?,
                val game_version_code: Int?,
                val is_subscribe: Int?,
                val national_game: Boolean?,
                val other_package_name_list: List<Any>?,
                val subscribe_count: Int?,
                val tags: List<Any>?,
                val trial_type: Int?,
                val trial_game_type: Int?,
                val zone_info: List<Any>?
            )
        }
    }
}
