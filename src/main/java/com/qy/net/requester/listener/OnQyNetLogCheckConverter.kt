package com.qy.net.requester.listener

/**
 * 日志检测转换器：输出前对日志内容进行转换，返回null或空白则不输出
 */
interface OnQyNetLogCheckConverter {

    /**
     * @param logStr 原始日志内容
     * @return 转换后的日志内容
     */
    fun onCheckConvert(logStr: String?): String?
}
