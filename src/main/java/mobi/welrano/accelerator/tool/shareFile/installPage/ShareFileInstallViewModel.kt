/*
 * Installs one shared APK in three steps: storage permission, then install permission, then
 * XapkInstaller. Each failure ends with installStatus set to true, so the page offers a retry. The
 * steps nest as callbacks, so each one runs only after the previous one reports success. Among the
 * installer callbacks only onResult changes state; the rest only log.
 */
package mobi.welrano.accelerator.tool.shareFile.installPage

import android.Manifest
import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.storage2.Logger
import app.util.AccelManager
import app.util.AppDialogs
import app.util.PageRouter
import app.util.ToastHelper
import app.util2.LowAndroidDialog
import app.util2.XapkInstaller
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.vm.BaseViewModel
import mobi.welrano.accelerator.widget.PermissionHintPopup

class ShareFileInstallViewModel : BaseViewModel() {
    /**
     * Both start as empty strings, and the activity overwrites them from intent extras, which may
     * be null.
     */
    var gamePackageName: String? = ""
    var apkPath: String? = ""

    /**
     * false means waiting with the animation shown; true means stopped with the retry layout
     * shown.
     */
    val installStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    fun startInstall(activity: Activity) {
        // A path such as "game.apk" or "GAME.APK" flips to true before the permission flow starts.
        // "game.xapk" or "game.Apk" match neither check and keep the waiting state.
        if (apkPath?.endsWith(".apk") == true) {
            installStatus.postValue(true)
        } else if (apkPath?.endsWith(".APK") == true) {
            installStatus.postValue(true)
        }
        AppDialogs.requestStoragePermission {
            // The hint popup appears only while the permission is missing. It is registered under
            // its class name, which the result callback below uses to find and dismiss it.
            if (!AccelManager.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CommonDialog.showDialog(
                    PermissionHintPopup(activity),
                    PermissionHintPopup::class.java.name,
                    true,
                    false,
                    false
                )
            }
            AccelManager.requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) { allGrant, message ->
                CommonDialog.getPopup(PermissionHintPopup::class.java.name)?.dismiss()
                // On denial the page shows retry and the request's message as a toast, and no
                // install is attempted.
                if (!allGrant) {
                    installStatus.postValue(true)
                    ToastHelper.showToast(message)
                    return@requestPermissions
                }
                // The first argument is true only when apkPath equals an empty string ignoring
                // case; a null path or any non-empty path gives false.
                AccelManager.checkInstallPermission(apkPath?.equals("", true) == true,activity) {
                    if (!it) {
                        installStatus.postValue(true)
                        return@checkInstallPermission
                    }
                    // The third argument is the path's hashCode as a decimal string, so a given
                    // path always maps to the same value and a null path maps to "0".
                    XapkInstaller.installApk(
                        activity, apkPath,
                        (apkPath?.hashCode() ?: 0).toString(),
                        object : XapkInstaller.InstallCallback {
                            override fun onStart() {
                                Logger.debug("InstallManager-->zipStart")
                            }

                            override fun onProgress(progress: Int) {
                                Logger.debug("InstallManager-->zipProgress: ${progress}")
                            }

                            override fun onResult(
                                isStorage: Boolean,
                                remainNeedSize: Long
                            ) {
                                // Treated as a failure: both values are only logged, then the page
                                // switches to retry and the install-failed dialog opens.
                                Logger.debug("InstallManager-->installFail: ${isStorage} " + remainNeedSize)
                                installStatus.postValue(true)
                                AppDialogs.showInstallFailDialog()
                            }

                            override fun onInstalling() {
                                Logger.debug("InstallManager-->installWait")
                            }

                            override fun onExtracted() {
                                Logger.debug("InstallManager-->installStart")
                            }

                            override fun onFailure() {
                                Logger.debug("InstallManager-->installFileNoExist")
                            }

                            override fun onSuccess() {
                                Logger.debug("InstallManager-->installSuccess")
                            }

                            override fun onApkPath(apkName: String) {
                                Logger.debug("InstallManager-->apkName: ${apkName}")
                            }
                        },
                        object : LowAndroidDialog.ButtonListener {
                            override fun onFirstAction(buildScene: Int) {
                                Logger.debug("InstallManager-->buttonOne")
                                // buildScene 1 or 2 opens one guide page and 3 or 4 another; any
                                // other value does nothing.
                                when (buildScene) {
                                    1, 2 ->
                                        PageRouter.openWebPage("https://app.example/miuiGuide")

                                    3, 4 ->
                                        PageRouter.openWebPage("https://app.example/exitPureMode")
                                }
                            }

                            override fun onSecondAction(buildScene: Int) {
                                Logger.debug("InstallManager-->buttonTwo")
                            }

                            override fun onThirdAction(buildScene: Int) {
                                Logger.debug("InstallManager-->buttonThree")
                                // Same buildScene mapping as onFirstAction.
                                when (buildScene) {
                                    1, 2 ->
                                        PageRouter.openWebPage("https://app.example/miuiGuide")

                                    3, 4 ->
                                        PageRouter.openWebPage("https://app.example/exitPureMode")
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
