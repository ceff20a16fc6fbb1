package com.renvatec.qyvpn.bean

data class QyInlineSearGamesBean(
    val games: List<Game?>? = null,
    val timestamp: Int? = null
) {

    /**
     * 转原始数据模型
     */
    fun convertGameToQyGame(): List<QyGameInfoBean.Game?>? {
        // A null games list yields null; null entries stay null, so the result keeps the input's
        // size and order.
        return games?.map {
            it?.convertGameToQyGame()
        }
    }

    data class Game(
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
        val other_package_name_list: List<String?>? = null,
        val select_zone_flag: String? = null,
        val split_flow_flag: String? = null,
        val tags: List<String?>? = null,
        val trial_game_type: Int? = null,
        val zone_info: List<QyGameDetailListBean.DetailGame.ZoneInfo?>? = null
    ) {
        /**
         * Only the listed fields carry over. A package list ["a","b"] becomes "a,b", a null list
         * becomes "", and a null zone_info becomes an empty list.
         */
        fun convertGameToQyGame(): QyGameInfoBean.Game {
            return QyGameInfoBean.Game(
                cn_name = cn_name,
                package_name = app_name,
                en_name = en_name,
                game_icon_url = game_icon,
                id = game_id,
                package_name = other_package_name_list?.joinToString(separator = ",") ?: "",
                tags = tags?.filterNotNull(),
                zone_info = zone_info?.mapNotNull { it?.convertZoneInfoToQyGameZoneInfo() } ?: arrayListOf()
            )
        }
    }
}
