package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * The SDK's JSON helpers over one Gson. Parsing never throws: text that is null, blank or
 * malformed gives null.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmField
    val instance: JsonUtils = this

    @JvmStatic
    fun toJson(src: Any?): String? = try {
        gson.toJson(src)
    } catch (e: Exception) {
        null
    }

    /** As [toJson]; a failure's message goes to [onError]. */
    fun toJson(src: Any?, onError: (String) -> Unit): String? = try {
        gson.toJson(src)
    } catch (e: Exception) {
        onError("toJson error:${e.message}")
        null
    }

    @JvmStatic
    fun toJsonString(src: Any?): String? = toJson(src)

    @JvmStatic
    fun serializeObject(src: Any?): String? = toJson(src)

    @JvmStatic
    fun listToJson(list: Collection<*>?): String? = toJson(list)

    @JvmStatic
    fun mapToJson(map: Map<*, *>?): String? = toJson(map)

    /** A value that is already text is returned as it is; anything else is serialised. */
    @JvmStatic
    fun jsonToString(src: Any?): String? = if (src == null || src is String) src as String? else toJson(src)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = parseType(json, clazz)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? = parseType(json, type)

    @JvmStatic
    fun <T> fromJson(json: String?, token: TypeToken<T>): T? = parseType(json, token.type)

    @JvmStatic
    fun <T> parse(json: String?, clazz: Class<T>): T? = parseType(json, clazz)

    @JvmStatic
    fun <T> parseJson(json: String?, clazz: Class<T>): T? = parseType(json, clazz)

    @JvmStatic
    fun <T> jsonToObj(json: String?, clazz: Class<T>): T? = parseType(json, clazz)

    @JvmStatic
    fun <T> toEntity(json: String?, clazz: Class<T>): T? = parseType(json, clazz)

    @JvmStatic
    fun <T> asObject(json: String?, clazz: Class<T>): T? = parseType(json, clazz)

    @JvmStatic
    fun <T> fromJsonByType(json: String?, token: TypeToken<T>): T? = parseType(json, token.type)

    @JvmStatic
    fun <T> fromJsonType(json: String?, token: TypeToken<T>): T? = parseType(json, token.type)

    @JvmStatic
    fun <T> parseWithType(json: String?, token: TypeToken<T>): T? = parseType(json, token.type)

    /** As [parse]; a failure's message goes to [onError]. */
    fun <T> parseObject(json: String?, clazz: Class<T>, onError: (String) -> Unit): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            onError("parseObject error:${e.message}")
            null
        }
    }

    @JvmStatic
    fun logException(e: Throwable) {
        e.printStackTrace()
    }

    private fun <T> parseType(json: String?, type: Type): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun parseJsonObject(json: String?): JSONObject? {
        if (json.isNullOrBlank()) return null
        return try {
            JSONObject(json)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun parseJSONObject(json: String?): JSONObject? = parseJsonObject(json)

    @JvmStatic
    fun parseObject(json: String?): JSONObject? = parseJsonObject(json)

    @JvmStatic
    fun toJsonObject(json: String?): JSONObject? = parseJsonObject(json)

    @JvmStatic
    fun toJSONObject(json: String?): JSONObject? = parseJsonObject(json)

    @JvmStatic
    fun asJSONObject(json: String?): JSONObject? = parseJsonObject(json)

    @JvmStatic
    fun parseJsonArray(json: String?): JSONArray? {
        if (json.isNullOrBlank()) return null
        return try {
            JSONArray(json)
        } catch (e: Exception) {
            null
        }
    }

    /** The object serialised and read back as a JSON array (null when it is no array). */
    @JvmStatic
    fun jsonToArr(src: Any?): JSONArray? = parseJsonArray(toJson(src))

    @JvmStatic
    fun jToStr(array: JSONArray?): String? = array?.toString()

    /**
     * Items joined with ",": each by what [transform] gives, or by its own text where that is
     * null.
     */
    @JvmStatic
    fun join(items: Iterable<*>?, transform: ((Any?) -> CharSequence?)?): String =
        items?.joinToString(",") { transform?.invoke(it) ?: it.toString() } ?: ""
}
