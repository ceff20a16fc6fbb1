/*
 * Shows a popup that downloads an APK from a URL held in a JSON string and hands the file to an
 * installer. The file has a fixed name in the external cache directory, and onCreate labels the
 * start button by whether that file exists. A click requests storage permissions. The permission
 * listener then either installs the existing file or starts a download. The download listener
 * swaps the button for a progress bar, updates it with the task percent, and on completion
 * restores the button and installs the file.
 */
package mobi.welrano.accelerator.widget

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.util.FileDownloaderUtils
import app.util.JsonUtils
import app.util.ToastHelper
import app.util.setDebouncedClickListener
import app.util2.XapkInstaller
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.FileUtils
import com.lxj.xpopup.core.CenterPopupView
import app.util.ResourceStrings
import mobi.welrano.accelerator.R
import app.util.StringUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class GoogleInstallPopup(
    context: Context,
    private val googleSuiteStr: String
) : CenterPopupView(context) {

    /**
     * Each view is found on its first read and then kept for the rest of the popup's life.
     */
    val startDownloadT: TextView by lazy(::findStartDownloadText)
    val downloadRy by lazy(::findDownloadContainer)
    val downloadT: TextView by lazy(::findDownloadText)
    val downloadPb: ProgressBar by lazy(::findDownloadProgress)
    val path: String by lazy { buildGoogleInstallPath(context) }

    override fun getImplLayoutId(): Int = R.layout.popup_google_install

    override fun onCreate() {
        super.onCreate()

        findViewById<View>(R.id.icon_close)!!.setDebouncedClickListener(block = ::onCloseClicked)
        // Both branches show the button and hide the progress row; only the label differs.
        if (FileUtils.isFileExists(path)) {
            startDownloadT.text = "已下载"
            startDownloadT.visibility = VISIBLE
            downloadRy.visibility = GONE
        } else {
            startDownloadT.text = "下载"
            startDownloadT.visibility = VISIBLE
            downloadRy.visibility = GONE
        }
        startDownloadT.setDebouncedClickListener(block = ::onInstallClicked)
    }

    private fun findStartDownloadText(): TextView {
        return findViewById(R.id.text_start_download)!!
    }

    private fun findDownloadProgress(): ProgressBar {
        return findViewById(R.id.pb_download)!!
    }

    private fun findDownloadContainer(): View {
        return findViewById(R.id.container_download_progress)!!
    }

    private fun findDownloadText(): TextView {
        return findViewById(R.id.text_download_progress)!!
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onInstallClicked(view: View) {
        XXPermissions.with(context)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .request(GoogleInstallPermissionListener(this@GoogleInstallPopup))
    }

    class GoogleInstallPermissionListener(private val popup: GoogleInstallPopup) : OnPermissionCallback {

        /**
         * It goes on only when every requested permission is granted; a partial grant shows the
         * no-permission toast.
         */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            if (allGranted) {
                if (FileUtils.isFileExists(popup.path)) {
                    popup.installApk(popup.path)
                } else {
                    popup.startDownload(popup.path)
                }
            } else {
                ToastHelper.showShortToast(ResourceStrings.getString(R.string.no_storage_permission))
            }
        }
    }

    private fun buildGoogleInstallPath(context: Context): String {
        return "${context.externalCacheDir}/googleinstall.apk"
    }

    private fun startDownload(c: String) {
        val obj = JsonUtils.toJsonObject(googleSuiteStr)
        // optString gives an empty string when the key is absent, which the isEmpty check catches;
        // url is null only when toJsonObject returns null.
        val url: String? = obj?.optString("suite_download_url")
        if (url == null || StringUtils.isEmpty(url)) {
            ToastHelper.showShortToast("下载链接为空,无法下载")
            return
        }

        if (!NetworkUtils.isConnected()) {
            ToastHelper.showShortToast(ResourceStrings.getString(R.string.no_internet))
            return
        }

        // The button is hidden and the progress row is reset to zero before the download starts,
        // so the percent from an earlier run is not shown.
        startDownloadT.visibility = GONE
        downloadRy.visibility = VISIBLE
        downloadPb.progress = 0
        downloadT.text = "下载中0%"

        // The listener captures taskId, which is set only after startDownloading returns, so on
        // completion the listener unregisters itself only if a positive id has been stored.
        var taskId = 0L
        val l = object : FileDownloaderUtils.BaseDownloadListener() {
            override fun onTaskComplete(task: DownloadTask?) {
                super.onTaskComplete(task)

                ToastHelper.showShortToast("下载完成！！！")

                startDownloadT.text = "已下载"
                startDownloadT.visibility = VISIBLE
                downloadRy.visibility = GONE
                if (taskId > 0) {
                    FileDownloaderUtils.getInstance().unRegisterListener(this)
                }
                // Installs from c, the same path that was passed as the download target.
                installApk(c)
            }

            override fun onTaskRunning(task: DownloadTask?) {
                super.onTaskRunning(task)
                if (task != null) {
                    downloadPb.progress = task.percent
                    downloadT.text = "下载中" + task.percent + "%"
                }
            }

            override fun onTaskStart(task: DownloadTask?) {
                super.onTaskStart(task)
                ToastHelper.showShortToast("下载开始")
            }
        }

        taskId = FileDownloaderUtils.getInstance().startDownloading(url, c, 3, l)
    }

    private fun installApk(path: String) {
        XapkInstaller.openApk(path, context)
    }
}
