/*
 * Holds search hot data as a Serializable bean: a list of named hot entries plus a list of top
 * lists, each of which may carry selected games.
 */
package mobi.welrano.accelerator.model

import java.io.Serializable

data class SearchHotDataBean(val hot_data: List<Data>?,
                             val top_list:List<Top>?
): Serializable {
    data class Data(
        val name: String?
    )

    /**
     * Every field defaults to null, so any of them may be left out when built.
     */
    data class Top(
        val is_selected:Int?=null,
        val selected_top_games:List<GameListBean.Game>?=null,
        val top_id:Int?=null,
        val top_image:String?=null,
        val top_name:String?=null,
        val top_summary:String?=null,
        val top_title:String?=null,
        val top_type:String?=null
    )

}
