/*
 * Copies files and directory trees byte for byte, and counts their contents. copyRecursively walks
 * a source tree depth first, creating target directories, streaming each regular file through a 1
 * KB buffer and then reporting the target path. copyAsync sends a lone file to the given
 * ExecutorService through copyFileWithCallback. For a directory, it copies the children
 * synchronously on the calling thread with copyRecursively. countFiles and countEntries recurse
 * the same way, counting regular files or all entries.
 */
package app.util2

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService

/**
 * 文件复制工具类，提供同步与异步文件/目录递归复制能力。
 *
 * 功能说明：
 * - 递归复制文件或目录（[copyRecursively]）
 * - 异步文件复制（[copyAsync]）
 * - 统计目录/文件数量（[countFiles], [countEntries]）
 * - 线程安全的目录确保（[ensureDirectory]）
 *
 */
object FileUtils {
    /**
     * 递归复制文件或目录。
     *
     * @param sourceLocation 源文件或目录
     * @param targetLocation 目标位置
     * @param onFileCopied   文件复制完成后的回调（传入目标文件路径），null 表示不回调
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyRecursively(sourceLocation: File, targetLocation: File, onFileCopied: ((String) -> Unit)?) {
        // A path that is neither a directory nor a regular file, such as a missing one, matches no
        // branch, so nothing is copied and the callback is not called.
        if (sourceLocation.isDirectory) {
            if (!targetLocation.exists()) {
                // The mkdirs result is not checked; if creation fails, the FileOutputStream opened
                // for a child throws IOException to the caller.
                targetLocation.mkdirs()
            }
            // listFiles returns null on an I/O error, which is treated like an empty directory.
            val listFiles = sourceLocation.listFiles()
            if (listFiles != null) {
                for (element in listFiles) {
                    copyRecursively(
                        element,
                        File(targetLocation, element.name),
                        onFileCopied
                    )
                }
            }
        } else if (sourceLocation.isFile) {
            // use closes both streams even when read or write throws; FileOutputStream truncates
            // an existing target file.
            FileInputStream(sourceLocation).use { fis ->
                FileOutputStream(targetLocation).use { fos ->
                    val buffer = ByteArray(1024)
                    while (true) {
                        val length = fis.read(buffer)
                        // read returns -1 at end of stream; a zero count is treated as the end as
                        // well.
                        if (length <= 0) break

                        fos.write(buffer, 0, length)
                    }
                }
            }
            // Runs once per regular file, after both streams are closed, and never for
            // directories.
            onFileCopied?.invoke(targetLocation.path)
        }
    }
    /**
     * 复制单个文件，完成后（无论成功与否）回调目标文件路径。
     *
     * @param sourceFile  源文件
     * @param targetFile  目标文件
     * @param shouldCopy  为 true 时复制完成后删除源文件
     * @param callback    操作结束后的回调
     */
    private fun copyFileWithCallback(
        sourceFile: File,
        targetFile: File,
        shouldCopy: Boolean,
        callback: ((String) -> Unit)?,
    ) {
        // Errors from opening, copying or deleting are printed rather than thrown, so they never
        // reach the executor's caller.
        try {
            FileInputStream(sourceFile).use { fis ->
                FileOutputStream(targetFile).use { fos ->
                    val buffer = ByteArray(1024)
                    while (true) {
                        val length = fis.read(buffer)
                        if (length <= 0) break

                        fos.write(buffer, 0, length)
                    }
                }
            }
            // The source is deleted only after both streams closed without error; the delete
            // result is ignored.
            if (shouldCopy) {
                sourceFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // finally runs after success and failure alike, so the callback gets the target path
            // either way and cannot tell them apart.
            callback?.invoke(targetFile.path)
        }
    }

    /** 递归统计目录下的文件数量（不包含子目录） */
    @JvmStatic
    fun countFiles(dirPath: String?): Int {
        val fileOrDir = File(dirPath)

        // A regular file or a missing path gives 0, whereas countEntries gives 1 for a file.
        if (!fileOrDir.isDirectory) return 0

        var count = 0
        val listFiles = fileOrDir.listFiles()
        if (listFiles != null) {
            for (element in listFiles) {
                if (element.isFile) {
                    count += 1
                } else {
                    // A directory with x.txt and sub/ holding y.txt and z.txt counts 1 + 2 = 3.
                    count += countFiles(element.path)
                }
            }
        }
        return count
    }

    /** 统计目录或文件的总条目数（含自身与所有子项） */
    @JvmStatic
    fun countEntries(dirPath: String?): Int {
        // Starts at 1 for the entry itself; the tree above gives 1 + 1 + 1 + 2 = 5.
        var count = 1
        val fileOrDir = File(dirPath)
        if (fileOrDir.isFile) return count

        // A path that is neither a file nor a directory counts 0, not 1.
        if (!fileOrDir.isDirectory) {
            return 0
        }
        val listFiles = fileOrDir.listFiles()
        if (listFiles != null) {
            for (element in listFiles) {
                count += countEntries(element.path)
            }
        }
        return count
    }

    /** 线程安全地创建目录（加锁后再次检查，确保目录存在） */
    @Synchronized
    private fun ensureDirectory(folder: File) {
        // The check and mkdirs run under the FileUtils object's monitor, so concurrent callers
        // pass through one at a time.
        if (!folder.exists()) {
            folder.mkdirs()
        }
    }
    /**
     * 复制文件/目录：源为目录时同步递归复制其内容，否则在线程池中复制该文件。
     *
     * @param sourceLocation   源文件或目录
     * @param targetLocation   目标位置
     * @param deleteSourceFile 复制完成后是否删除源文件（仅对单个文件生效）
     * @param executorService  线程池
     * @param onFileCopied     每个文件操作完成后的回调
     */
    @Throws(IOException::class)
    fun copyAsync(
        sourceLocation: File,
        targetLocation: File,
        deleteSourceFile: Boolean,
        executorService: ExecutorService,
        onFileCopied: ((String) -> Unit)?,
    ) {
        if (sourceLocation.isDirectory) {
            if (!targetLocation.exists()) {
                // This first check is unlocked; ensureDirectory checks again under the lock.
                ensureDirectory(targetLocation)
            }
            val listFiles = sourceLocation.listFiles()
            if (listFiles != null) {
                for (element in listFiles) {
                    // Children are copied on the calling thread, so this branch ignores
                    // deleteSourceFile and executorService and lets IOException propagate.
                    copyRecursively(
                        element,
                        File(targetLocation, element.name),
                        onFileCopied
                    )
                }
            }
            return
        }
        // Returns before the copy finishes; completion is signalled only through onFileCopied.
        executorService.execute {
            copyFileWithCallback(
                sourceLocation,
                targetLocation,
                deleteSourceFile,
                onFileCopied
            )
        }
    }
}
