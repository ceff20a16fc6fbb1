package app.util2

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 辅助类，封装布尔值的读写。
 */
class SharedPrefsHelper(context: Context) {
    // SharedPreferences 文件名（当前未实际使用）
    private val prefsName = "QyTimSp"

    // SharedPreferences
    private val prefs: SharedPreferences? = context.getSharedPreferences("QyTimSp", Context.MODE_PRIVATE)

    // SharedPreferences.Editor（用于写值）
    private val editor: SharedPreferences.Editor? = prefs?.edit()

    /** 读取布尔值，prefs 为 null 时返回 false */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs?.getBoolean(key, defaultValue) ?: false
    }

    /** 写入布尔值，editor 为 null 时不执行任何操作 */
    fun putBoolean(key: String, value: Boolean) {
        // One editor is reused for every put. commit writes synchronously on the calling thread,
        // and its success result is dropped.
        editor?.putBoolean(key, value)?.commit()
    }
}
