package app.update

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import com.blankj.utilcode.util.ActivityUtils
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.App

/**
 * The in-app update module's entry: the module's own code is not in the tree (only its model
 * [UpdateInfo] and its R), so this holds the calls the app makes on it. [update] asks the user
 * and hands the package link to the system, which downloads and installs it.
 */
class UpdateAppUtils private constructor() {

    private val info = UpdateInfo()
    private var cancelListener: OnBtnClickListener? = null
    private var updateListener: OnBtnClickListener? = null

    fun apkUrl(url: String): UpdateAppUtils = apply { info.apkUrl = url }

    fun updateTitle(title: CharSequence): UpdateAppUtils = apply { info.updateTitle = title }

    fun updateContent(content: CharSequence): UpdateAppUtils = apply { info.updateContent = content }

    fun updateConfig(config: UpdateConfig): UpdateAppUtils = apply { info.config = config }

    fun uiConfig(config: UpdateUiConfig): UpdateAppUtils = apply { info.uiConfig = config }

    fun setCancelBtnClickListener(listener: OnBtnClickListener): UpdateAppUtils = apply { cancelListener = listener }

    fun setUpdateBtnClickListener(listener: OnBtnClickListener): UpdateAppUtils = apply { updateListener = listener }

    /** Shows the update question; a forced update has no cancel button. */
    fun update() {
        val activity = ActivityUtils.getTopActivity() ?: return
        CommonDialog.showDialog(
            CommonDialog(
                message = SpannableString(info.updateContent),
                titleString = info.updateTitle.toString(),
                btnSingleString = if (info.config.force) "更新" else null,
                btnDisableString = if (info.config.force) null else "取消",
                btnConfirmString = if (info.config.force) null else "更新",
                singleCallback = { _ -> if (updateListener?.onClick() != true) download() },
                disableCallback = { _ -> cancelListener?.onClick() },
                confirmCallback = { _ -> if (updateListener?.onClick() != true) download() },
                activity = activity
            ),
            tag = "UpdateAppUtils",
            dismissOnBackPressed = info.uiConfig.dialogCancelable && !info.config.force
        )
    }

    private fun download() {
        if (info.apkUrl.isBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.appContext.startActivity(intent)
    }

    companion object {
        private var instance: UpdateAppUtils? = null

        /** Starts a new update request. */
        @JvmStatic
        fun getInstance(): UpdateAppUtils = UpdateAppUtils().also { instance = it }

        /** Called before each request; the module keeps nothing between requests. */
        @JvmStatic
        fun init() {
            instance = null
        }
    }
}

/** Answers true when it has handled the click itself. */
interface OnBtnClickListener {
    fun onClick(): Boolean
}

/** How the update runs. [downloadBy] 257 downloads inside the app. */
data class UpdateConfig(
    var downloadBy: Int = 257,
    var isShowNotification: Boolean = true,
    var force: Boolean = false,
    var apkSavePath: String = "",
    var alwaysShowDownLoadDialog: Boolean = false,
    var notifyImgRes: Int = 0
)

/** How the update dialog looks. */
data class UpdateUiConfig(
    var uiType: String = "SIMPLE",
    var customLayoutId: Int? = null,
    var dialogCancelable: Boolean = true
)
