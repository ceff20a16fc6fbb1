package unnamed

import android.content.Context

/**
 * The SDK's own settings, one SharedPreferences file shared by its app and service sides. Every
 * value is kept as text, so a key written with one type can be read with another (a missing or
 * unparsable value reads as the type's default: "" / 0 / false). A null context reads defaults
 * and writes nothing.
 */
object SpUtils {
    private const val FILE_NAME = "QySdkSp"

    const val ACC_FLAGS_KEY = "ACC_FLAGS_KEY"
    const val ACC_STATE_KEY = "ACC_STATE_KEY"
    const val ACC_STATE_DEFAULT = false
    const val FORCE_OFFLINE_KEY = "FORCE_OFFLINE_KEY"
    const val PURE_FORCE_OFFLINE_KEY = "PURE_FORCE_OFFLINE_KEY"
    /** The service may start: the start environment flag the SDK sets before it starts the VPN service. */
    const val SERVICE_ALIVE_KEY = "start_env"
    const val API_DUP_FORCE_NORMAL_STATUS_KEY = "API_DUP_FORCE_NORMAL_STATUS_KEY"
    const val ON_SYS_PURE_CLOSE_FLAG = "ON_SYS_PURE_CLOSE_FLAG"
    const val ON_SYS_VPN_CLOSE_FLAG = "ON_SYS_VPN_CLOSE_FLAG"
    const val KeyPreAccPreFrontFailure = "KeyPreAccPreFrontFailure"
    const val vpnDeadFlagKey = "vpnDeadFlagKey"
    const val proxyDeadFlagKey = "proxyDeadFlagKey"
    const val pureServiceFlagKey = "pureServiceFlagKey"
    const val pureAccCheckKey = "pureAccCheckKey"
    const val pureReplyFailureTimestamp = "pureReplyFailureTimestamp"
    const val replyPureSuccessTimestamp = "replyPureSuccessTimestamp"
    const val start_env = "start_env"

    private fun prefs(context: Context?) =
        context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(context: Context?, key: String, value: Any?) {
        val editor = prefs(context)?.edit() ?: return
        if (value == null) editor.remove(key) else editor.putString(key, value.toString())
        editor.apply()
    }

    @JvmStatic
    fun putString(context: Context?, key: String, value: String?) = put(context, key, value)

    @JvmStatic
    fun putInt(context: Context?, key: String, value: Int) = put(context, key, value)

    @JvmStatic
    fun putLong(context: Context?, key: String, value: Long) = put(context, key, value)

    @JvmStatic
    fun putBoolean(context: Context?, key: String, value: Boolean) = put(context, key, value)

    @JvmStatic
    fun getString(context: Context?, key: String): String = prefs(context)?.all?.get(key)?.toString() ?: ""

    @JvmStatic
    fun get(context: Context?, key: String): String = getString(context, key)

    @JvmStatic
    fun getInt(context: Context?, key: String): Int = getString(context, key).trim().toIntOrNull() ?: 0

    @JvmStatic
    fun getLong(context: Context?, key: String): Long = getString(context, key).trim().toLongOrNull() ?: 0L

    /** True for "true" and for a flag written as the number 1. */
    @JvmStatic
    fun getBoolean(context: Context?, key: String): Boolean = getString(context, key).trim().let { it.toBoolean() || it == "1" }

    @JvmStatic
    fun readBoolean(context: Context?, key: String): Boolean = getBoolean(context, key)

    /** A flag is set once true was written under its key. */
    @JvmStatic
    fun isFlagSet(context: Context?, key: String): Boolean = getBoolean(context, key)

    @JvmStatic
    fun contains(context: Context?, key: String): Boolean = prefs(context)?.contains(key) ?: false

    @JvmStatic
    fun remove(context: Context?, key: String) {
        prefs(context)?.edit()?.remove(key)?.apply()
    }

    @JvmStatic
    fun removeValues(context: Context?, vararg keys: String) {
        val editor = prefs(context)?.edit() ?: return
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
