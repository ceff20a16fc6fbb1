/*
 * Holds ranking lists, each with nullable id, text, image and type fields and its own selected
 * games reusing GameListBean.Game.
 */
package mobi.welrano.accelerator.model

data class GameRankingTopListBean(val top_list: List<Top>?) {
    data class Top(val is_selected: Int?,
                   val selected_top_games: List<GameListBean.Game>?,
                   val top_id: Int?,
                   val top_image: String?,
                   val top_name: String?,
                   val top_summary: String?,
                   val top_title: String?,
                   val top_type: String?)
}
