/*
 * Runs file operations (copy, move, delete, existence check, mkdir, md5) as shell commands through
 * AdbConnectionUtils and reports results through callbacks instead of return values. Copy and move
 * first check the target directory with ls. If it is missing they create it with mkdir -p, then
 * run cp or mv inside that callback, so each step starts only after the previous one reports. Most
 * boolean results pass through checkCmdResult, which turns command output and exit code into a
 * (success, code) pair. The recursive copy is the one blocking call: it waits on a latch for each
 * file and throws IOException on failure.
 */
package io.github.beltetia.adb.utils

import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

class AdbCmdUtils private constructor() {

    companion object {
        private val TAG = "AdbCmdUtils"

        /**
         * Created on first access, and lazy's default synchronized mode gives every caller the
         * same instance; the private constructor leaves this as the only way to get one.
         */
        val instance: AdbCmdUtils by lazy { AdbCmdUtils() }
    }

    /**
     * Success needs exit code 0 and non-empty output. Output containing "No such file or
     * directory" reports (false, 2) even when the code is 0. A non-zero code is passed through as
     * (false, code), and code 0 with empty output reports (false, 0).
     */
    private fun checkCmdResult(cmdStr: String?, cmdCode: Int, callback: ((Boolean, Int) -> Unit)? = null) {
        if (callback != null) {
            if (cmdCode == 0 && !cmdStr.isNullOrEmpty()) {
                if (cmdStr.contains("No such file or directory")) {
                    AdbLogger.d(TAG, "No such file or directory")
                    callback.invoke(false, 2)
                } else
                    callback.invoke(true, cmdCode)
            } else
                callback.invoke(false, cmdCode)
        }
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * sees one literal word; for example, it's becomes 'it'\''s'.
     */
    private fun shellQuote(arg: String): String = "'" + arg.replace("'", "'\\''") + "'"

    fun copyDirCmd(fromPath: String, toPath: String, callback: ((String) -> Unit)? = null) {
        AdbLogger.d(TAG, "======copyDirCmd======")
        val file = File(toPath)
        // Checks toPath itself rather than its parent; when it is missing it is created first, and
        // the mkdir result is ignored.
        existsFileCmd(file.path) { isExists, _ ->
            if (!isExists)
                mkdirsDirCmd(file.path) { _, _ ->

                    AdbConnectionUtils.instance.execute("cp -rp -v ${shellQuote(fromPath)} ${shellQuote(file.path)}", { str ->
                        if (str != null && str.startsWith("cp '")) {
                            // For an output line such as cp 'a' 'b', dropping the "cp '" prefix
                            // and every remaining quote yields a b, which is what the callback
                            // receives; lines without that prefix are skipped.
                            val path = str.replace("cp '", "").replace("'", "")
                            AdbLogger.d(TAG, "path:$path")
                            callback?.invoke(path)
                        }
                    }, null)
                }
            else
                AdbConnectionUtils.instance.execute("cp -rp -v ${shellQuote(fromPath)} ${shellQuote(file.path)}", { str ->
                    AdbLogger.d(TAG, "str:$str")
                    if (str != null && str.startsWith("cp '")) {
                        val path = str.replace("cp '", "").replace("'", "")
                        AdbLogger.d(TAG, "path:$path")
                        callback?.invoke(path)
                    }
                }, null)
        }
    }

    fun copyFileCmd(fromPath: String, toPath: String, callback: ((Boolean, Int) -> Unit)? = null) {
        AdbLogger.d(TAG, "======copyFileCmd======")
        val file = File(toPath)
        // When toPath has no directory part, file.parent is null and existsFileCmd reports (false,
        // 2). mkdirsDirCmd then also reports failure without running, and the cp runs anyway.
        existsFileCmd(file.parent) { isExists, _ ->
            if (!isExists)
                // The mkdir result is ignored; cp runs either way.
                mkdirsDirCmd(file.parent) { _, _ ->

                    AdbConnectionUtils.instance.execute("cp -rp ${shellQuote(fromPath)} ${shellQuote(file.path)}", null) { str, code ->
                        checkCmdResult(str, code, callback)
                    }
                }
            else
                AdbConnectionUtils.instance.execute("cp -rp ${shellQuote(fromPath)} ${shellQuote(file.path)}", null) { str, code ->
                    checkCmdResult(str, code, callback)
                }
        }
    }

    /**
     * Copy Files Recursively
     *
     * @param fromPath       - Source File Path
     * @param toPath         - Target Path
     * @param callback       - This value is the target file path
     */
    @Throws(IOException::class, InterruptedException::class)
    fun copyFilesRecursivelyCmd(fromPath: String, toPath: String, callback: ((String) -> Unit)? = null) {
        // fromPath is inspected with java.io.File in this process, while each copy runs as a shell
        // command through copyFileCmd.
        val fromFile = File(fromPath)
        if (fromFile.isFile) {
            // Blocks the calling thread until copyFileCmd's callback counts down, so files are
            // copied one at a time.
            val latch = CountDownLatch(1)
            var bool = false
            copyFileCmd(fromFile.path, toPath) { isSuccess, _ ->
                bool = isSuccess
                latch.countDown()
            }
            latch.await()

            // A failed file stops the recursion with an exception; files already copied stay in
            // place, and the callback is not called for this one.
            if (!bool) throw IOException("Adb copy files recursively failed")

            callback?.invoke(toPath)
        } else {
            // listFiles returns null when fromPath is neither a file nor a readable directory, and
            // then nothing is copied and no error is raised. Each child goes to toPath/name, so
            // dir/x.txt with toPath /t goes to /t/x.txt.
            val files = fromFile.listFiles()
            if (files != null) {
                for (file in files) {
                    copyFilesRecursivelyCmd(file.path, "$toPath/${file.name}", callback)
                }
            }
        }
    }


    fun deleteFileCmd(path: String, callback: ((Boolean, Int) -> Unit)? = null) {
        AdbLogger.d(TAG, "======deleteFileCmd======")
        AdbConnectionUtils.instance.execute("rm -rf ${shellQuote(path)}", null) { str, code ->
            checkCmdResult(str, code, callback)
        }
    }

    /**
     * Existence means ls -l exits with 0 and prints something; a null or empty path reports
     * (false, 2) without running a command.
     */
    fun existsFileCmd(path: String?, callback: ((Boolean, Int) -> Unit)? = null) {
        AdbLogger.d(TAG, "======existsFileCmd======")
        if (!path.isNullOrEmpty())
            AdbConnectionUtils.instance.execute("ls -l ${shellQuote(path)}", null) { str, code ->
                checkCmdResult(str, code, callback)
            }
        else callback?.invoke(false, 2)
    }

    /**
     * The exit code is passed back unchanged, so a run with code 0 whose output has no matching
     * line reports (null, 0).
     */
    fun md5SumFile(path: String, result: (String?, Int) -> Unit) {
        AdbLogger.d(TAG, "======md5SumFile======")
        AdbConnectionUtils.instance.execute("md5sum -b ${shellQuote(path)}", null) { str, code ->
            AdbLogger.d(TAG, "md5SumFile Result: \n$str")
            var resultStr: String? = null
            // A "No such file or directory" message reports (null, 2). Otherwise the first line
            // whose first field is exactly 32 characters and matches the pattern gives the result.
            if (code == 0 && !str.isNullOrEmpty()) {
                if (str.contains("No such file or directory")) {
                    AdbLogger.d(TAG, "No such file or directory")
                    result(null, 2)
                    return@execute
                } else {
                    val dataArray = str.split("\n")
                    for (line in dataArray) {
                        // Takes the text before the first space of the trimmed line, where md5sum
                        // prints the hash ahead of the file name.
                        val md5 = line.trim().substringBefore(' ')
                        if (md5.length == 32) {
                            // 32 alphanumeric characters that are neither all digits nor all letters
                            val p = Pattern.compile("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{32}\$")
                            val m = p.matcher(md5)
                            if (m.find()) {
                                resultStr = md5
                                break
                            }
                        }
                    }
                }
            }
            result(resultStr, code)
        }
    }

    /**
     * A null or empty path reports (false, 2) without running a command; otherwise mkdir -p also
     * creates any missing parents.
     */
    fun mkdirsDirCmd(path: String?, callback: ((Boolean, Int) -> Unit)? = null) {
        AdbLogger.d(TAG, "======mkdirsDirCmd======")
        if (!path.isNullOrEmpty())
            AdbConnectionUtils.instance.execute("mkdir -p ${shellQuote(path)}", null) { str, code ->
                checkCmdResult(str, code, callback)
            }
        else callback?.invoke(false, 2)
    }

    fun moveFileCmd(fromPath: String, toPath: String, callback: ((Boolean, Int) -> Unit)? = null) {
        AdbLogger.d(TAG, "======moveFileCmd======")
        val file = File(toPath)
        // Same parent check and creation as copyFileCmd; mv then takes toPath exactly as given.
        existsFileCmd(file.parent) { isExists, _ ->
            if (!isExists)
                mkdirsDirCmd(file.parent) { _, _ ->

                    AdbConnectionUtils.instance.execute("mv ${shellQuote(fromPath)} ${shellQuote(toPath)}", null) { str, code ->
                        checkCmdResult(str, code, callback)
                    }
                }
            else
                AdbConnectionUtils.instance.execute("mv ${shellQuote(fromPath)} ${shellQuote(toPath)}", null) { str, code ->
                    checkCmdResult(str, code, callback)
                }
        }
    }
}
