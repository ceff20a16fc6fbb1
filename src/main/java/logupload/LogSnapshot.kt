package logupload

import java.io.File

/**
 * 待上传日志的快照：上传的是[snapshotFile](复制品)，[sourceFile]为仍在写入的原文件。
 * [sourceLength]/[sourceLastModified]记录复制时原文件的状态，用于判断上传后原文件是否变化。
 */
class LogSnapshot(
    val sourceFile: File,
    val snapshotFile: File,
    val sourceLength: Long,
    val sourceLastModified: Long
)

/**
 * 快照清理结果
 */
class LogCleanupResult(val sourceDeleted: Boolean, val snapshotDeleted: Boolean)
