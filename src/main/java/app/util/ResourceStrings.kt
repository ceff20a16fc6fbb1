package app.util

import androidx.annotation.StringRes
import com.blankj.utilcode.util.StringUtils

/**
 * Strings of the app's resources, read through the application that Utils.init was given.
 */
object ResourceStrings {

    fun getString(@StringRes id: Int): String = StringUtils.getString(id)

    fun getString(@StringRes id: Int, vararg args: Any?): String = StringUtils.getString(id, *args)

    fun get(@StringRes id: Int): String = getString(id)

    fun formatString(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)

    fun getFormattedString(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)
}

fun getResString(@StringRes id: Int): String = ResourceStrings.getString(id)

fun Int.res2String(): String = ResourceStrings.getString(this)
