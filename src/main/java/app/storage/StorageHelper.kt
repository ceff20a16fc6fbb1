package app.storage

import android.content.Context
import android.content.Intent
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ExecutorService

/**
 * Apart from the debug flag it holds no state; every operation takes a caller-supplied Context.
 */
object StorageHelper {

    private var debugEnabled = false

    /**
     * Copies a file from [sourceFilePath] to [targetDocumentFile]
     *
     * @return true when the copy succeeded
     */
    fun copyFileToDocument(
        context: Context,
        sourceFilePath: String,
        targetDocumentFile: DocumentFile
    ): Boolean {
        logDebug("QyStorageExtHelperLog-->copyFileToDocument: $sourceFilePath     ${targetDocumentFile.uri}")

        try {
            val sourceFile = File(sourceFilePath)
            if (!sourceFile.exists()) {
                logError("QyStorageExtHelperLog-->copyFileToDocument-->source file not exists")
                return false
            }

            // Rejects a target that does not exist, so it must be created before this call.
            if (!targetDocumentFile.exists() && !targetDocumentFile.isFile) {
                logError("QyStorageExtHelperLog-->copyFileToDocument-->target file not exists")
                return false
            }

            // File -> DocumentFile
            val inputStream = FileInputStream(sourceFile)
            // A null stream means nothing is copied and the call returns false.
            val outputStream = try {
                context.contentResolver.openOutputStream(targetDocumentFile.uri)
            } catch (e: Exception) {
                inputStream.close()
                throw e
            }

            if (outputStream != null) {
                // Copies in 8192-byte chunks, so a 20000-byte file takes reads of 8192, 8192 and
                // 3616 bytes.
                inputStream.use { input ->
                    outputStream.use { output ->
                        input.copyTo(output, 8192)
                    }
                }
                return true
            }

            inputStream.close()
            return false
        } catch (e: Exception) {
            logError("QyStorageExtHelperLog-->copyFileToDocument-->Exception: ${e.localizedMessage}")
            e.printStackTrace()
            // Errors are logged and then rethrown, so callers must catch them.
            throw e
        }
    }


    /**
     * Copies a folder content from [sourceFolderPath] to [targetFolderDocumentFile]
     *
     * @param deleteSourceFile - set true to delete each source file after it has been copied
     * @param copiedAction - invoked with the target's uri path after a file has been copied.
     */
    fun copyFolderToDocument(
        context: Context,
        sourceFolderPath: String,
        targetFolderDocumentFile: DocumentFile,
        deleteSourceFile: Boolean,
        es: ExecutorService?,
        copiedAction: ((String) -> Unit)?
    ) {
        logDebug("QyStorageExtHelperLog-->copyFolderFileToFolderDocument: $sourceFolderPath     ${targetFolderDocumentFile.uri}")

        val sourceFolder = File(sourceFolderPath)
        // A missing path or a plain file ends the call with nothing copied and copiedAction never
        // invoked.
        if (!sourceFolder.exists() || !sourceFolder.isDirectory) {
            logError("QyStorageExtHelperLog-->copyFolderFileToFolderDocument-->source folder not exists or not a folder")
            return
        }

        // listFiles returns null on an I/O error, and then the loop is skipped.
        val files = sourceFolder.listFiles()

        files?.forEach { file ->
            val filePath = DocumentsContract.buildDocumentUriUsingTree(
                targetFolderDocumentFile.uri,
                DocumentsContract.getDocumentId(targetFolderDocumentFile.uri) + "/" + file.name
            )
            // The entry's document uri inside the target folder's tree.
            filePath?.let { uri ->
                // Resolve the target entry from its uri; when that fails, create it as a file or
                // a directory. Creation may fail as well, so the target stays nullable.
                var targetFileDocument: DocumentFile? =
                    DocumentFile.fromTreeUri(context, uri)
                if (targetFileDocument == null) {
                    if (file.isFile) {
                        targetFileDocument =
                            targetFolderDocumentFile.createFile("*/*", file.name) ?: null
                    } else if (file.isDirectory) {
                        targetFileDocument =
                            targetFolderDocumentFile.createDirectory(file.name) ?: null
                    }
                }


                targetFileDocument?.let {
                    if (file.isFile) {

                        // The resolved entry may not exist yet. It is created here, and the old
                        // reference is kept if creation fails.
                        if (!it.exists()) {
                            targetFileDocument =
                                targetFolderDocumentFile.createFile("*/*", file.name) ?: targetFileDocument
                        }

                        // run the copy on the executor when one is given
                        val action = {
                            val copied = copyFileToDocument(context, file.path, targetFileDocument!!)

                            if (copied) {
                                // clear the file after copying
                                if (deleteSourceFile) {
                                    // An exception from the copy stops the action before the delete
                                    // and before copiedAction.
                                    file.delete()
                                }

                                copiedAction?.invoke(targetFileDocument?.uri?.path ?: "")
                            }
                        }

                        // With an executor the copies run asynchronously, so this call may return
                        // before they finish, and deletion and callbacks run on executor threads.
                        if (es != null) {
                            // we have a executor service
                            es.submit(Runnable {
                                action()
                            })

                        } else {
                            action()
                        }


                    } else if (file.isDirectory) {

                        if (!it.exists()) {
                            targetFileDocument =
                                targetFolderDocumentFile.createDirectory(file.name) ?: targetFileDocument
                        }

                        // Recurses into each subdirectory with the same options and executor.
                        copyFolderToDocument(
                            context,
                            file.path,
                            targetFileDocument!!,
                            deleteSourceFile,
                            es,
                            copiedAction
                        )
                    }
                }
            }

        }
    }

    // ============================================================================================
    //
    // logging helper
    //
    // ============================================================================================

    fun logDebug(message: String) {

    }

    fun logError(message: String) {

    }

    fun setDebugEnabled(enabled: Boolean) {
        this.debugEnabled = enabled
    }

    // ============================================================================================
    //
    // STORAGE ACCESS API (DOCUMENT FILE) SECTION
    //
    // ============================================================================================

    fun saveFolderAccess(context: Context, resultData: Intent?) {
        // Without a data uri nothing is granted and no access is recorded.
        val folderUri = resultData?.data

        folderUri?.let {
            // A persisted grant keeps access after restarts. Failures, such as a uri with no
            // persistable grant, are logged and swallowed.
            try {
                // get permission over the folder:
                context.contentResolver.takePersistableUriPermission(
                    it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                // when we get here, we can say that we have access over the chosen folder
                StorageAccessChecker.instance.onAccessGranted(context.applicationContext)

            } catch (e: Exception) {
                logError("saveFolderDocumentFileAccess failed: ${e.localizedMessage}")
                e.printStackTrace()
            }

        }

    }


}
