/*
 * Deletes one game in a fixed order: validate state, check installing, stop acceleration, query
 * install, stop it if running, uninstall, then remove it from the repository. stage is set before
 * each step, so a failure is logged to telemetry with the step where it happened, and the user
 * gets a short message. release runs in finally only once the installing check has passed.
 */
@file:JvmName("DolphinGameDeletion")

package mobi.dalbemex.dolphinspace.ui

import app.dolphin.DolphinGameState
import app.download.GameInstallAction
import app.download.TaskState
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import dolphin.telemetry.EventReporter

/**
 * Any busy task state blocks deletion; otherwise a game whose primary action is IMPORT is still
 * refused.
 */
fun isDeletable(state: DolphinGameState): Boolean {
    return when (state.task.state) {
        TaskState.WAITING,
        TaskState.RUNNING,
        TaskState.VERIFYING,
        TaskState.INSTALLING -> false
        else -> state.primaryAction != GameInstallAction.IMPORT
    }
}

fun deleteGame(
    key: DolphinGameKey,
    operations: DolphinGameOperations
): DolphinGameDeleteResult {
    var stage = "validate_state"
    var acquired = false
    return try {
        val state = operations.findState(key)
            ?: return DolphinGameDeleteResult.Rejected("游戏状态已变化")
        if (!isDeletable(state)) {
            return DolphinGameDeleteResult.Rejected("当前状态暂不可删除")
        }
        // acquired is set only after this check, so the rejections above return without calling
        // release.
        if (!operations.isNotInstalling(key)) {
            return DolphinGameDeleteResult.Rejected("游戏正在安装，请稍后再试")
        }
        acquired = true

        stage = "stop_acceleration"
        operations.stopAcceleration(key)

        // The package name comes from the freshly found state's definition, not from the key
        // passed in.
        val packageName = state.definition.key.packageName
        stage = "query_installed"
        val installed = operations.queryInstalled(packageName)
            .getOrElse { return reportFailure(key, stage, it, "查询安装状态失败") }
        // A game that is not installed skips straight to repository removal.
        if (installed) {
            stage = "query_running"
            val running = operations.queryRunning(packageName)
                .getOrElse { return reportFailure(key, stage, it, "查询运行状态失败") }
            if (running) {
                stage = "stop_game"
                operations.stopGame(packageName)
                    .onFailure { return reportFailure(key, stage, it, "停止游戏失败") }
            }
            stage = "uninstall"
            operations.uninstall(packageName)
                .onFailure { return reportFailure(key, stage, it, "卸载游戏失败") }
        }

        stage = "complete_repository"
        operations.removeFromRepository(key)
        DolphinGameDeleteResult.Deleted
    } catch (error: Throwable) {
        // Catches anything the operations throw and reports it under the last stage that was set.
        reportFailure(key, stage, error, "删除失败")
    } finally {
        if (acquired) {
            operations.release(key)
        }
    }
}

private fun reportFailure(
    key: DolphinGameKey,
    stage: String,
    error: Throwable,
    fallbackMessage: String
): DolphinGameDeleteResult {
    // Provider errors supply their own codes; for any other error, the exception class name is
    // logged as the code.
    val providerError = error as? ProviderErrorException
    EventReporter.logStage(
        "game_delete",
        stage,
        "failure",
        mapOf(
            "game_id" to key.gameId,
            "package_name" to key.packageName,
            "diagnostic_message" to error.message,
            "provider_code" to providerError?.providerCode
        ),
        providerError?.errorCode ?: error.javaClass.simpleName
    )
    return DolphinGameDeleteResult.Failed(summarizeMessage(error.message, fallbackMessage))
}

/**
 * URLs end at whitespace and become <url>, and newlines become spaces. A 300-char message keeps
 * only its first 160 chars. Null or blank input gives the fallback.
 */
private fun summarizeMessage(message: String?, fallback: String): String {
    return message.orEmpty()
        .replace(Regex("https?://[^\\s]+"), "<url>")
        .replace('\n', ' ')
        .take(160)
        .ifBlank { fallback }
}
