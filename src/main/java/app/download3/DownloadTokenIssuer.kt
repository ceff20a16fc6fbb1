/*
 * Issues per-game refresh tokens stamped with a rising generation, so only the newest token for a
 * key is current. A current token can block its key. While a key is blocked, no token is issued,
 * the generation cannot advance and isCurrent returns false, until releaseToken is called with the
 * blocking token. All methods synchronize on the instance.
 */
package app.download3

import app.download.TaskType
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal class DownloadTokenIssuer {
    private val generations = linkedMapOf<DolphinGameKey, Long>()
    private val blockedGenerations = linkedMapOf<DolphinGameKey, Long>()

    @Synchronized
    fun issueToken(key: DolphinGameKey, businessKey: String, taskType: TaskType): DownloadRefreshToken? {
        if (key in blockedGenerations) {
            return null
        }
        // Generations start at 1 and are never reset: two issues for one key give 1 and then 2,
        // which makes the first token stale.
        val generation = (generations[key] ?: 0L) + 1L
        generations[key] = generation
        return DownloadRefreshToken(
            key = key,
            businessKey = businessKey,
            taskType = taskType,
            generation = generation
        )
    }

    @Synchronized
    fun releaseToken(token: DownloadRefreshToken) {
        // A stale token cannot lift a block that a newer token placed.
        if (blockedGenerations[token.key] == token.generation) {
            blockedGenerations.remove(token.key)
        }
    }

    @Synchronized
    fun advanceGeneration(key: DolphinGameKey): Boolean {
        if (key in blockedGenerations) {
            return false
        }
        generations[key] = (generations[key] ?: 0L) + 1L
        return true
    }

    @Synchronized
    fun isCurrent(token: DownloadRefreshToken): Boolean {
        return generations[token.key] == token.generation && token.key !in blockedGenerations
    }

    @Synchronized
    fun isBlocked(key: DolphinGameKey): Boolean {
        return key in blockedGenerations
    }

    @Synchronized
    fun isBlockedBy(token: DownloadRefreshToken): Boolean {
        return generations[token.key] == token.generation &&
            blockedGenerations[token.key] == token.generation
    }

    @Synchronized
    fun blockToken(token: DownloadRefreshToken): Boolean {
        // Only the current token may block, and a block is never placed over an existing one.
        if (generations[token.key] != token.generation || token.key in blockedGenerations) {
            return false
        }
        blockedGenerations[token.key] = token.generation
        return true
    }
}
