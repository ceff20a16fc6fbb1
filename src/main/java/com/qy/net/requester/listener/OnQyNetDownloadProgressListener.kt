package com.qy.net.requester.listener

/**
 * 文件下载进度监听器
 */
interface OnQyNetDownloadProgressListener {

    /**
     * @param isCompleted 是否下载完成
     * @param curProgress 当前进度(0-100)
     * @param progressFormat 格式化后的进度文字
     * @param curDownloaded 已下载字节数
     * @param total 总字节数(未知为-1)
     */
    fun onProgress(isCompleted: Boolean, curProgress: Double, progressFormat: String?, curDownloaded: Long, total: Long)
}
