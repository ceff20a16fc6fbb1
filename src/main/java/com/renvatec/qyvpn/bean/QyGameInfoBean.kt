/*
 * Models a catalogue of games, each holding a tree of zones, supported protocol modes,
 * package-name lists and acceleration settings. Every type except the outer holder is
 * Serializable, and the scanned icon is transient, so it is lost after serialization. Zone lookup
 * walks zone_info depth first, checking children before their parent, and matches a zone by its id
 * as a string or by zone_flag. Package names are merged from two comma-separated strings plus
 * extraAccPkgNameList. getDefaultZoneByGame builds a zone from the game's own fields when a
 * separate zone object is needed.
 */
package com.renvatec.qyvpn.bean

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * Only the nested types implement Serializable; this outer holder does not.
 */
data class QyGameInfoBean(
    /**游戏列表*/
    var game_list: List<Game>? = null,
) {


    /**
     * 单独一个游戏信息
     * */
    data class Game(
        /**游戏中文名*/
        var cn_name: String? = null,
        /**包名*/
        var package_name: String? = null,
        /**版本名*/
        var version_name: String? = null,
        /**版本号*/
        var version_code: Long? = null,
        /**游戏英文名*/
        var en_name: String? = null,
        /**区服信息*/
        var zone: ZoneInfo? = null,
        /**区服信息*/
        var zone_info: List<ZoneInfo>? = null,
        /**游戏图片链接*/
        var game_icon_url: String? = null,
        /**游戏Id*/
        var id: Int? = null,

        /**登陆包名列表*/
        var login_package_name_list: String? = null,
        /**其他包名列表*/
        var other_package_name_list: String? = null,

        /**支持的协议模式*/
        val game_zone_support_mode: List<SupportProtocol>? = null,

        /**是否限制免费用户加速*/
        var is_limit_free_acct: Boolean? = null,

        val tags: List<String>? = null,

        var negative_acct_enable: Boolean? = false,
        var negative_acct_default_mode: String? = null,
        //高级信息
        /**P2P流量是否开启*/
        var isP2pStreamOn: Boolean? = null,
        /**加速模式*/
        var accModeStr: String? = null,
        /**上次加速的IP*/
        var lastAccIpStr: String? = null,
        /**额外加速包名列表*/
        var extraAccPkgNameList: List<String>? = null,
        /**是否开启双通道*/
        var isEnableDualChannel: Boolean? = null,
        /**扩展字段*/
        var tag: Any? = null,
        var flag: Any? = null,
        var extra: Any? = null,
        var param: Any? = null,
        var extension: Any? = null,
        var extend: Any? = null,
        var argument: Any? = null,
        var symbol: Any? = null,
        var marker: Any? = null,
        var payload: Any? = null,
        var options: Any? = null,
        var properties: Any? = null,
        var attributes: Any? = null,
        var reference: Any? = null,
        var information: Any? = null,
        /**本机已安装游戏的图标(扫描时取得，不参与序列化)*/
        @Transient var icon: Drawable? = null,
    ) : Serializable {
        /**
         * 游戏区服信息
         * @param zone_flag 区服flag
         * @param acct_flag 加速flag
         * @param cn_name 区服中文名称
         * @param en_name 区服英文名称
         * @param id 区服Id
         * @param isMultiLinkZone 是否支持多线路加速
         * @param zone_icon_url 区服图标
         * @param min_delay 最小延迟
         * @param max_delay 最大延迟
         * @param is_hot  是否热门区服
         * @param zone_child  子区服列表
         * */
        data class ZoneInfo(
            /**区服flag*/
            var zone_flag: String? = null,
            var acct_flag: String? = null,
            var cn_name: String? = null,
            var en_name: String? = null,
            var id: Int? = null,
            //支持流量拆分的flag
            var split_flag: String? = null,
            var zone_icon_url: String? = null,
            var isMultiLinkZone: Boolean? = null,
            val min_delay: Int? = null,
            val max_delay: Int? = null,
            var is_hot: Int? = null,
            var zone_child: List<ZoneInfo>? = null,
            /**选中的线路信息*/
            var selectNode: QyAcctNodeBean.Node? = null,
            /**扩展字段*/
            var tag: Any? = null,
            var flag: Any? = null,
            var extra: Any? = null,
            var param: Any? = null,
            var extension: Any? = null,
            var extend: Any? = null,
            var argument: Any? = null,
            var symbol: Any? = null,
            var marker: Any? = null,
            var payload: Any? = null,
            var options: Any? = null,
            var properties: Any? = null,
            var attributes: Any? = null,
            var reference: Any? = null,
            var information: Any? = null,
        ) : Serializable {
            /**获取flow拆分的flag*/
            fun getSplitFlowFlag(defaultStr: String = "default"): String? {
                // A null or blank split_flag gives defaultStr, so "  " returns "default". Because
                // defaultStr is non-null, the result is never null despite the nullable return
                // type.
                return if (split_flag.isNullOrBlank()) defaultStr else
                    this.split_flag
            }
        }

        /**
         * 支持的协议
         * @param mode_name 模式名称
         * @param mode_order 模式优先级
         * */
        data class SupportProtocol(
            val mode_name: String? = null,
            val mode_order: Int? = null,
        ) : Serializable

        fun findZoneInfoByFlag(zoneFlag: String?): ZoneInfo? {
            // A null or blank flag returns null without searching, so the recursive search below
            // always gets a non-blank key.
            if (zoneFlag.isNullOrBlank()) return null
            return findZone(zoneFlag, zone_info)
        }

        /**
         * 获取默认的区服
         * 获取当前匹配的游戏id、游戏名称、游戏ICON，拼接添加
         * */
        fun getDefaultZoneByGame(): ZoneInfo {
            val mGameId = id
            val zoneName = cn_name
            val zoneKey = en_name
            val zoneIcon = game_icon_url
            // Only four fields are filled. zone_flag and split_flag stay null, so getSplitFlowFlag
            // on this zone returns its default, and the game id goes into the zone id slot.
            return ZoneInfo(cn_name = zoneName, en_name = zoneKey, id = mGameId, zone_icon_url = zoneIcon)
        }

        // This is a depth-first search that returns the first match. Null entries and a null list
        // both yield no match.
        private fun findZone(s: String, list: List<ZoneInfo>?): ZoneInfo? {
            return list?.let {
                for (info in list) {
                    //优先寻找子ZONE
                    val result = findZone(s, info?.zone_child)
                    if (result != null) return result
                    val zoneId = info?.id?.toString()
                    // The id is compared as a decimal string, so "05" does not match id 5. Because
                    // s is never blank here, a zone with a null id and a null flag is always
                    // skipped.
                    if (zoneId != s && info?.zone_flag != s) continue
                    return info
                }
                // Reached when no entry at this level or below matches; a null list skips the
                // block and also yields null.
                null
            }
        }


        private val loginPackageNameList: List<String>?
            get() {
                // An empty string gives null rather than a list with one empty item. The split
                // keeps spaces and empty pieces, so "a, b," gives "a", " b" and "".
                if (login_package_name_list.isNullOrEmpty()) return null
                return login_package_name_list?.split(",")
            }

        private val otherPackageNameList: List<String>?
            get() {
                // This follows the same empty and split rules as the login list above.
                if (other_package_name_list.isNullOrEmpty()) return null
                return other_package_name_list?.split(",")
            }

        /**
         * 获取登陆and其他的包名列表
         * */
        fun getLoginAndOtherPackageNameList(): MutableList<String> {
            val loginList = this.loginPackageNameList
            val otherList = this.otherPackageNameList
            // Always a new list, which is empty when all three sources are absent. Items are added
            // in the order login, other, extra, and duplicates are kept.
            val list = mutableListOf<String>()
            if (!loginList.isNullOrEmpty()) {
                list.addAll(loginList)
            }
            if (!otherList.isNullOrEmpty()) {
                list.addAll(otherList)
            }
            this.extraAccPkgNameList?.let { list.addAll(it) }
            return list
        }

        /**
         * 是否默认固定区服加速模式，未开启时返回null
         * */
        fun isDefaultFixedZoneAccMode(): Boolean? {
            // Returns null unless negative_acct_enable is exactly true. When it is enabled, only
            // an exact, case-sensitive "zone_first" gives true, and a null mode gives false.
            return if (negative_acct_enable == true) "zone_first" == negative_acct_default_mode else null
        }

    }

}
