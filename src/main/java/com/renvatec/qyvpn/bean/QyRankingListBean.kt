/*
 * Models a ranking payload as a timestamp plus a list of Top entries, each holding its id, texts,
 * image, a type string, a selection flag and its selected games as QyGameInfoBean.Game items.
 */
package com.renvatec.qyvpn.bean

/**
 * 排行榜单
 */
data class QyRankingListBean(
    val timestamp: Int? = null,
    val top_list: List<Top>? = null
) {
    /**
     * Every field is nullable and defaults to null, so callers must null-check each one;
     * is_selected is an Int, not a Boolean.
     */
    data class Top(
        val is_selected: Int? = null,
        val selected_top_games: List<QyGameInfoBean.Game>? = null,
        val top_id: Int? = null,
        val top_image: String? = null,
        val top_name: String? = null,
        val top_summary: String? = null,
        val top_title: String? = null,
        val top_type: String? = null
    ){
        /**
         * top_type stays a String, and matching it to these lowercase constants by name is
         * case-sensitive.
         */
        enum class TopType{
            // 最新
            newest,
            // 热门
            hot,
            // 飙升
            soar,
        }
    }
}
