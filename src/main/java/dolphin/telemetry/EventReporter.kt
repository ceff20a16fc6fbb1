/*
 * Sends telemetry in two ways: a JSON line prefixed with DolphinSpace goes to Logger, and click
 * events go through AccelManager with a JSON extra string. Caller maps pass through
 * LogRedactor.sanitize and are added after the fixed keys, so a caller key such as result
 * overwrites the fixed value. One Gson instance serializes both payloads.
 */
package dolphin.telemetry

import app.storage2.Logger
import app.util.AccelManager
import com.google.gson.Gson
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForClick

internal object EventReporter {
    private val gson = Gson()

    fun logStage(
        operation: String,
        stage: String,
        result: String,
        context: Map<String, Any?> = emptyMap(),
        errorCode: String = "",
        durationMs: Long? = null,
    ) {
        // linkedMapOf keeps insertion order, so the fixed keys lead the logged JSON.
        val payload = linkedMapOf<String, Any?>(
            "operation" to operation,
            "stage" to stage,
            "result" to result,
        )
        payload.putAll(LogRedactor.sanitize(context))
        // Blank codes are omitted; others get the same text redaction as string context values.
        if (errorCode.isNotBlank()) {
            payload["error_code"] = LogRedactor.redactText(errorCode)
        }
        // A negative duration is logged as 0.
        durationMs?.let { payload["duration_ms"] = it.coerceAtLeast(0L) }
        Logger.log("$LOG_PREFIX ${gson.toJson(payload)}")
    }

    fun reportClick(
        eventName: String,
        gameId: Long? = null,
        sourcePage: String = "",
        fields: Map<String, Any?> = emptyMap(),
    ) {
        val extra = linkedMapOf<String, Any?>()
        // source_page is set before the caller's fields, so a fields entry with that key replaces
        // it.
        if (sourcePage.isNotBlank()) extra["source_page"] = sourcePage
        extra.putAll(LogRedactor.sanitize(fields))
        AccelManager.reportEvent(
            BeanAppEventForClick(
                click_name = eventName,
                action_extra_info = BaseAppEventInfo.ActionExtraInfo(
                    // Only ids that are positive and fit in an Int are reported.
                    game_id = gameId?.takeIf { it in 1..Int.MAX_VALUE.toLong() }?.toInt(),
                    data = gson.toJson(extra),
                ),
            ),
        )
    }

    private const val LOG_PREFIX = "DolphinSpace"
}
