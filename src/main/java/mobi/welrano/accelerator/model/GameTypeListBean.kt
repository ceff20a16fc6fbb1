/*
 * Holds an optional tag_list whose Tag entries carry games and paging values.
 */
package mobi.welrano.accelerator.model

data class GameTypeListBean(
    val tag_list: List<Tag>?
) {
    /**
     * Only selected_tag_games, tag_id, total_page and now_page cannot be null.
     */
    data class Tag(
        val is_scroll: Int?,
        val is_selected: Int?,
        val selected_tag_games: List<GameListBean.Game>,
        val tag_icon: String?,
        val tag_id: Int,
        val tag_name: String?,
        val tag_prefix_icon: String?,
        val total_page: Int,
        val now_page: Int
    )
}
