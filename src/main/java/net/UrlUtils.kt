package net

/**
 * 网址整理
 */
object UrlUtils {

    /**
     * 去掉首尾空白和末尾多余的斜杠，例如 " https://a.b/log/ " 得到 "https://a.b/log"
     */
    @JvmStatic
    fun format(url: String): String = url.trim().trimEnd('/')
}
