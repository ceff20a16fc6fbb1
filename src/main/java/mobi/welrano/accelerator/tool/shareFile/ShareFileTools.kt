/*
 * Copies a file received through a SEND or VIEW intent into the app's files directory, then hands
 * it to ShareFileInstallActivity. handleIntent checks the extras and the target path and copies
 * the stream on the IO dispatcher. When the copy ends, it dismisses the dialog, sets pendingParse
 * and posts a sticky ShareFileCachedEvent. showPendingImport shows the dialog during a copy and
 * starts the install activity once a file is pending.
 */
package mobi.welrano.accelerator.tool.shareFile

import app.storage2.Logger
import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.documentfile.provider.DocumentFile
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.tool.shareFile.installPage.ShareFileInstallActivity
import mobi.welrano.accelerator.v.MainActivity

object ShareFileTools : CoroutineScope {
    /**
     * Because this is a SupervisorJob, a failing child coroutine does not cancel the scope. Every
     * launch here starts on Main because the context adds Dispatchers.Main.
     */
    val scope: Job by lazy {
        SupervisorJob()
    }
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    /**
     * The cached file path is this prefix with gameType appended directly. For example, gameType
     * "abc" gives ".../shareFiles/shareFileabc".
     */
    val sharedFilePath = App.app.filesDir.path + File.separator + "shareFiles" + File.separator+"shareFile"
    val shareDir = App.app.filesDir.path + File.separator + "shareFiles"

    /**
     * These values are set by each handled intent and read later by showPendingImport, so a newer
     * intent replaces the values used for a file that is already pending.
     */
    var gameType: String? = ""
        private set
    var gamePackageName: String? = ""
        private set

    // 文件缓存完成，等待 showPendingImport 调用时再启动 ShareFileInstallActivity
    var pendingParse = false
    var progressDialog: ImportProgressDialog? = null
    // 文件缓存进行中，需要显示导入进度弹窗
    var progressVisible = false

    fun showPendingImport(context: Activity) {
        // The popup is attached to the current top activity, and it is only created when none
        // exists yet.
        if (progressVisible && progressDialog == null) {
            progressDialog = ImportProgressDialog.createAndShow(ActivityUtils.getTopActivity())
        }
        if (pendingParse) {
            // The flag is cleared before the file check, so a missing or rejected file drops the
            // pending import instead of retrying on the next call.
            pendingParse = false
            val file = File(sharedFilePath + gameType)
            if (file.exists() && isInsideShareDir(file)) {
                launch {
                    val bundle = Bundle()
                    bundle.putString("gamePackageName", gamePackageName)
                    bundle.putString("path", file.path)
                    ActivityUtils.startActivity(bundle, ShareFileInstallActivity::class.java)
                }
            }
        }
    }

    fun handleIntent(context: Activity, intent: Intent) {
        FileUtils.createOrExistsDir(shareDir)

        if (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_VIEW) {
            val uri: Uri? = if (intent.action == Intent.ACTION_VIEW) {
                intent.data
            } else {
                intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            }

            gameType = intent.getStringExtra("gameType")
            gamePackageName = intent.getStringExtra("gamePackageName")

            if (gameType?.length == 0) {
                return
            }

            if (gamePackageName?.length == 0) {
                return
            }

            // This rejects a gameType whose path leaves shareDir. For example, "/../../x" resolves
            // to filesDir/x, which fails the prefix check.
            if (!isInsideShareDir(File(sharedFilePath + gameType))) {
                return
            }

            Logger.d("ShareFileTools uri " + uri + " " + getFileName(context, uri))

            Logger.d("ShareFileTools type:" + gameType + "  gamePackageName:" + gamePackageName)


            //执行文件缓存操作
            if (uri != null) {
                Logger.d("ShareFileTools 执行文件缓存操作")
                launch {
                    withContext(Dispatchers.IO) {
                        try {
                            // The flag is set inside the IO block, so a showPendingImport call
                            // made before this line runs shows no dialog.
                            progressVisible = true
                            val dir = File(shareDir)
                            if (!dir.exists()) {
                                dir.mkdirs()
                            }
                            val openInputStream = context.contentResolver.openInputStream(uri)
                            val fOutputStream = FileOutputStream(File(sharedFilePath + gameType))
                            val bytes = ByteArray(1024)
                            var len: Int

                            // MainActivity is started only when the app already holds a
                            // MainActivity reference, and this happens before any bytes are
                            // copied.
                            if (App.instance.globalBean.mMainActivity != null) {
                                ActivityUtils.startActivity(MainActivity::class.java);
                            }

                            try {
                                // The data is copied in 1024-byte chunks until read returns -1. A
                                // null stream from the resolver throws here; the finally block
                                // still closes the output, and the outer catch resets the flags.
                                while ((openInputStream!!.read(bytes).also { len = it }) != -1) {
                                    fOutputStream.write(bytes, 0, len)
                                }
                                fOutputStream.flush()
                            } finally {
                                openInputStream?.close()
                                fOutputStream.close()
                            }

                            Logger.d("ShareFileTools 执行文件缓存操作 完成")

                            // The dialog is dismissed on Main before pendingParse is set. Because
                            // the event is sticky, subscribers that register later still receive
                            // it.
                            withContext(Dispatchers.Main) {
                                progressDialog?.dismiss()
                                progressDialog = null
                            }

                            pendingParse = true
                            progressVisible = false
                            EventBus.getDefault().postSticky(ShareFileCachedEvent())

                        } catch (e: Exception) {
                            // Any failure leaves pendingParse false, so no install activity starts
                            // for this intent.
                            e.printStackTrace()
                            pendingParse = false
                            progressVisible = false
                            withContext(Dispatchers.Main) {
                                progressDialog?.dismiss()
                                progressDialog = null
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * This compares canonical paths, which resolve ".." segments. The trailing separator keeps a
     * sibling such as "shareFilesX" from matching, and an error while resolving counts as outside.
     */
    private fun isInsideShareDir(file: File): Boolean {
        return try {
            val base = File(shareDir).canonicalPath + File.separator
            file.canonicalPath.startsWith(base)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the name that DocumentFile reports for the uri, or null when either argument is null
     * or no DocumentFile is created. Within this object it feeds only the log line.
     */
    fun getFileName(context: Context?, fileUri: Uri?): String? {
        if (context == null || fileUri == null) return null
        val documentFile = DocumentFile.fromSingleUri(context, fileUri) ?: return null
        return documentFile.name
    }
}
