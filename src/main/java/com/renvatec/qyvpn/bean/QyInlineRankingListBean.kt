/*
 * Converts a ranking-list response into a QyRankingListBean by walking from the list to its
 * ranking entries to each selected game. Each converter calls the next one down:
 * convertToQyRankingListBean converts each non-null Top with convertToTop, which converts each
 * non-null SelectedTopGame with convertGameToQyGame. Null elements are dropped at every level, and
 * a null list stays null, except zone info and other package names, which get defaults.
 */
package com.renvatec.qyvpn.bean

data class QyInlineRankingListBean(
    val timestamp :Int? =null,
    val top_list :List<Top?> ?=null
){
    fun convertToQyRankingListBean() :QyRankingListBean{
        // The timestamp is passed through as is, and a top_list of [a, null] yields a list with
        // one converted Top.
        return QyRankingListBean(timestamp,top_list?.mapNotNull { it?.convertToTop() })
    }

    data class Top(
        val is_selected:Int?=null,
        val selected_top_games:List<SelectedTopGame?>?=null,
        val top_id:Int?=null,
        val top_image:String?=null,
        val top_name:String?=null,
        val top_summary:String?=null,
        val top_title:String?=null,
        val top_type:String?=null,
    ){
        fun convertToTop() :QyRankingListBean.Top{
            // Each field is copied under the same name, and only selected_top_games is converted
            // element by element.
            return QyRankingListBean.Top(is_selected = is_selected,
                selected_top_games = selected_top_games?.mapNotNull { it?.convertGameToQyGame() }, top_id = top_id, top_image = top_image, top_name = top_name, top_summary = top_summary, top_title = top_title, top_type = top_type)
        }
        data class SelectedTopGame(
            val app_name:String ?=null,
            val app_type:String ?=null,
            val cn_name:String ?=null,
            val en_name:String ?=null,
            val game_download_status:Int ?=null,
            val game_icon:String ?=null,
            val game_id:Int ?=null,
            val game_label:String ?=null,
            val game_prompt_info:String ?=null,
            val game_remark:String ?=null,
            val game_status:Int ?=null,
            val game_update_status:Int ?=null,
            val game_version:String ?=null,
            val game_version_code:Int ?=null,
            val is_subscribe:Int ?=null,
            val national_game:Boolean ?=null,
            val other_package_name_list:List<String> ?=null,
            val select_zone_flag:String ?=null,
            val split_flow_flag:String ?=null,
            val subscribe_count:Int ?=null,
            val tags:List<String> ?=null,
            val trial_game_type:Int ?=null,
            val zone_info:List<QyGameDetailListBean.DetailGame.ZoneInfo?> ?=null,

            ){
            fun convertGameToQyGame() :QyGameInfoBean.Game{
                // app_name becomes package_name and game_id becomes id, while fields such as
                // game_status, subscribe_count and national_game are not carried over. A null
                // zone_info becomes an empty ArrayList, and other_package_name_list ["a", "b"]
                // becomes "a,b", or "" when null.
                return QyGameInfoBean.Game(cn_name = cn_name, package_name = app_name, en_name = en_name, game_icon_url = game_icon, tags = tags, zone_info = zone_info?.mapNotNull { it?.convertZoneInfoToQyGameZoneInfo() }?: ArrayList(),
                    id = game_id, other_package_name_list = other_package_name_list?.joinToString(",")?:""
                )
            }
        }
    }
}
