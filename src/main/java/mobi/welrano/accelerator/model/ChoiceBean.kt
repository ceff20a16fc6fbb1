/*
 * Wraps one optional detail block that pairs named choice lists with games typed by
 * GameListBean.Game. Properties are nullable but have no defaults, so callers must pass each one,
 * even if only null.
 */
package mobi.welrano.accelerator.model

data class ChoiceBean(val index_play_detail: IndexPlayDetail?) {
    
    data class IndexPlayDetail(
        val choice_list: List<Choice>?,
        val detail_extra: DetailExtra?,
        val detail_type: String?,
        val list_name: String?,
        val module_type: String?,
        val games: List<GameListBean.Game>?
    ) {
        
        data class Choice(
            val choice_list_id: Int?,
            val choice_list_name: String?,
            val display_image: String?
        )
        
        /**
         * Declares no members, so an instance carries no data beyond being present or null.
         */
        class DetailExtra
        
    }
    
}
