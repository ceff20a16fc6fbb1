/*
 * Describes one game entry as Gson reads it from JSON. It nests tag DTOs, a virtual-space info DTO
 * and zone entries that reuse GameListBean.Game.ZoneInfo. Every property is nullable and defaults
 * to null, so a key missing from the response leaves that property null instead of failing the
 * parse.
 */
package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import mobi.welrano.accelerator.model.GameListBean
import com.google.gson.annotations.SerializedName

@Keep
data class DolphinGameDto(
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
    val virtualInfo: DolphinVirtualGameInfoDto? = null
)
