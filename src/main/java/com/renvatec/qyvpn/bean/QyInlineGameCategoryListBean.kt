/*
 * Turns a tagged game-category model, where any field may be absent, into QyGameCategoryListBean
 * by converting each level in turn. The list converts each Tag, and each Tag converts its
 * SelectedTagGame entries into QyGameInfoBean.Game. Null entries are dropped at every list level.
 */
package com.renvatec.qyvpn.bean

/**
 * 游戏分类列表
 */
data class QyInlineGameCategoryListBean(
        val tag_list: List<Tag>? = null,
        val timestamp: Int? = null
) {
    /**
     * A null tag_list stays null, while null elements are dropped by mapNotNull, so [tagA, null,
     * tagB] yields two tags; timestamp is copied unchanged.
     */
    fun convertToQyGameCategoryListBean() :QyGameCategoryListBean{
        return QyGameCategoryListBean(
                tag_list = tag_list?.mapNotNull {
                    it?.convertToTag()
                },
                timestamp = timestamp
        )
    }
    data class Tag(
            val is_scroll: Int? = null,
            val is_selected: Int? = null,
            val now_page: Int? = null,
            val selected_tag_games: List<SelectedTagGame>? = null,
            val tag_icon: String? = null,
            val tag_id: Int? = null,
            val tag_name: String? = null,
            val tag_prefix_icon: String? = null,
            val total_count: Int? = null,
            val total_page: Int? = null
    ){
        /**
         * All fields are copied one to one except selected_tag_games, which keeps null as null but
         * drops null entries.
         */
        fun convertToTag():QyGameCategoryListBean.Tag{
            return QyGameCategoryListBean.Tag(
                    is_scroll = is_scroll,
                    is_selected = is_selected,
                    now_page = now_page,
                    tag_icon = tag_icon,
                    tag_id = tag_id,
                    tag_name = tag_name,
                    tag_prefix_icon = tag_prefix_icon,
                    total_count = total_count,
                    total_page = total_page,
                    selected_tag_games = selected_tag_games?.mapNotNull {
                        it?.convertGameToQyGame()
                    },
            )
        }

        data class SelectedTagGame(
                val app_name: String? = null,
                val app_type: String? = null,
                val cn_name: String? = null,
                val en_name: String? = null,
                val game_download_status: Int? = null,
                val game_icon: String? = null,
                val game_id: Int? = null,
                val game_label: String? = null,
                val game_prompt_info: String? = null,
                val game_remark: String? = null,
                val game_status: Int? = null,
                val game_update_status: Int? = null,
                val game_version: String? = null,
                val game_version_code: Int? = null,
                val national_game: Boolean? = null,
                val other_package_name_list: List<Any>? = null,
                val select_zone_flag: String? = null,
                val split_flow_flag: String? = null,
                val tags: List<String>? = null,
                val trial_game_type: Int? = null,
                val zone_info: List<QyGameDetailListBean.DetailGame.ZoneInfo>? = null
        ){
            /**
             * Only a subset is carried over: app_name becomes package_name, game_id becomes id and
             * game_icon becomes game_icon_url, while status, version and flag fields are not
             * passed on.
             */
            fun convertGameToQyGame():QyGameInfoBean.Game{
                return QyGameInfoBean.Game(
                        cn_name = cn_name,
                        en_name = en_name,
                        package_name = app_name,
                        tags = tags,
                        zone_info = zone_info?.mapNotNull {
                            // A null zone_info becomes an empty list instead of null, unlike the
                            // tag-level lists.
                            it?.convertZoneInfoToQyGameZoneInfo()
                        }?: arrayListOf(),
                        game_icon_url = game_icon,
                        id = game_id,
                        other_package_name_list = other_package_name_list?.joinToString(",")?:"",
                )
            }
        }
    }
}
