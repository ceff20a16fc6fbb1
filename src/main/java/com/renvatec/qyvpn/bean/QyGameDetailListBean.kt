package com.renvatec.qyvpn.bean

data class QyGameDetailListBean(
    val games: List<DetailGame>? = null,
    val timestamp: Int? = null
) {
    data class DetailGame(
        val app_name: String? = null,//	string	游戏进程名, 示例：xuanguhezi.exe (多个用逗号隔开)
        val app_type: String? = null,//	string 游戏平台： 1windows 2安卓 3苹果 4模拟器（默认0）
        val cn_name: String? = null,//	string	游戏中文名, 示例：玄鼓和子
        val en_name: String? = null,//	string	游戏英文名, 示例：xuanguhezi
        val game_download_status: Int? = null,//	<int> 客户端下载状态 (默认2): 1停服，2正常，3 near shutdown />
        val game_icon: String? = null,//	string	游戏ICON
        val game_id: Int? = null,//	<int> 游戏ID
        val game_label: String? = null,//	string	游戏标识: 1 hot, 2 new, 3 new_test />
        val game_prompt_info: String? = null,//	string	游戏提示，暂时没用
        val game_remark: String? = null,//	string	游戏备注，暂时没用
        val game_status: Int? = null,//	<int> 客户端登录状态： 1登录，2停服，3 near shutdown，4 new_test />
        val game_update_status: Int? = null,//	<int> 客户端更新状态（默认1）： 1 正常 2 强更 3 弱更 />
        val game_version: String? = null,//	string	游戏版本（运维配置），暂时没用
        val game_version_code: Int? = null,//	<int> 游戏版本号码（运维配置） 暂时没用
        val other_package_name_list: List<String>? = null,//	string	游戏套件列表，用逗号分隔
        val login_package_name_list: List<String>? = null,//	string	游戏登录关键进程，用逗号分隔
        val select_zone_flag: String? = null,//	Y/N	下载、更新后是否需要弹出选区
        val split_flow_flag: String? = null,//	Y/N	是否需要支持游戏独立网卡
        val tags: List<String>? = null,//	string	游戏标签，逗号分隔
        val trial_game_type: Int? = null,//	<int> 1免费试玩 2限时试玩
        val zone_info: List<ZoneInfo>? = null,//	列表	区信息
        var negative_acct_enable: Boolean? = false,//是否支持免密码登录
        var negative_acct_default_mode: String? = null,//免密登录首选模式,"PC","Mobile"
    ) {
        // Zones nest through child, so each zone can hold its own list of candidate zones.
        data class ZoneInfo(
            val en_name: String? = null,//	string	区的英文名
            val name: String? = null,//	string	区的中文名
            val prompt_info: String? = null,//	string	区的提示信息，暂时用不到
            val zone_id: Int? = null,//	<int> 区ID
            var id: Int? = null,//	<int> 分区id
            val min_delay: Int? = null,//	number	最小延迟
            val max_delay: Int? = null,//	number	最大延迟
            var is_hot: Int? = null,//	<int> 是否推荐，0否（默认），1是
            var multilink: Int? = null,//	<int> 1 表示多链路
            val child: List<ZoneInfo>? = null,//	候选列表
        ) {

            /**
             * Converts this zone and, through recursion, all of its child zones. Only multilink ==
             * 1 maps to true, and null or any other value gives false. The id becomes its decimal
             * string, so 12 becomes "12", and it stays null when absent. A null child list becomes
             * an empty list.
             */
            fun convertZoneInfoToQyGameZoneInfo(): QyGameInfoBean.Game.ZoneInfo {
                return QyGameInfoBean.Game.ZoneInfo(
                    en_name = en_name,
                    cn_name = name,
                    zone_flag = zone_id?.toString(),
                    id = id,
                    min_delay = min_delay,
                    max_delay = max_delay,
                    is_hot = is_hot,
                    isMultiLinkZone = multilink == 1,
                    zone_child = child?.mapNotNull { it?.convertZoneInfoToQyGameZoneInfo() } ?: arrayListOf()
                )
            }
        }
    }

    /**
     * Builds a new list on each call. A null games list gives an empty result, and null entries
     * are skipped. Package name lists are joined with commas, so ["a.b", "c.d"] becomes "a.b,c.d",
     * and a null list becomes "" rather than null. A null zone list becomes an empty list.
     */
    fun convertDetailGameToQyGame(): List<QyGameInfoBean.Game> {
        val gameList = ArrayList<QyGameInfoBean.Game>()
        games?.forEach {
            it?.let {
                gameList.add(
                    QyGameInfoBean.Game(
                        cn_name = it.cn_name,
                        package_name = it.app_name,
                        en_name = it.en_name,
                        zone_info = it.zone_info?.mapNotNull { it -> it?.convertZoneInfoToQyGameZoneInfo() } ?: arrayListOf(),
                        game_icon_url = it.game_icon,
                        id = it.game_id,
                        login_package_name_list = it.login_package_name_list?.joinToString(",") ?: "",
                        other_package_name_list = it.other_package_name_list?.joinToString(",") ?: "",
                        tags = it.tags,
                        negative_acct_enable = it.negative_acct_enable,
                        negative_acct_default_mode = it.negative_acct_default_mode
                    )
                )
            }
        }
        return gameList
    }
}
