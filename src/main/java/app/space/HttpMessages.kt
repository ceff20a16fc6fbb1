package app.space

import app.util.SystemInfo

internal fun buildUserAgent(
    drataLorVersionName: String?,
    systemInfo: SystemInfo,
    androidSdkInt: Int
): String {
    // Only a brand that is exactly "harmonyOs" reports its own name and version. Every other brand
    // reports Android with the SDK int, e.g. "DrataLor/1.2/Android/33".
    val (runtimeOsName, runtimeOsVersion) = if (systemInfo.osBrand == "harmonyOs") {
        systemInfo.osBrand to systemInfo.osVersion
    } else {
        "Android" to androidSdkInt.toString()
    }
    return "DrataLor/$drataLorVersionName/$runtimeOsName/$runtimeOsVersion"
}

/**
 * Blank text and HTML pages get a generic retry message. Other text is kept on one line and cut to
 * 160 chars.
 */
internal fun sanitizeMessage(message: String?): String {
    val normalized = message.orEmpty().replace('\n', ' ').replace('\r', ' ').trim()
    val looksLikeHtml = normalized.contains("<!doctype", ignoreCase = true) ||
        normalized.contains("<html", ignoreCase = true) ||
        normalized.contains("<body", ignoreCase = true)
    return when {
        normalized.isBlank() -> "空间服务暂不可用，请稍后重试"
        looksLikeHtml -> "空间服务暂不可用，请稍后重试"
        normalized.length > 160 -> normalized.take(160)
        else -> normalized
    }
}
