/*
 * Runs a space API call through QyNetRequester against VirtualSpaceConfig.BASE_URL, logs start and
 * end stages with EventReporter, and hands every outcome to the caller as a DolphinResult. The
 * caller's lambda picks the DolphinSpaceApiService method. String bodies that come back are turned
 * into results by ResponseParser.parseBody using this instance's Gson. Transport failures skip
 * parsing and become a Failure whose code is the numeric error code as a string.
 */
package app.space

import com.google.gson.Gson
import com.qy.net.requester.QyNetRequester
import dolphin.telemetry.EventReporter
import java.lang.reflect.Type
import mobi.welrano.accelerator.dolphinspace.net.DolphinSpaceApiService

/**
 * 海豚空间领域仓库。
 *
 * 提供请求执行器 [executeRequest] 与结果解析。
 *
 * ## 错误语义
 * - 错误（结构化）：响应包含 `err_code` 字段（DolphinStructuredErrDto）。
 * - 错误（单字段）：响应包含 `error_msg` 字段（DolphinSimpleErrDto）。
 * - 其余响应按目标类型反序列化。
 *
 * @property gson 解析所用 Gson
 * @property spaceEnabled 海豚空间开关；false 时直接返回 `SPACE_DISABLED`
 */
class DolphinSpaceRequester(
    private val gson: Gson = Gson(),
    private val spaceEnabled: Boolean = true,
) {

    /** Repository 层请求封装，统一处理 disabled/telemetry/parseResponse。 */
    fun <T> executeRequest(
        capability: String,
        type: Type,
        request: (DolphinSpaceApiService) -> Any,
        callback: (DolphinResult<T>) -> Unit
    ) {
        // When disabled, the callback runs at once on the calling thread with http code 0, and no
        // network or telemetry call is made.
        if (!spaceEnabled) {
            callback(DolphinResult.Failure("SPACE_DISABLED", "海豚空间未启用", 0, capability))
        }
        else
        {
            // The start time is taken before the request so that both callbacks can report elapsed
            // milliseconds.
            val startAt = System.currentTimeMillis()
            EventReporter.logStage("space_network", capability, "start")
            QyNetRequester.instance.execNetApiRequest(
                DolphinSpaceApiService::class.java,
                object : QyNetRequester.QyNetRequesterProvideMethod<DolphinSpaceApiService, Any>{
                    // Returns the caller's lambda result unchanged; this is the only place the
                    // service instance is used.
                    override fun onQyNetRequesterProvideMethod(retrofitService: DolphinSpaceApiService): Any {
                        return request(retrofitService)
                    }
                },
                VirtualSpaceConfig.BASE_URL,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                null,
                null,

                object : QyNetRequester.QyNetRequesterAllCallback<String>{
                    override fun onSuccess(
                        data: String?,
                        reqFlagParam: Any?
                    ) {
                        // The stage is logged as success only when parsing yields Success. A
                        // parse-level Failure (empty body, err_code, error_msg or bad JSON) is
                        // logged as failure even though the transport succeeded, and the Failure's
                        // message is passed as errorCode.
                        val result = parseResponse<T>(data, type, capability)
                        val durationMs = (System.currentTimeMillis() - startAt)
                        EventReporter.logStage(
                            "space_network", capability,
                            if (result is DolphinResult.Success<*>) "success" else "failure",
                            durationMs = durationMs,
                            errorCode = (result as? DolphinResult.Failure)?.message.orEmpty(),
                        )
                        callback(result)
                    }

                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpCode: Int,
                        reqFlagParam: Any?
                    ): Boolean {
                        EventReporter.logStage(
                            "space_network",
                            capability,
                            "failure",
                            mapOf("http_code" to httpCode),
                            errCode.toString(),
                            System.currentTimeMillis() - startAt
                        )
                        // The displayed message is sanitized: blank or HTML text becomes a generic
                        // notice and long text is cut to 160 characters. The untouched errMsg, or
                        // an empty string when it is null, is kept as the last argument.
                        callback(DolphinResult.Failure(errCode.toString(), sanitizeMessage(errMsg), httpCode, capability, errMsg ?: ""))
                        return false
                    }

                }
            )
        }
    }

    /**
     * Passes this instance's Gson along, so the Gson given to the constructor decides how target
     * types are deserialized.
     */
    private fun <T> parseResponse(
        body: String?,
        type: Type,
        capability: String
    ): DolphinResult<T> {
        return ResponseParser.parseBody(gson, body, type, capability)
    }

}
