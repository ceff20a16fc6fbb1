/*
 * Pure helpers that decide selection, acceleration and launch status for Dolphin games identified
 * by DolphinGameKey, plus snapshot updates and parsing of the installed-time cache. Each function
 * works only on its parameters and keeps no state of its own. The snapshot helpers return a copied
 * DolphinSpaceSnapshot, or null when there is nothing to change. parseInstalledTimes and
 * storageKey shape persisted data. The other helpers compare an active or preferred key against
 * the visible keys and the currently accelerated gameId.
 */
package mobi.welrano.accelerator.dolphinspace.state

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameState
import app.dolphin.DolphinSpaceSnapshot
import app.dolphin.findZoneInfo
import java.lang.reflect.Type
import app.download.GameInstallAction
import app.download.TaskSnapshot
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.model.GameListBean

/**
 * 判断选择目标是否发生变化。
 *
 * 外部目标已启动时总视为变化；有下一个 key 时按 key 比较，否则按 gameId 与非空包名比较。
 */
internal fun hasSelectionChanged(
    previousKey: DolphinGameKey,
    nextKey: DolphinGameKey?,
    nextPackageName: String?,
    nextAcceleratedGameId: Long?,
    externalTargetStarted: Boolean
): Boolean {
    // An externally started target counts as a change even when the key is identical, so it
    // overrides every comparison below.
    if (externalTargetStarted) return true
    // With a next key, key equality alone decides. Without one, a null gameId and a null or blank
    // package name carry no information, so if both are missing the result is false.
    return if (nextKey != null) {
        previousKey != nextKey
    } else {
        (nextAcceleratedGameId != null && previousKey.gameId != nextAcceleratedGameId) ||
            (!nextPackageName.isNullOrBlank() && previousKey.packageName != nextPackageName)
    }
}

/**
 * 判断当前 key 是否可见且已加速成功，并且加速的 gameId 与之相同。
 */
internal fun isActiveAccelerated(
    activeKey: DolphinGameKey?,
    currentAcceleratedId: Long?,
    currentAccelerationSucceeded: Boolean,
    availableKeys: Set<DolphinGameKey>
): Boolean =
    activeKey != null &&
        currentAccelerationSucceeded &&
        activeKey in availableKeys &&
        currentAcceleratedId == activeKey.gameId

/**
 * 判断游戏是否为当前目标：key 相同，或加速成功且加速的 gameId 相同。
 */
internal fun isAcceleratedGame(
    target: DolphinGameKey,
    activeKey: DolphinGameKey?,
    currentAcceleratedId: Long?,
    currentAccelerationSucceeded: Boolean
): Boolean =
    activeKey == target ||
        (currentAccelerationSucceeded && currentAcceleratedId == target.gameId)

/**
 * 首页游戏查找规则。
 *
 * 首选 key 仍可见且包名匹配时使用它；没有首选 key 时按当前加速的 gameId
 * 返回第一个包名匹配的 key。
 */
internal fun resolvePreferredKey(
    packageName: String?,
    currentAcceleratedId: Long?,
    keys: Collection<DolphinGameKey>,
    preferredKey: DolphinGameKey?
): DolphinGameKey? {
    // A given preferred key is the only candidate. If it is no longer in keys or its package does
    // not match, the result is null, with no fallback to the accelerated id.
    preferredKey?.let { key ->
        return key.takeIf {
            // A null or blank packageName matches any key.
            it in keys &&
                (packageName.isNullOrBlank() || key.packageName == packageName)
        }
    }
    // Without a preferred key and without an accelerated id there is nothing to match.
    val id = currentAcceleratedId ?: return null
    // Several keys can share one gameId with different packages. The first match in the
    // collection's iteration order wins.
    return keys.firstOrNull {
        it.gameId == id && (packageName.isNullOrBlank() || it.packageName == packageName)
    }
}

/**
 * 只有恰好一个可见 key 属于该 gameId 时才返回它。
 */
internal fun findSingleKeyForGame(acceleratedId: Long, keys: Collection<DolphinGameKey>): DolphinGameKey? =
    keys.singleOrNull { it.gameId == acceleratedId }

/**
 * 区域选择规则。
 *
 * 只有一个区域时直接使用它；否则优先按当前选择匹配，没有当前选择时按保存的选择匹配。
 */
internal fun selectZoneForAcceleration(
    zones: List<GameListBean.Game.ZoneInfo>,
    currentSelection: GameListBean.Game.ZoneInfo?,
    persistedSelection: GameListBean.Game.ZoneInfo?
): GameListBean.Game.ZoneInfo? {
    // Null entries are ignored. Exactly one remaining zone is returned whatever either selection
    // says, so [null, zoneA] yields zoneA.
    zones.filterNotNull().singleOrNull()?.let { return it }
    // A non-null current selection takes precedence. The persisted selection is consulted only
    // when there is no current selection, not when the current one fails to match.
    return if (currentSelection != null) {
        zones.findZoneInfo(currentSelection)
    } else {
        zones.findZoneInfo(persistedSelection)
    }
}

/**
 * 由 gameId 和包名组成的存储键。
 */
internal fun storageKey(key: DolphinGameKey): String = "${key.gameId}|${key.packageName}"

/**
 * 判断回调是否属于当前目标且该目标仍在启动中。
 */
internal fun isLaunchingCallbackCurrent(
    activeKey: DolphinGameKey?,
    callbackKey: DolphinGameKey,
    state: DolphinGameState?
): Boolean =
    activeKey == callbackKey && state?.accelerationState == AccelerationState.LAUNCHING

/**
 * 解析已安装时间记录。
 *
 * 丢弃无效 gameId 或空包名的条目，并返回规范化后的 JSON；原文无法解析或与规范化结果不同时需要重写。
 */
internal fun parseInstalledTimes(gson: Gson, raw: String): DolphinInstalledTimeCacheLoadResult {
    // TypeToken carries the generic element type at runtime so Gson can build a List of nullable
    // records.
    val type: Type = object : TypeToken<List<DolphinInstalledTimeRecord?>>() {}.type
    // Malformed JSON yields null instead of throwing. The loop then sees an empty list and the
    // result is flagged for rewrite.
    val records = runCatching { gson.fromJson<List<DolphinInstalledTimeRecord?>>(raw, type) }.getOrNull()
    // The LinkedHashMap keeps first-seen key order. A later duplicate key overwrites the time but
    // keeps its original position.
    val installedTimes = LinkedHashMap<DolphinGameKey, Long>()
    for (record in records.orEmpty()) {
        if (record == null) continue
        val key = record.key ?: continue
        // Package names are trimmed, so " a " and "a" collapse onto one key. A null package name
        // becomes empty and is dropped below.
        val packageName = key.packageName?.trim() ?: ""
        // An entry needs a positive gameId and a non-empty package, so gameId 0 or a
        // whitespace-only package is discarded.
        if (key.gameId > 0L && packageName.isNotEmpty()) {
            installedTimes[DolphinGameKey(key.gameId, packageName)] = record.installedAtEpochMs
        }
    }
    // The surviving entries are serialized back in map order to form the canonical text.
    val normalized = gson.toJson(
        installedTimes.map { (gameKey, installedAt) ->
            DolphinInstalledTimeRecord(
                DolphinInstalledTimeKeyRecord(gameKey.gameId, gameKey.packageName),
                installedAt
            )
        }
    )
    // A rewrite is flagged when parsing failed or when the canonical text differs from raw, for
    // example after entries were dropped, trimmed or merged.
    return DolphinInstalledTimeCacheLoadResult(installedTimes, normalized, records == null || raw != normalized)
}

/**
 * 将游戏标记为未安装并重新计算其状态；导入类游戏重新追加到导入顺序末尾。
 */
internal fun markGameUninstalled(
    current: DolphinSpaceSnapshot,
    key: DolphinGameKey,
    updatedAtEpochMs: Long,
    recalculate: (DolphinGameState) -> DolphinGameState
): DolphinSpaceSnapshot? {
    // An unknown key yields null, so the caller has nothing to write.
    val state = current.games[key] ?: return null
    // Install, task, update, acceleration, running and failure fields are reset before recalculate
    // runs. The primaryAction of its result then decides the import ordering.
    val updated = recalculate(
        state.copy(
            installedAtEpochMs = 0L,
            task = TaskSnapshot(),
            installedInSpace = false,
            updateAvailable = false,
            accelerationState = AccelerationState.IDLE,
            running = false,
            lastFailure = null,
            updatedAtEpochMs = updatedAtEpochMs
        )
    )
    // All occurrences of the key are removed first, so the key ends up in importKeys at most once.
    // If the action is IMPORT, the key is appended at the end, so [a, k, b] becomes [a, b, k].
    val remainingKeys = current.importKeys.filter { it != key }
    // Adding the pair to games replaces the existing entry for this key.
    return current.copy(
        games = current.games + (key to updated),
        importKeys = if (updated.primaryAction == GameInstallAction.IMPORT) remainingKeys + key else remainingKeys
    )
}

/**
 * 标记已设置时清除它并返回新快照，否则返回 null。
 */
internal fun clearDirtyFlag(current: DolphinSpaceSnapshot): DolphinSpaceSnapshot? =
    if (current.dirty) current.copy(dirty = false) else null
