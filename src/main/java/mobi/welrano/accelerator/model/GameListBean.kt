/*
 * Holds a serializable list of games and derives each game's display state from server fields,
 * local flags and checks in AccelManager. Reading gameDownloadState or gameAccState runs a getter
 * that can overwrite the stored value, so any read, including from toString, equals and
 * updateInfo, can change state. Zone selection goes through handleGameDefaultZoneInfo and
 * handleGameSelectedZoneInfo. The chosen zone is kept per game id in a map stored in KeyValueStore
 * under "KeySelectGameAccZoneMap", and a change is reported to GameManager. updateInfo copies a
 * newer Game onto an existing instance and then reruns the default zone handling.
 */
package mobi.welrano.accelerator.model

import androidx.annotation.Keep
import app.util.AccelManager
import app.util.GameManager
import app.util.logException
import banner.BaseBanner
import java.io.Serializable
import app.storage.KeyValueStore

/**
 * Top-level list wrapper; games may be null, and callers must handle that as well as an empty
 * list.
 */
@Keep
class GameListBean(var games: ArrayList<Game>?) : Serializable {
    /**
     * Per-game model. Constructor fields carry the server data, and the body properties hold local
     * state. Because the body properties are outside the constructor, the generated copy() does
     * not carry them.
     */
    @Keep
    data class Game(
        var app_name: String? = null,
        var cn_name: String? = null,
        var en_name: String? = null,
        var game_icon: String? = null,
        var game_id: Int? = null,
        var game_label: String? = null,
        var game_prompt_info: String? = null,
        var game_remark: String? = null,
        var game_status: Int? = null,
        var game_version: String? = null,
        var game_version_code: Long? = null,
        var national_game: Boolean? = null,
        var other_package_name_list: List<String>? = null,
        var tags: List<String>? = null,
        var trial_type: Int? = null,
        var trial_game_type: Int? = null,
        var zone_info: List<ZoneInfo>? = null,
        var game_card_advertisements: List<CardBanner>? = null,
        var items_adv_list: List<NoticeInfo>? = null,
        var split_flow_flag: String? = null,
        var game_download_status: Int? = null,
        var game_update_status: Int? = 0,
        var subscribe_count: Int? = 0,
        var is_subscribe: Int? = 0,
        var local_pkg_name: String? = null,
        var acc_recommend_game_location: String? = null,

        var gameGuideImgFloatToolConfigBean: GameSuspendedWindowBean.Window.WindowData ?= null,  //游戏加速内引导图片悬浮窗

        var gameAssistAimTool: GeneralGameToolsBean.GeneralGameToolModel.AssistAim ?= null,   // aim辅助瞄准-器

        var gameAssistLinesTool: GeneralGameToolsBean.GeneralGameToolModel.GameAssistLinesTool ?= null,   // 辅助划线-器

        var gameCountDownTimerTool: GeneralGameToolsBean.GeneralGameToolModel.GameCountDownTimerTool ?= null,  //游戏加速内模版工具（内部是倒计时）

        var gameTwitchDropCard: GeneralGameToolsBean.GeneralGameToolModel.TwitchDropCard ?= null   // twitch掉落卡密-器
    ) : Serializable {
        // Local flag that is consulted only when game_status is 2. It also takes part in equals
        // and is copied by updateInfo.
        var update = false
        // The getter writes its result back into field. For example, with game_status 1, outside
        // the Hykb channel and with is_subscribe 1, a read stores and returns 11.
        var gameDownloadState = 0          //安装更新状态
            get() {
                // The simple game library check wins over everything else, so the state is always
                // 0 here whatever game_status says.
                if (AccelManager.isSimpleGameLib()) {
                    field = 0
                } else {
                    // game_status 0 always yields 9, replacing any download state that was set
                    // earlier.
                    if (game_status == 0) {
                        field = 9
                    } else if (game_status == 1) {
                        // game_status 1 yields 9 on the Hykb channel; otherwise it yields 11 if
                        // is_subscribe is 1 and 10 if not.
                        val default = if (AccelManager.isHykbChannel()) {
                            9
                        } else {
                            if (is_subscribe == 1) {
                                11
                            } else {
                                10
                            }
                        }
                        field = default
                    } else if (game_status == 2) {
                        if (field == 0) {
                            // A game whose id is listed in the PROXY_GAME config always reads as 0
                            // under status 2.
                            if (isNotInstallGame()) {
                                field = 0
                                return 0
                            }
                            // When the game can start, the state becomes 1 only if update is true,
                            // game_update_status is 1 and guest mode is off; otherwise it stays 0.
                            if (canStart || isNotInstallGame()) {
                                if (update) {
                                    if (game_update_status == 1 && !AccelManager.isGuestMode()) {
                                        field = 1
                                    }
                                }
                            } else {
                                // A game that cannot start reads as 9 in guest mode.
                                if (AccelManager.isGuestMode()) {
                                    field = 9
                                } else {
                                    // Traced outcomes: with update false and game_download_status
                                    // 0 the state is 9; with 1 it is 1; any other value, including
                                    // null, leaves 0. With update true the state is 1 when
                                    // game_update_status is 1, else it stays 0.
                                    if (update || game_download_status != 0) {
                                        if (update || game_download_status != 1) {
                                            if (update) {
                                                if (game_update_status == 1) {
                                                    field = 1
                                                }
                                            }
                                        } else {
                                            field = 1
                                        }
                                    } else {
                                        field = 9
                                    }
                                }
                            }
                        }
                    }
                }
                return field
            }
        // The getter turns any stored value other than 2 into 1 when the game can start or is
        // proxy-listed. After that, the value stays 1 until something assigns a new one.
        var gameAccState = 0           //加速状态
            get() {
                if (field != 2) {
                    if (canStart || isNotInstallGame()) {
                        field = 1
                    }
                }
                return field
            }

        // Progress, speed, task id and detail are set from outside and are cleared together by
        // resetDownloadState, except downloadDetail.
        var downloadProgress = 0
        // Not set anywhere in this class; it is part of equals but not hashCode.
        var isShowRecommendFlag = false
        var downloadSpeed = ""
        var downloadTaskId = 0L
        var downloadDetail: DownloadDetail? = null
        // Set from outside; both state getters read it, so changing it changes what the next read
        // of either state returns.
        var canStart = false
        // The zone currently in use. The zone methods below set it, and updateInfo copies it.
        var selectZoneInfo: ZoneInfo? = null

        // Copied by updateInfo and compared in equals, but left out of hashCode.
        var mFastUpdateConfigModel: FastUpdateResponseModel.FastUpdateConfigModel? = null
        // True only for trial_game_type 1 or 3; null gives false.
        fun isShowLimitFreeGameIcon(): Boolean {
            return trial_game_type == 1 || trial_game_type == 3
        }

        // True only with two or more zones. The null-safe check before the !! keeps size from
        // being read on a null list.
        fun isMultiZoneServiceGame(): Boolean {
            return zone_info?.isNotEmpty() == true && zone_info!!.size > 1
        }

        // Any non-null location marks the game as recommended, even an empty string.
        fun isRecommendGame(): Boolean = acc_recommend_game_location != null

        // Reading gameDownloadState here runs its getter first. Codes 2 to 8 return true directly;
        // otherwise the result depends on gameAccState being 1 or 2.
        fun isCanExistInAcc(): Boolean {
            return when (gameDownloadState) {
                2,
                3,
                4,
                5,
                6,
                7,
                8, -> true
                else -> gameAccState == 1 || gameAccState == 2
            }
        }

        // Same as isCanExistInAcc, except that an acceleration state of 2 alone does not qualify.
        fun isNeedAddToTop(): Boolean {
            return when (gameDownloadState) {
                2,
                3,
                4,
                5,
                6,
                7,
                8, -> true
                else -> gameAccState == 1
            }
        }

        // Parses the PROXY_GAME client config as comma-separated ids. For example, with "12,34"
        // and game_id 34, the second entry matches and the method returns true. A missing or blank
        // config returns false.
        fun isNotInstallGame(): Boolean {
            val notInstalledStr = AccelManager.getClientConfig("PROXY_GAME") ?: return false
            return try {
                if (notInstalledStr.isBlank()) return false
                val gameIdList = notInstalledStr.split(",")
                for (gameId in gameIdList) {
                    try {
                        // A non-numeric entry throws here; it is logged and skipped, so the
                        // remaining ids are still checked.
                        val id = gameId.toInt()
                        // With a null game_id, no entry can match and the loop finishes with
                        // false.
                        if (game_id == null) continue
                        if (game_id == id) {
                            return true
                        }
                    } catch (e: Exception) {
                        logException(e, "isNotInstallGame Internal Err:")
                    }
                }
                false
            } catch (e: Exception) {
                logException(e, "isNotInstallGame External Err:")
                false
            }
        }

        // Card advertisement banner; its image supplies the banner URL that BaseBanner asks for.
        data class CardBanner(
            var ad_id: Int? = null,
            var image: String? = null,
            var foreign_alert: Int? = null,
            var redirect_way: String? = null,
            var redirect_content: String? = null
        ) : BaseBanner(), Serializable {
            override fun getXBannerUrl(): String? {
                return image
            }
        }

        // Notice entry. equals and hashCode below cover all fifteen constructor fields.
        data class NoticeInfo(
            var adv_show_position: String? = null,
            var adv_extra_desc: String? = null,
            var adv_sub_title: String? = null,
            var adv_title: String? = null,
            var after_acct: Int? = 0,
            var auto_start_game: Int? = 0,
            var show_frequency: String? = null,
            var redirect_way: String? = null,
            var redirect_content: String? = null,
            var adv_id: Int? = 0,
            var display_source_url: String? = null,
            var client_version: String? = null,
            var display_style: String? = null,
            var game_id: Int? = 0,
            var foreign_alert: Int? = 0
        ) : Serializable {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is NoticeInfo) return false

                if (adv_show_position != other.adv_show_position) return false
                if (adv_extra_desc != other.adv_extra_desc) return false
                if (adv_sub_title != other.adv_sub_title) return false
                if (adv_title != other.adv_title) return false
                if (after_acct != other.after_acct) return false
                if (auto_start_game != other.auto_start_game) return false
                if (show_frequency != other.show_frequency) return false
                if (redirect_way != other.redirect_way) return false
                if (redirect_content != other.redirect_content) return false
                if (adv_id != other.adv_id) return false
                if (display_source_url != other.display_source_url) return false
                if (client_version != other.client_version) return false
                if (display_style != other.display_style) return false
                if (game_id != other.game_id) return false
                if (foreign_alert != other.foreign_alert) return false

                return true
            }

            /**
             * Combines field hashes with multiplier 31, and a null field contributes 0.
             */
            override fun hashCode(): Int {
                var result = adv_show_position?.hashCode() ?: 0
                result = 31 * result + (adv_extra_desc?.hashCode() ?: 0)
                result = 31 * result + (adv_sub_title?.hashCode() ?: 0)
                result = 31 * result + (adv_title?.hashCode() ?: 0)
                result = 31 * result + (after_acct?.hashCode() ?: 0)
                result = 31 * result + (auto_start_game?.hashCode() ?: 0)
                result = 31 * result + (show_frequency?.hashCode() ?: 0)
                result = 31 * result + (redirect_way?.hashCode() ?: 0)
                result = 31 * result + (redirect_content?.hashCode() ?: 0)
                result = 31 * result + (adv_id?.hashCode() ?: 0)
                result = 31 * result + (display_source_url?.hashCode() ?: 0)
                result = 31 * result + (client_version?.hashCode() ?: 0)
                result = 31 * result + (display_style?.hashCode() ?: 0)
                result = 31 * result + (game_id?.hashCode() ?: 0)
                result = 31 * result + (foreign_alert?.hashCode() ?: 0)
                return result
            }

            /**
             * Returns false only when one of the two fields is present but blank. A null value
             * makes isBlank() == true false, so redirect_way null with redirect_content "x"
             * returns true.
             */
            fun isCanJump(): Boolean {
                return if (redirect_way?.isBlank() == true || redirect_content?.isBlank() == true) {
                    false
                } else {
                    true
                }
            }
        }

        // Zone entry; equality uses all four fields, while selection changes compare zone_id
        // alone.
        data class ZoneInfo(
            var en_name: String? = null,
            var name: String? = null,
            var prompt_info: String? = null,
            var zone_id: Int? = null
        ) : Serializable {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ZoneInfo) return false

                if (en_name != other.en_name) return false
                if (name != other.name) return false
                if (prompt_info != other.prompt_info) return false
                if (zone_id != other.zone_id) return false

                return true
            }

            override fun hashCode(): Int {
                var result = en_name?.hashCode() ?: 0
                result = 31 * result + (name?.hashCode() ?: 0)
                result = 31 * result + (prompt_info?.hashCode() ?: 0)
                result = 31 * result + (zone_id?.hashCode() ?: 0)
                return result
            }
        }

        // Assigning 0 goes through the backing field, so the next read of gameDownloadState
        // recomputes from the server fields.
        fun resetDownloadState() {
            gameDownloadState = 0
            downloadProgress = 0
            downloadSpeed = ""
            downloadTaskId = 0L
        }

        //处理游戏默认地区信息
        fun handleGameDefaultZoneInfo(isReadCacheAccZone: Boolean? = true) {
            // When no zones exist, one zone is built from the game's own names, with zone_id equal
            // to game_id, so afterwards zone_info always holds at least one zone.
            if (zone_info.isNullOrEmpty()) {
                zone_info = mutableListOf(ZoneInfo(
                    en_name = en_name,
                    name = cn_name,
                    zone_id = game_id,
                ))
            }
            // A single zone is selected automatically. With several zones, selectZoneInfo is left
            // as it was until the cache or the user sets it.
            if (zone_info?.size == 1) {
                selectZoneInfo = zone_info?.get(0)
            }
            // The default true restores the cached choice; null or false skips it. A cached zone
            // replaces the automatic pick only if it still appears in zone_info.
            if (isReadCacheAccZone == true) {
                readUpdateSelectAccZone()
            }
        }

        //处理用户选择加速地区
        fun handleGameSelectedZoneInfo(selectedZoneInfo: ZoneInfo?) {
            // A null choice is ignored. A choice with the same zone_id as the current one returns
            // early, so neither the cache nor GameManager is touched.
            if (selectedZoneInfo == null) return
            if (selectZoneInfo?.zone_id == selectedZoneInfo.zone_id) return

            selectZoneInfo = selectedZoneInfo
            // The cache write happens before GameManager.updateRecord is called with this game.
            updateRecordSelectAccZone()
            GameManager.instance.updateRecord(this)
        }

        //缓存用户每个游戏每次选择的加速地区
        private fun updateRecordSelectAccZone(): Boolean {
            // Returns false without writing when there is no game id or no selected zone.
            val gameId = game_id ?: return false
            if (selectZoneInfo == null) return false
            // Reads the whole stored map, sets this game's entry and writes the whole map back. A
            // missing or empty map is replaced by a new one.
            val cachedAccZone: MutableMap<Int, ZoneInfo>? =
                if (KeyValueStore.contains("KeySelectGameAccZoneMap")) KeyValueStore.getObject<MutableMap<Int, ZoneInfo>?>("KeySelectGameAccZoneMap", null) else null
            val cacheAccZone =
                if (cachedAccZone.isNullOrEmpty()) mutableMapOf<Int, ZoneInfo>() else cachedAccZone
            cacheAccZone[gameId] = selectZoneInfo!!
            KeyValueStore.put("KeySelectGameAccZoneMap", cacheAccZone)
            return true
        }

        fun readUpdateSelectAccZone(): Boolean {
            // A missing game id with a non-empty zone list ends the restore with false.
            val gameId = game_id
            if (gameId == null) {
                if (zone_info?.isNotEmpty() == true) return false
            }
            val cacheGameSelectAccZoneMap: Map<Int, ZoneInfo>? =
                if (KeyValueStore.contains("KeySelectGameAccZoneMap")) KeyValueStore.getObject<Map<Int, ZoneInfo>?>("KeySelectGameAccZoneMap", null) else null
            if (cacheGameSelectAccZoneMap == null) return false
            // A game without a cached entry returns false and keeps its current selection.
            val cacheZoneInfo: ZoneInfo? = cacheGameSelectAccZoneMap[game_id] ?: return false
            // Matches by zone_id against the current zone list, so a cached zone that is no longer
            // offered is ignored. The instance taken from the list is selected, not the cached
            // object.
            val findCacheExistZone: ZoneInfo = zone_info?.find {
                it?.zone_id == cacheZoneInfo?.zone_id
            } ?: return false
            selectZoneInfo = findCacheExistZone
            return true
        }

        // Removes only this game's entry. Returns false when the id is null, the map is missing or
        // empty, or the game has no entry.
        fun resetRecordSelectAccZone(): Boolean {
            val gameId = game_id ?: return false
            val cacheGameSelectAccZoneMap: MutableMap<Int, ZoneInfo>? =
                if (KeyValueStore.contains("KeySelectGameAccZoneMap")) KeyValueStore.getObject<MutableMap<Int, ZoneInfo>?>("KeySelectGameAccZoneMap", null) else null
            if (cacheGameSelectAccZoneMap.isNullOrEmpty() || !cacheGameSelectAccZoneMap.containsKey(
                    gameId
                )
            ) return false
            cacheGameSelectAccZoneMap.remove(gameId)
            KeyValueStore.put("KeySelectGameAccZoneMap", cacheGameSelectAccZoneMap)
            return true
        }

        // The string includes both state properties, so logging a game runs their getters and can
        // change the stored values.
        override fun toString(): String {
            return "game(cn_name=$cn_name game_id=$game_id app_name=$app_name update=$update gameDownloadState=$gameDownloadState " +
                    "gameAccState=$gameAccState downloadProgress=$downloadProgress downloadSpeed=$downloadSpeed downloadTaskId=$downloadTaskId " +
                    "canStart=$canStart game_download_status=$game_download_status game_update_status=$game_update_status " +
                    "game_version=$game_version game_version_code=$game_version_code " + "game_status=$game_status " +
                    "game_icon=$game_icon local_pkg_name=$local_pkg_name) mFastUpdateConfigModel=$mFastUpdateConfigModel"
        }

        // Copies the newer game's fields onto this instance. Card advertisements,
        // acc_recommend_game_location, isShowRecommendFlag and the tool fields keep their current
        // values. A null argument changes nothing.
        fun updateInfo(newGame: Game?) {
            if (newGame == null) return
            this.app_name = newGame.app_name
            this.cn_name = newGame.cn_name
            this.en_name = newGame.en_name
            this.game_icon = newGame.game_icon
            this.game_id = newGame.game_id
            this.game_label = newGame.game_label
            this.game_prompt_info = newGame.game_prompt_info
            this.game_remark = newGame.game_remark
            this.game_status = newGame.game_status
            this.game_version = newGame.game_version
            this.game_version_code = newGame.game_version_code
            this.national_game = newGame.national_game
            this.other_package_name_list = newGame.other_package_name_list
            this.tags = newGame.tags
            this.trial_type = newGame.trial_type
            this.trial_game_type = newGame.trial_game_type
            this.zone_info = newGame.zone_info
            this.items_adv_list = newGame.items_adv_list
            this.split_flow_flag = newGame.split_flow_flag
            this.game_download_status = newGame.game_download_status
            this.game_update_status = newGame.game_update_status
            this.update = newGame.update
            // Reading newGame.gameDownloadState runs newGame's getter, so the computed value is
            // stored here, and this instance's next read runs its own getter again.
            this.gameDownloadState = newGame.gameDownloadState
            this.gameAccState = newGame.gameAccState
            this.downloadProgress = newGame.downloadProgress
            this.downloadSpeed = newGame.downloadSpeed
            this.downloadDetail = newGame.downloadDetail
            this.canStart = newGame.canStart
            // The copied selection may be replaced right away by the cached zone in the
            // handleGameDefaultZoneInfo call below.
            this.selectZoneInfo = newGame.selectZoneInfo
            this.subscribe_count = newGame.subscribe_count
            this.is_subscribe = newGame.is_subscribe
            this.local_pkg_name = newGame.local_pkg_name
            this.downloadTaskId = newGame.downloadTaskId
            this.mFastUpdateConfigModel = newGame.mFastUpdateConfigModel

            // Runs with the default of reading the cache, so a synthesized default zone and a
            // cached selection are both applied after the copy.
            handleGameDefaultZoneInfo()
        }

        // Compares server fields together with local state, but not card advertisements or tool
        // fields. Both state properties are read through their getters, so a comparison can update
        // stored values on both objects.
        override fun equals(other: Any?): Boolean {
            if (other !is Game) return false
            return this.app_name == other.app_name &&
                    this.cn_name == other.cn_name &&
                    this.en_name == other.en_name &&
                    this.game_icon == other.game_icon &&
                    this.game_id == other.game_id &&
                    this.game_label == other.game_label &&
                    this.game_prompt_info == other.game_prompt_info &&
                    this.game_remark == other.game_remark &&
                    this.game_status == other.game_status &&
                    this.game_version == other.game_version &&
                    this.game_version_code == other.game_version_code &&
                    this.national_game == other.national_game &&
                    this.other_package_name_list == other.other_package_name_list &&
                    this.tags == other.tags &&
                    this.trial_type == other.trial_type &&
                    this.trial_game_type == other.trial_game_type &&
                    this.zone_info == other.zone_info &&
                    this.items_adv_list == other.items_adv_list &&
                    this.split_flow_flag == other.split_flow_flag &&
                    this.game_download_status == other.game_download_status &&
                    this.game_update_status == other.game_update_status &&
                    this.subscribe_count == other.subscribe_count &&
                    this.is_subscribe == other.is_subscribe &&
                    this.local_pkg_name == other.local_pkg_name &&
                    this.acc_recommend_game_location == other.acc_recommend_game_location &&
                    this.update == other.update &&
                    this.isShowRecommendFlag == other.isShowRecommendFlag &&
                    this.gameDownloadState == other.gameDownloadState &&
                    this.gameAccState == other.gameAccState &&
                    this.downloadProgress == other.downloadProgress &&
                    this.downloadSpeed == other.downloadSpeed &&
                    this.downloadTaskId == other.downloadTaskId &&
                    this.downloadDetail == other.downloadDetail &&
                    this.canStart == other.canStart &&
                    this.selectZoneInfo == other.selectZoneInfo &&
                    this.mFastUpdateConfigModel == other.mFastUpdateConfigModel
        }

        // Hashes only a subset of the fields that equals compares, so equal games always hash
        // equally, while local progress and state values have no effect on the hash.
        override fun hashCode(): Int {
            var result = app_name?.hashCode() ?: 0
            result = 31 * result + (cn_name?.hashCode() ?: 0)
            result = 31 * result + (en_name?.hashCode() ?: 0)
            result = 31 * result + (game_icon?.hashCode() ?: 0)
            result = 31 * result + (game_id?.hashCode() ?: 0)
            result = 31 * result + (game_label?.hashCode() ?: 0)
            result = 31 * result + (game_prompt_info?.hashCode() ?: 0)
            result = 31 * result + (game_remark?.hashCode() ?: 0)
            result = 31 * result + (game_status?.hashCode() ?: 0)
            result = 31 * result + (game_version?.hashCode() ?: 0)
            result = 31 * result + (game_version_code?.hashCode() ?: 0)
            result = 31 * result + (national_game?.hashCode() ?: 0)
            result = 31 * result + (other_package_name_list?.hashCode() ?: 0)
            result = 31 * result + (tags?.hashCode() ?: 0)
            result = 31 * result + (trial_type?.hashCode() ?: 0)
            result = 31 * result + (trial_game_type?.hashCode() ?: 0)
            result = 31 * result + (zone_info?.hashCode() ?: 0)

            result = 31 * result + (items_adv_list?.hashCode() ?: 0)
            result = 31 * result + (split_flow_flag?.hashCode() ?: 0)
            result = 31 * result + (game_download_status?.hashCode() ?: 0)
            result = 31 * result + (game_update_status?.hashCode() ?: 0)
            result = 31 * result + (subscribe_count?.hashCode() ?: 0)
            result = 31 * result + (is_subscribe?.hashCode() ?: 0)
            result = 31 * result + (local_pkg_name?.hashCode() ?: 0)
            result = 31 * result + (acc_recommend_game_location?.hashCode() ?: 0)

            return result
        }
    }
}
