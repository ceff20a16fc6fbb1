/*
 * Holds one game's catalog entry as DolphinGameMapper builds it from a server record. It keeps
 * display names, package name and aliases, and raw server status codes as nullable Ints. Server
 * switches are already folded into Booleans or a GoogleLoginPolicy. DolphinGameState wraps one of
 * these and adds runtime progress.
 */
package app.dolphin

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.model.GameListBean

data class DolphinGameDefinition(
    val key: DolphinGameKey,
    val name: String,
    val englishName: String,
    val appName: String,
    val packageAliases: List<String>,
    val iconUrl: String,
    val description: String,
    val gameStatus: Int?,
    val nationalGame: Boolean?,
    val trialType: Int?,
    val trialGameType: Int?,
    val gameDownloadStatus: Int?,
    val gameUpdateStatus: Int?,
    val allowDownload: Boolean,
    val allowDownloadWhenHostPackageAvailable: Boolean,
    val allowUpdate: Boolean,
    val allowImport: Boolean,
    val googlePolicy: GoogleLoginPolicy,
    val requiresRuntimeCheck: Boolean,
    val lanvalioRequired: Boolean,
    val installPosition: String?,
    val tags: List<String>,
    val badgeText: String,
    val serverVersionName: String?,
    val serverVersionCode: Long?,
    val zones: List<GameListBean.Game.ZoneInfo>,
)
