package com.qy.log.recorder

/**
 * 日志记录与上传配置(在Application中交给[AppStorage.init])
 *
 * @param debug 是否输出调试信息
 * @param isShowFloatBtn 是否显示日志上传悬浮按钮
 * @param isRecordLog 是否把日志写入文件
 * @param maxLogFileCount 最多保留的日志文件个数(每天一个文件)
 * @param defaultTag 日志的默认标签
 * @param baseUrl 日志上传服务地址
 * @param path 日志上传接口路径
 */
class LogUploadConfig(
    private val debug: Boolean = false,
    val isShowFloatBtn: Boolean = false,
    val isRecordLog: Boolean = true,
    val maxLogFileCount: Int = 200,
    val defaultTag: String = "QyLog",
    val baseUrl: String? = null,
    val path: String? = null
) {
    fun isDebug(): Boolean = debug

    /**
     * 日志上传的完整地址(可附加子路径)
     */
    fun uploadUrl(subUrl: String? = null): String = (baseUrl ?: "").trimEnd('/') + (path ?: "") + (subUrl ?: "")
}
