package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import mobi.welrano.accelerator.model.GameListBean

/**
 * 海豚空间游戏详情数据体。
 *
 * @property gameId 游戏 ID。
 * @property appType 应用类型。
 * @property appName 应用名。
 * @property otherPackageNameList 备用包名列表。
 * @property gameNameZh 中文游戏名。
 * @property gameNameEn 英文游戏名。
 * @property gameIconUrl 游戏图标地址。
 * @property description 游戏介绍。
 * @property gameVersion 游戏版本号。
 * @property gameVersionCode 游戏版本 Code。
 * @property gameKind 游戏类型。
 * @property gameStatus 游戏状态。
 * @property tags 标签列表。
 * @property nationalGame 是否为国产游戏。
 * @property trialType 试玩类型。
 * @property trialZoneInfo 试玩专区信息。
 * @property isAllZoneTrial 是否全专区试玩。
 * @property trialGameType 试玩游戏类型。
 * @property gameDownloadStatus 游戏下载状态。
 * @property gameUpdateStatus 游戏更新状态。
 * @property isSupportVirtual 是否支持虚拟空间。
 * @property zoneInfo 专区配置列表。
 * @property virtualInfo 虚拟游戏信息。
 */
@Keep
data class DolphinGameDetailDto(
    @SerializedName("game_id")
    val gameId: Long? = null,
    @SerializedName("app_type")
    val appType: String? = null,
    @SerializedName("app_name")
    val appName: String? = null,
    @SerializedName("other_package_name_list")
    val otherPackageNameList: List<String>? = null,
    @SerializedName(value = "cn_name", alternate = ["game_name_zh"])
    val gameNameZh: String? = null,
    @SerializedName(value = "en_name", alternate = ["game_name_en"])
    val gameNameEn: String? = null,
    @SerializedName(value = "game_icon", alternate = ["game_icon_url"])
    val gameIconUrl: String? = null,
    @SerializedName(value = "game_desc", alternate = ["description"])
    val description: String? = null,
    @SerializedName("game_version")
    val gameVersion: String? = null,
    @SerializedName("game_version_code")
    val gameVersionCode: Long? = null,
    @SerializedName("game_kind")
    val gameKind: Int? = null,
    @SerializedName("game_status")
    val gameStatus: Int? = null,
    @SerializedName("tags")
    val tags: List<DolphinGameTagDto>? = null,
    @SerializedName("national_game")
    val nationalGame: Boolean? = null,
    @SerializedName("trial_type")
    val trialType: Int? = null,
    @SerializedName("trial_zone_info")
    val trialZoneInfo: String? = null,
    @SerializedName("is_all_zone_trial")
    val isAllZoneTrial: Int? = null,
    @SerializedName("trial_game_type")
    val trialGameType: Int? = null,
    @SerializedName("game_download_status")
    val gameDownloadStatus: Int? = null,
    @SerializedName("game_update_status")
    val gameUpdateStatus: Int? = null,
    @SerializedName("is_support_virtual")
    val isSupportVirtual: Int? = null,
    @SerializedName("zone_info")
    val zoneInfo: List<GameListBean.Game.ZoneInfo>? = null,
    @SerializedName("virtual_space_game_info")
    val virtualInfo: DolphinVirtualGameInfoDto? = null,
)
