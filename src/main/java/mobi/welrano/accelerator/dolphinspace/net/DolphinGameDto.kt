package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import mobi.welrano.accelerator.model.GameListBean
import com.google.gson.annotations.SerializedName as c

@Keep
data class DolphinGameDto(
    @c("game_id")
    val gameId: Long? = null,
    @c("app_type")
    val appType: String? = null,
    @c("app_name")
    val appName: String? = null,
    @c("other_package_name_list")
    val otherPackageNameList: List<String>? = null,
    @c(value = "cn_name", alternate = ["game_name_zh"])
    val gameNameZh: String? = null,
    @c(value = "en_name", alternate = ["game_name_en"])
    val gameNameEn: String? = null,
    @c(value = "game_icon", alternate = ["game_icon_url"])
    val gameIconUrl: String? = null,
    @c("game_version")
    val gameVersion: String? = null,
    @c("game_version_code")
    val gameVersionCode: Long? = null,
    @c("game_kind")
    val gameKind: Int? = null,
    @c("game_status")
    val gameStatus: Int? = null,
    @c("tags")
    val tags: List<DolphinGameTagDto>? = null,
    @c("national_game")
    val nationalGame: Boolean? = null,
    @c("trial_type")
    val trialType: Int? = null,
    @c("trial_zone_info")
    val trialZoneInfo: String? = null,
    @c("is_all_zone_trial")
    val isAllZoneTrial: Int? = null,
    @c("trial_game_type")
    val trialGameType: Int? = null,
    @c("game_download_status")
    val gameDownloadStatus: Int? = null,
    @c("game_update_status")
    val gameUpdateStatus: Int? = null,
    @c("is_support_virtual")
    val isSupportVirtual: Int? = null,
    @c("zone_info")
    val zoneInfo: List<GameListBean.Game.ZoneInfo>? = null,
    @c("virtual_space_game_info")
    val virtualInfo: DolphinVirtualGameInfoDto? = null
)
