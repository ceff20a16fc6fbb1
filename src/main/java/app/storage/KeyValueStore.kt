package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The app's key-value settings, kept in one SharedPreferences file. Strings, booleans, ints,
 * longs and floats are stored as they are; any other value is stored as JSON together with its
 * class name, so it can be read back typed ([get] with a default) or untyped ([get] by key).
 * [of] must be called once (App does it) before anything is read or written.
 */
object KeyValueStore {
    private const val FILE_NAME = "KeyValueStore"
    private const val CLASS_SUFFIX = "@class"

    @PublishedApi
    internal val gson = Gson()

    private var appContext: Context? = null

    @PublishedApi
    internal val prefs: SharedPreferences
        get() = checkNotNull(appContext) { "KeyValueStore.of(context) was not called" }
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun of(context: Context): KeyValueStore {
        appContext = context.applicationContext ?: context
        return this
    }

    /** Opens the file so that later reads don't wait for the disk. */
    fun init() {
        prefs.all
    }

    fun getInstance(): KeyValueStore = this

    fun contains(key: String): Boolean = prefs.contains(key)

    fun remove(key: String) {
        prefs.edit().remove(key).remove(key + CLASS_SUFFIX).apply()
    }

    fun delete(key: String) = remove(key)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit().remove(key + CLASS_SUFFIX)
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, gson.toJson(value)).putString(key + CLASS_SUFFIX, value.javaClass.name)
        }
        editor.apply()
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun putLong(key: String, value: Long) = put(key, value)

    fun putObject(key: String, value: Any?) = put(key, value)

    fun getString(key: String, default: String? = ""): String? = prefs.getString(key, default)

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    /** Reads a value without knowing its type: objects come back as the class they were put as. */
    fun get(key: String): Any? {
        val raw = prefs.all[key] ?: return null
        val className = prefs.getString(key + CLASS_SUFFIX, null) ?: return raw
        return try {
            gson.fromJson(raw as String, Class.forName(className))
        } catch (e: Exception) {
            null
        }
    }

    fun getObject(key: String): Any? = get(key)

    fun <T> getObject(key: String, clazz: Class<T>): T? = read(key, clazz)

    inline fun <reified T> get(key: String, default: T): T =
        read(key, object : TypeToken<T>() {}.type) ?: default

    inline fun <reified T> getOrDefault(key: String, default: T): T = get(key, default)

    inline fun <reified T> getObject(key: String, default: T): T = get(key, default)

    @PublishedApi
    internal fun <T> read(key: String, type: Type): T? {
        val raw = prefs.all[key] ?: return null
        val isJson = prefs.contains(key + CLASS_SUFFIX)
        @Suppress("UNCHECKED_CAST")
        return try {
            if (!isJson && (type !is Class<*> || !type.isInstance(raw)) && raw is String &&
                type != String::class.java
            ) {
                gson.fromJson<T>(raw, type)
            } else if (isJson) {
                gson.fromJson<T>(raw as String, type)
            } else {
                raw as T
            }
        } catch (e: Exception) {
            null
        }
    }
}
