/*
 * Wraps Gson and org.json so that parse and serialise errors never reach the caller: each method
 * catches the exception, reports it to ErrorReporter and returns null. fromJson, toJson and
 * parseObject are typed or renamed entry points onto fromJson2, toJson2 and toJsonObject. A new
 * Gson instance is built on every call.
 */
package app.util

import android.text.TextUtils

import com.google.gson.GsonBuilder

import java.lang.reflect.Type

import org.json.JSONObject

import com.google.gson.reflect.TypeToken

object JsonUtils {
    /**
     * Null or empty input gives null without reporting anything. When the target class's simple
     * name is "String", the raw text is returned unparsed, so fromJson2("abc", String::class.java)
     * gives "abc" instead of a Gson error.
     */
    fun fromJson2(json: String?, clazz: Class<*>): Any? {
        var result: Any?
        try {
            if (TextUtils.isEmpty(json)) {
                result = null
            } else {
                val simpleName: String = clazz.simpleName
                result = if (simpleName == "String") {
                    json
                } else {
                    result = GsonBuilder().create().fromJson(json, clazz as Type)
                    result
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            result = null
        }
        return result
    }

    /**
     * The element type comes from the TypeToken; Gson returns null for null input, and malformed
     * JSON is reported and also yields null.
     */
    fun parseList(json: String?, typeToken: TypeToken<*>): List<*>? {
        var result: List<*>?
        try {
            val gson = GsonBuilder().create()
            result =
                gson.fromJson<List<*>>(json, typeToken.type)
        } catch (e: java.lang.Exception) {
            ErrorReporter.logException(e)
            result = null
        }
        return result
    }

    fun toJsonObject(result: String?): JSONObject? {
        // Null or blank input returns null without reporting; only text that JSONObject rejects is
        // sent to ErrorReporter.
        return if (result != null && !result.isBlank()) {
            try {
                return JSONObject(result)
            } catch (e: Exception) {
                ErrorReporter.logException(e)
                null
            }
        } else {
            null
        }
    }

    /**
     * Gson writes a null src as the string "null", not as a Kotlin null.
     */
    fun toJson2(src: Any?): String? {
        var result: String?
        try {
            val gson = GsonBuilder().create()
            result = gson.toJson(src)
        } catch (e: java.lang.Exception) {
            ErrorReporter.logException(e)
            result = null
        }
        return result
    }

    fun listToJson(icons: List<*>?): String? {
        var result: String?
        try {
            val gson = GsonBuilder().create()
            result = gson.toJson(icons)
        } catch (e: java.lang.Exception) {
            ErrorReporter.logException(e)
            result = null
        }
        return result
    }

    /**
     * The cast is unchecked because of erasure, so a mismatched type fails at the caller's use of
     * the value, not here.
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return fromJson2(json, clazz) as T?
    }

    fun toJson(src: Any?): String? = toJson2(src)

    fun parseObject(json: String?): JSONObject? = toJsonObject(json)
}
