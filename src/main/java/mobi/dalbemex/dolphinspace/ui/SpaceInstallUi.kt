package mobi.dalbemex.dolphinspace.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ApplicationInfo
import android.net.Uri
import app.download.DrataLorInstallRequest
import app.download.PackageFormat
import app.hook.DrataLorManager
import app.result.Result
import com.blankj.utilcode.util.ToastUtils
import java.io.File

/**
 * The developer page's space actions: install a picked package file into the space, import an app
 * installed on the device, and list the apps installed in the space. The space calls run off the
 * main thread; their outcome is shown as a toast or a list dialog.
 */
object SpaceInstallUi {

    fun startInstall(activity: Activity, uri: Uri) {
        Thread {
            val result = runCatching {
                val name = uri.lastPathSegment.orEmpty().substringAfterLast('/').ifBlank { "space_install.apk" }
                val target = File(File(activity.cacheDir, "space_install").apply { mkdirs() }, name)
                activity.contentResolver.openInputStream(uri)!!.use { input ->
                    target.outputStream().use { input.copyTo(it) }
                }
                install(target.absolutePath, formatOf(name), null)
            }
            activity.runOnUiThread {
                result.fold(::showResult) { ToastUtils.showShort("安装失败：${it.message}") }
            }
        }.start()
    }

    fun showHostAppsDialog(activity: Activity) {
        val apps = activity.packageManager.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != activity.packageName }
            .sortedBy { it.packageName }
        val labels = apps.map { "${activity.packageManager.getApplicationLabel(it)} (${it.packageName})" }
        AlertDialog.Builder(activity)
            .setTitle("导入到空间")
            .setItems(labels.toTypedArray()) { _, which ->
                val app = apps[which]
                Thread {
                    val result = install(app.sourceDir, PackageFormat.APK, app.packageName)
                    activity.runOnUiThread { showResult(result) }
                }.start()
            }
            .show()
    }

    fun showSpaceAppsDialog(activity: Activity) {
        Thread {
            val result = DrataLorManager.getInstance().gameService.listInstalledApps()
            activity.runOnUiThread {
                when (result) {
                    is Result.InstallSuccess -> AlertDialog.Builder(activity)
                        .setTitle("空间已安装应用")
                        .setItems(result.value.map { "${it.label} (${it.packageName}) ${it.versionName}" }.toTypedArray(), null)
                        .show()
                    is Result.Failure -> ToastUtils.showShort(result.error.message)
                }
            }
        }.start()
    }

    private fun install(path: String, format: PackageFormat, packageName: String?): Result<*> =
        DrataLorManager.getInstance().gameService.installApp(DrataLorInstallRequest(path, format, packageName))

    private fun formatOf(name: String): PackageFormat = when (name.substringAfterLast('.', "").lowercase()) {
        "xapk" -> PackageFormat.XAPK
        "apks" -> PackageFormat.APKS
        else -> PackageFormat.APK
    }

    private fun showResult(result: Result<*>) {
        when (result) {
            is Result.InstallSuccess -> ToastUtils.showShort("安装成功")
            is Result.Failure -> ToastUtils.showShort("安装失败：${result.error.message}")
        }
    }
}
