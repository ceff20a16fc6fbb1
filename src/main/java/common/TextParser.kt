package common

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads values out of JSON text.
 */
object TextParser {

    /**
     * The field [key] of the JSON object in [json], as text; [default] when [json] is not a JSON
     * object or has no such field.
     */
    @JvmStatic
    fun getField(json: String?, key: String, default: String?): String? {
        if (json.isNullOrEmpty()) return default
        return try {
            val obj = JSONObject(json)
            if (obj.has(key) && !obj.isNull(key)) obj.get(key).toString() else default
        } catch (e: JSONException) {
            default
        }
    }
}
