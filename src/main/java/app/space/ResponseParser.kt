/*
 * Turns a raw response body into a DolphinResult, checking for two error shapes before
 * deserializing to the requested type. Any exception thrown while parsing or deserializing is
 * caught and reported as PARSE_ERROR, so callers get a result rather than an exception. Every
 * Failure built here uses http code 200, because each one describes a body that did arrive.
 */
package app.space

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type
import mobi.welrano.accelerator.dolphinspace.net.DolphinSimpleErrDto
import mobi.welrano.accelerator.dolphinspace.net.DolphinStructuredErrDto

internal object ResponseParser {

    private fun <T> fromJsonElement(
        gson: Gson,
        root: JsonElement,
        type: Type
    ): DolphinResult<T> {
        val parsed = gson.fromJson<T>(root, type)
        return DolphinResult.Success(parsed)
    }

    fun <T> parseBody(
        gson: Gson,
        body: String?,
        type: Type,
        capability: String
    ): DolphinResult<T> {
        val raw = body.orEmpty()
        // Null and whitespace-only bodies fail here without reaching the JSON parser.
        if (raw.isBlank()) {
            return DolphinResult.Failure("EMPTY_BODY", "空间接口返回为空", 200, capability)
        }

        return runCatching {
            val root = JsonParser.parseString(raw)
            
            // err_code is checked before error_msg, so an object holding both counts as a
            // structured error. Arrays and primitives skip both checks.
            if (root.isJsonObject) {
                val json = root.asJsonObject

                // 1) 结构化错误：err_code
                if (json.has("err_code")) {
                    val dto = gson.fromJson(root, DolphinStructuredErrDto::class.java)
                    // A blank or missing errCode falls back to PROTOCOL_ERROR, and a blank errMsg
                    // falls back to a generic message. The raw errMsg is kept last, even when it
                    // is empty.
                    DolphinResult.Failure(
                        dto.errCode.orEmpty().takeUnless { it.isBlank() } ?: "PROTOCOL_ERROR",
                        dto.errMsg.orEmpty().takeUnless { it.isBlank() }
                            ?: "空间接口请求失败",
                        200,
                        capability,
                        dto.errMsg.orEmpty()
                    )
                } else if (json.has("error_msg")) {
                    // 2) 单字段错误：error_msg
                    val dto = gson.fromJson(root, DolphinSimpleErrDto::class.java)
                    // The server's error_msg is never the displayed message; it is kept only as
                    // the raw detail.
                    DolphinResult.Failure(
                        "PROTOCOL_ERROR",
                        "空间接口请求失败",
                        200,
                        capability,
                        dto.errorMsg.orEmpty()
                    )
                } else {
                    // 3) 正常数据：直接反序列化到目标类型
                    fromJsonElement(gson, root, type)
                }
            } else {
                // 非对象，直接尝试解析为目标类型
                fromJsonElement(gson, root, type)
            }
        }.getOrElse { throwable ->
            DolphinResult.Failure(
                "PARSE_ERROR",
                "空间接口响应解析失败",
                200,
                capability,
                throwable.message.orEmpty()
            )
        }
    }
}
