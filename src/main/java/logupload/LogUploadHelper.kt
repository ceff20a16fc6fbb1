package logupload

import java.io.File
import java.net.URLEncoder

/**
 * 额外日志(虚拟空间游戏日志)上传的辅助方法：筛选、快照、上传参数与清理。
 */
object LogUploadHelper {

    /**
     * 只保留存在且非空的文件
     */
    @JvmStatic
    fun filterLogFiles(files: List<File>?): List<File> = files?.filter { it.isFile && it.length() > 0 } ?: emptyList()

    /**
     * 把[source]复制到[dir]下作为上传用的快照，原文件不存在或为空时返回null
     */
    @JvmStatic
    fun createSnapshot(source: File, dir: File): LogSnapshot? {
        if (!source.isFile || source.length() <= 0) return null
        val length = source.length()
        val lastModified = source.lastModified()
        if (!dir.isDirectory && !dir.mkdirs()) return null
        val copy = File(dir, "${System.currentTimeMillis()}_${source.name}")
        return try {
            source.copyTo(copy, overwrite = true)
            LogSnapshot(source, copy, length, lastModified)
        } catch (e: Exception) {
            copy.delete()
            null
        }
    }

    /**
     * 删除快照；上传成功且原文件自快照后未变化时一并删除原文件
     */
    @JvmStatic
    fun cleanupSnapshot(snapshot: LogSnapshot, uploadSucceeded: Boolean): LogCleanupResult {
        val source = snapshot.sourceFile
        val unchanged = source.isFile && source.length() == snapshot.sourceLength && source.lastModified() == snapshot.sourceLastModified
        val sourceDeleted = uploadSucceeded && unchanged && source.delete()
        val snapshotDeleted = !snapshot.snapshotFile.exists() || snapshot.snapshotFile.delete()
        return LogCleanupResult(sourceDeleted, snapshotDeleted)
    }

    /**
     * 上传地址的子路径：以查询参数带上原日志文件名
     */
    @JvmStatic
    fun buildSubUrl(sourceFileName: String): String = "?file_name=" + URLEncoder.encode(sourceFileName, "UTF-8")

    /**
     * 上传的表单参数：调用方的参数，加上日志来源
     */
    @JvmStatic
    fun buildUploadParams(params: Map<String, String>): Map<String, String> =
        LinkedHashMap(params).apply { putIfAbsent("log_source", "virtual_space") }
}
