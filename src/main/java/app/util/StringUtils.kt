package app.util

object StringUtils {

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    fun endsWith(text: CharSequence?, suffix: CharSequence?): Boolean =
        text != null && suffix != null && text.endsWith(suffix)

    fun replace(text: String?, target: String, replacement: String): String? = text?.replace(target, replacement)
}

fun String?.isSameText(other: String?): Boolean = this == other
