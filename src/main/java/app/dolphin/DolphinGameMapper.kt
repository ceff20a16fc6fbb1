/*
 * Converts server game records into DolphinGameDefinition values. Integer switches pass through
 * toSwitchState, where only 1 counts as enabled. Two Google login fields combine into a
 * GoogleLoginPolicy. toGameDefinitions applies both helpers to each record and drops records that
 * lack an id or are not enabled.
 */
package app.dolphin

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.net.DolphinGameDto

object DolphinGameMapper {
    /**
     * Any value other than 0 or 1, including null, maps to UNKNOWN, so callers that compare
     * against ENABLED treat it as off.
     */
    fun toSwitchState(value: Int?): SwitchState {
        return when (value) {
            1 -> SwitchState.ENABLED
            0 -> SwitchState.DISABLED
            else -> SwitchState.UNKNOWN
        }
    }

    fun toGoogleLoginPolicy(needGoogleLogin: Int?, googleGuideType: Int?): GoogleLoginPolicy {
        // The guide type counts only when login is flagged with exactly 1. For example, (0, 1) and
        // (null, 2) both give NONE, while (1, 2) gives GUIDE_ONLY.
        if (needGoogleLogin != 1) return GoogleLoginPolicy.NONE
        return when (googleGuideType) {
            0 -> GoogleLoginPolicy.NONE
            1 -> GoogleLoginPolicy.REQUIRED
            2 -> GoogleLoginPolicy.GUIDE_ONLY
            else -> GoogleLoginPolicy.UNKNOWN
        }
    }

    fun toGameDefinitions(dtos: List<DolphinGameDto>): List<DolphinGameDefinition> {
        // A record is skipped when gameId is null or isSupportVirtual is not 1, and the remaining
        // records keep their order.
        return dtos.mapNotNull { dto ->
            val gameId = dto.gameId ?: return@mapNotNull null
            if (toSwitchState(dto.isSupportVirtual) != SwitchState.ENABLED) return@mapNotNull null
            val appName = dto.appName.orEmpty()
            val virtualInfo = dto.virtualInfo
            // Missing names and URLs become empty strings, and the English name fills in when the
            // Chinese one is blank. Aliases and tags are trimmed and empties removed. A blank
            // version name or a version code of zero or below becomes null, and badgeText always
            // starts empty.
            DolphinGameDefinition(
                key = DolphinGameKey(gameId, appName),
                name = dto.gameNameZh.orEmpty().ifBlank { dto.gameNameEn.orEmpty() },
                englishName = dto.gameNameEn.orEmpty(),
                appName = appName,
                packageAliases = dto.otherPackageNameList.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }.toList(),
                iconUrl = dto.gameIconUrl.orEmpty(),
                description = virtualInfo?.listDesc.orEmpty().trim(),
                gameStatus = dto.gameStatus,
                nationalGame = dto.nationalGame,
                trialType = dto.trialType,
                trialGameType = dto.trialGameType,
                gameDownloadStatus = dto.gameDownloadStatus,
                gameUpdateStatus = dto.gameUpdateStatus,
                allowDownload = toSwitchState(virtualInfo?.isDownload) == SwitchState.ENABLED,
                allowDownloadWhenHostPackageAvailable = toSwitchState(virtualInfo?.localIsDownload) == SwitchState.ENABLED,
                allowUpdate = toSwitchState(virtualInfo?.isUpdate) == SwitchState.ENABLED,
                allowImport = toSwitchState(virtualInfo?.isSupportImport) == SwitchState.ENABLED,
                googlePolicy = toGoogleLoginPolicy(
                    needGoogleLogin = virtualInfo?.needGoogleLogin,
                    googleGuideType = virtualInfo?.googleGuideType,
                ),
                requiresRuntimeCheck = toSwitchState(virtualInfo?.needVsRuntime) == SwitchState.ENABLED,
                lanvalioRequired = toSwitchState(virtualInfo?.forceUpdatePlugin) == SwitchState.ENABLED,
                installPosition = virtualInfo?.installPosition,
                tags = dto.tags.orEmpty()
                    .mapNotNull { it.name?.trim()?.takeIf(String::isNotEmpty) }
                    .toList(),
                badgeText = "",
                serverVersionName = dto.gameVersion?.trim()?.takeIf(String::isNotEmpty),
                serverVersionCode = dto.gameVersionCode?.takeIf { it > 0L },
                zones = dto.zoneInfo.orEmpty().toList(),
            )
        }
    }
}
