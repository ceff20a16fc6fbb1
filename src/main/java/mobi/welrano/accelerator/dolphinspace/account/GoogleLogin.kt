/*
 * Helpers for a Google login flow that launches installed Google games and may start pure
 * acceleration first. The log helpers swallow any exception, so logging can never fail a caller.
 * The retry helper gives a login exactly one extra attempt when the first one fails with the
 * cold-start timeout message. Installed games are kept only for the known Google packages and are
 * ordered first by package and then by version. The pure-acceleration config is parsed from JSON
 * and checked, and null stands for any input that is unusable.
 */
package mobi.welrano.accelerator.dolphinspace.account

import android.util.Log
import com.google.gson.Gson
import app.download.DrataLorGameSnapshot
import app.result.Result
import version.compareJyBoxVersionNames

/** Google packages, in the order their installed games are listed. */
private val GOOGLE_PACKAGES = listOf(
    "com.google.android.gsf",
    "com.google.android.gms",
    "com.android.vending",
    "com.google.android.play.games",
)

/**
 * A throwing Log call, such as the stub in plain JVM unit tests, is caught by runCatching and
 * ignored.
 */
internal fun logInfo(message: String) {
    runCatching { Log.i("DolphinGoogleLogin", message) }
}

internal fun logWarning(message: String) {
    runCatching { Log.w("DolphinGoogleLogin", message) }
}

/**
 * Any result other than a cold-start timeout is returned unchanged. On a timeout, the failure goes
 * to onColdStartTimeout and the second attempt's result is returned as-is, even if it times out
 * again.
 */
internal fun retryOnColdStartTimeout(
    beginLogin: () -> Result<Unit>,
    onColdStartTimeout: (Result.Failure) -> Unit = {},
): Result<Unit> {
    val firstAttempt = beginLogin()
    if (!isColdStartTimeout(firstAttempt)) return firstAttempt
    // The cast holds because isColdStartTimeout is true only for a Result.Failure.
    onColdStartTimeout(firstAttempt as Result.Failure)
    return beginLogin()
}

/**
 * Games whose package is not in GOOGLE_PACKAGES are dropped, and duplicates of one package are
 * ordered by compareJyBoxVersionNames. For example, [vending, gsf, other] becomes [gsf, vending].
 */
internal fun sortInstalledGoogleGames(installedGames: List<DrataLorGameSnapshot>): List<DrataLorGameSnapshot> =
    GOOGLE_PACKAGES.flatMap { packageName ->
        installedGames.filter { it.packageName == packageName }.sortedWith { left, right ->
            compareJyBoxVersionNames(left.versionName, right.versionName)
        }
    }

/**
 * The early returns leave parsePureAccConfig itself, because runCatching is inline. Malformed JSON
 * throws inside it and becomes null.
 */
internal fun parsePureAccConfig(raw: String?): DolphinPureAccConfig? = runCatching {
    if (raw.isNullOrBlank()) return null
    // Gson gives null for a JSON null literal, which is also treated as no config.
    val rawConfig = Gson().fromJson(raw, RawDolphinPureAccConfig::class.java) ?: return null
    val gameID = rawConfig.gameId ?: return null
    val zoneID = rawConfig.zoneId ?: return null
    val gameCnName = rawConfig.gameCnName?.trim().orEmpty()
    val gameEnName = rawConfig.gameEnName?.trim().orEmpty()
    val zoneCnName = rawConfig.zoneCnName?.trim().orEmpty()
    val zoneEnName = rawConfig.zoneEnName?.trim().orEmpty()
    // Every id must be positive and every name must be non-blank after trimming. For example,
    // gameId 0 or a zoneEnName of only spaces yields null.
    if (
        gameID <= 0 ||
        zoneID <= 0 ||
        gameCnName.isBlank() ||
        gameEnName.isBlank() ||
        zoneCnName.isBlank() ||
        zoneEnName.isBlank()
    ) {
        return null
    }
    DolphinPureAccConfig(
        gameId = gameID,
        gameCnName = gameCnName,
        gameEnName = gameEnName,
        zoneId = zoneID,
        zoneCnName = zoneCnName,
        zoneEnName = zoneEnName,
        isUseExclusiveNode = rawConfig.isUseExclusiveNode?.trim().orEmpty(),
        debugTestAccIpStr = rawConfig.debugTestAccIpStr?.trim().orEmpty(),
    )
}.getOrNull()

// A login attempt that failed because the Google login page did not show up in time.
internal fun isColdStartTimeout(result: Result<Unit>): Boolean =
    result is Result.Failure &&
        result.error.message.contains(
            "等待 Google 登录页超时",
            ignoreCase = false,
        )

/** Sorted installed Google games, without those for which [stopGame] returns true. */
internal fun excludeStoppedGames(
    installedGames: List<DrataLorGameSnapshot>,
    stopGame: (DrataLorGameSnapshot) -> Boolean,
): List<DrataLorGameSnapshot> = sortInstalledGoogleGames(installedGames).filterNot(stopGame)
