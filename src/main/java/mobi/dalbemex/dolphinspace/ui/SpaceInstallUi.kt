package mobi.dalbemex.dolphinspace.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.provider.OpenableColumns
import app.download.DrataLorGameSnapshot
import app.download.DrataLorInstallRequest
import app.download.PackageFormat
import app.hook.DrataLorManager
import app.result.Result
import app.util.UiThread
import com.blankj.utilcode.util.ToastUtils
import java.io.File

/**
 * Test-screen tools for the virtual space: install a picked package file, import an app installed
 * on the device, and list the apps installed in the space.
 */
object SpaceInstallUi {

    /**
     * Copies the picked file into the cache and installs it into the space; the format follows the
     * file name's suffix (.xapk, .apks, else apk).
     */
    fun startInstall(activity: Activity, uri: Uri) {
        val name = displayName(activity, uri) ?: uri.lastPathSegment ?: "package.apk"
        val format = when {
            name.endsWith(".xapk", ignoreCase = true) -> PackageFormat.XAPK
            name.endsWith(".apks", ignoreCase = true) -> PackageFormat.APKS
            else -> PackageFormat.APK
        }
        runInstall(activity) {
            val dir = File(activity.cacheDir, "space_install").apply { mkdirs() }
            val target = File(dir, File(name).name)
            val input = activity.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("无法读取所选文件")
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            DrataLorInstallRequest(target.absolutePath, format)
        }
    }

    /** Lists the user apps installed on the device; the one picked is installed into the space. */
    fun showHostAppsDialog(activity: Activity) {
        val pm = activity.packageManager
        val apps = pm.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != activity.packageName }
            .sortedBy { it.loadLabel(pm).toString() }
        if (apps.isEmpty()) {
            ToastUtils.showShort("没有可导入的应用")
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("导入到空间")
            .setItems(apps.map { "${it.loadLabel(pm)} (${it.packageName})" }.toTypedArray()) { _, which ->
                val app = apps[which]
                runInstall(activity) {
                    DrataLorInstallRequest(app.sourceDir, PackageFormat.APK, expectedPackageName = app.packageName)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** Shows the apps installed in the space, or the reason they cannot be listed. */
    fun showSpaceAppsDialog(activity: Activity) {
        UiThread.execute(object : UiThread.SimpleTask<Result<List<DrataLorGameSnapshot>>>() {
            override fun doInBackground(): Result<List<DrataLorGameSnapshot>> =
                DrataLorManager.getInstance().requireGameService().listInstalledApps()

            override fun onSuccess(result: Result<List<DrataLorGameSnapshot>>?) {
                if (activity.isFinishing) return
                when (result) {
                    is Result.Success -> {
                        val items = result.value.map { "${it.label} (${it.packageName}) ${it.versionName}" }
                        AlertDialog.Builder(activity)
                            .setTitle("空间已安装应用(${items.size})")
                            .setItems(items.toTypedArray(), null)
                            .setPositiveButton("确定", null)
                            .show()
                    }
                    is Result.Failure -> ToastUtils.showShort("获取空间应用失败：${result.error.message}")
                    null -> ToastUtils.showShort("获取空间应用失败")
                }
            }

            override fun onFail(t: Throwable?) {
                ToastUtils.showShort("获取空间应用失败：${t?.message.orEmpty()}")
            }
        })
    }

    private fun runInstall(activity: Activity, request: () -> DrataLorInstallRequest) {
        ToastUtils.showShort("开始安装到空间")
        UiThread.execute(object : UiThread.SimpleTask<Result<DrataLorGameSnapshot>>() {
            override fun doInBackground(): Result<DrataLorGameSnapshot> =
                DrataLorManager.getInstance().requireGameService().installApp(request())

            override fun onSuccess(result: Result<DrataLorGameSnapshot>?) {
                when (result) {
                    is Result.Success -> ToastUtils.showShort("已安装到空间：${result.value.label}")
                    is Result.Failure -> ToastUtils.showShort("安装到空间失败：${result.error.message}")
                    null -> ToastUtils.showShort("安装到空间失败")
                }
            }

            override fun onFail(t: Throwable?) {
                ToastUtils.showShort("安装到空间失败：${t?.message.orEmpty()}")
            }
        })
    }

    private fun displayName(activity: Activity, uri: Uri): String? =
        runCatching {
            activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull()
}
