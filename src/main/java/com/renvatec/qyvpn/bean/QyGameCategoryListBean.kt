/*
 * Models a category list as nullable tags plus a timestamp; each tag bundles paging counters,
 * selection flags, display fields and its games typed as QyGameInfoBean.Game.
 */
package com.renvatec.qyvpn.bean

data class QyGameCategoryListBean(
        val tag_list: List<Tag>? = null,
        val timestamp: Int? = null,
) {
    /**
     * Flags such as is_scroll are Ints rather than Booleans, and every field may be null.
     */
    data class Tag(
        val is_scroll: Int? = null,
        val is_selected: Int? = null,
        val now_page: Int? = null,
        val selected_tag_games: List<QyGameInfoBean.Game>? = null,
        val tag_icon: String? = null,
        val tag_id: Int? = null,
        val tag_name: String? = null,
        val tag_prefix_icon: String? = null,
        val total_count: Int? = null,
        val total_page: Int? = null,
    )
}
