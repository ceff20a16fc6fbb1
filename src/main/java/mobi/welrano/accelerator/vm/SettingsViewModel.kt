/*
 * Backs the settings screen with notification and cache-size LiveData that the screen observes,
 * gates the global IP-address flag behind a typed confirmation, and opens the log-config page.
 * That page's callbacks start a chained upload of DrataLor log files. startDrataLorGameLogUpload
 * lists the files on IO. uploadNextDrataLorGameLog snapshots and uploads the file at one index,
 * and completeDrataLorGameLogUpload cleans up and calls it again with the next index. The compat
 * dialog is not held by reference: its handlers find it again through the tag
 * "NetCardCompatDialog" and its views by id.
 */
package mobi.welrano.accelerator.vm

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.kyleduo.switchbutton.SwitchButton
import com.lxj.xpopup.core.BasePopupView
import com.qy.log.recorder.QyLogActivity
import com.qy.net.requester.QyNetRequester
import app.util.dp
import app.util.getResString
import app.util.AccelManager as CommonUtils
import app.util.ViewUtils
import app.util.LoadingHelper
import app.util.ToastHelper
import manager.AppController
import app.util.SupportChatHelper
import app.util.AccelManager
import app.util.UserManager as UserHelper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import app.hook.DrataLorManager
import app.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logconfig.LogConfigManager
import app.storage2.Logger as AppLog
import logupload.LogSnapshot
import logupload.LogUploadHelper
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemSettingsBinding
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.widget.PermissionHintPopup
import net.UrlUtils
import com.lxj.xpopup.interfaces.SimpleCallback as PopupCallback

/**
 * Holds settings-screen state (notification flag, cache size) and drives the network card compat
 * dialog and the sequential upload of DrataLor log files.
 */
class SettingsViewModel : BaseViewModel() {

    /**
     * Seeded with the system notification state when the view model is built. Only
     * checkNotificationEnabledOrNot updates it, so it can lag the system setting until that is
     * called.
     */
    private val notificationEnabled = MutableLiveData<Boolean>(NotificationUtils.areNotificationsEnabled())
    /**
     * Holds 0 until the first getCacheData read finishes on IO. getCacheData is the only writer
     * and assigns it on Main.
     */
    private val cacheSize = MutableLiveData<Long>(0L)
    /**
     * True while a DrataLor log upload chain is running; set in startDrataLorGameLogUpload and cleared
     * only when uploadNextDrataLorGameLog runs past the last file.
     */
    private val uploadRunning = AtomicBoolean(false)

    /**
     * Called for the settings row whose switch has changed. Switching off clears the global flag
     * at once, with no dialog. Switching on does not set the flag by itself; it shows a dialog,
     * and the flag becomes true only when the typed text passes onNetCardConfirmClick. Cancelling
     * unchecks the row switch again.
     */
    fun showNetCardCompatDialog(
        context: Context,
        netCardCompatItemViewBinding: ItemSettingsBinding,
    ) {
        if (!netCardCompatItemViewBinding.switchButton.isChecked) {
            App.instance.globalBean.isCanUseIpAddress = false
            return
        }
        val msgContent = SpannableString("用于解决部分系统网卡异常导致的加速失败问题，请在客服的指引下使用本功能，请输入客服提供的文案")
        val dialogEdt = EditText(context)
        // The confirm handler and both enable checks find this field inside the shown dialog by
        // this id.
        dialogEdt.id = R.id.net_card_edt
        dialogEdt.setTextColor(Color.parseColor("#FF94A3B8"))
        dialogEdt.setHintTextColor(Color.parseColor("#FF94A3B8"))
        dialogEdt.textSize = 14F
        dialogEdt.hint = "请输入客服提供的信息"
        // Padding values are given in dp and converted to pixels by the dp extension.
        dialogEdt.setPadding(16f.dp, 18f.dp, 16f.dp, 18f.dp)
        run {
            val layoutPamars =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                )
            layoutPamars.setMargins(0, 4f.dp, 0, 0)
            dialogEdt.layoutParams = layoutPamars
        }

        // Default style. afterTextChanged reapplies the same background on every edit, so the
        // stroke colour set by a rejected confirm reverts as soon as the user types again.
        ViewUtils.setShapeBackground(
            context,
            dialogEdt,
            bgColor = Color.parseColor("#FF121A26"),
            cornerRadius = 16F,
            strokeWidth = 1F,
            strokeColor = Color.parseColor("#FF384860"),
        )

        dialogEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ViewUtils.setShapeBackground(
                    context,
                    dialogEdt,
                    bgColor = Color.parseColor("#FF121A26"),
                    cornerRadius = 16F,
                    strokeWidth = 1F,
                    strokeColor = Color.parseColor("#FF384860"),
                )

                // Looks the dialog up by the tag given to showDialog. If no dialog is found, the
                // confirm button is left as it is.
                val dialog = CommonDialog.findDialog("NetCardCompatDialog")

                val inputEdt: EditText? = dialog?.findViewById(R.id.net_card_edt)
                val confirmBtn: View? = dialog?.findViewById(R.id.btn_dialog_confirm)
                confirmBtn?.let {
                    // Confirm is enabled for any non-empty text; whether it is the right phrase is
                    // checked only on click. For example, typing one character gives alpha 1 and
                    // enables the button, and deleting it gives 0.4 and disables it.
                    val isInputValid = inputEdt?.text.toString().isNotEmpty()

                    confirmBtn.isEnabled = isInputValid
                    confirmBtn.alpha = if (isInputValid) 1F else 0.4F
                }
            }

            // Required by TextWatcher; all work is done in afterTextChanged.
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }
        })

        // autoDismiss = false keeps the dialog open after confirm, so a wrong entry can be
        // corrected; onNetCardConfirmClick dismisses it only on a match. disableCallback puts the
        // row switch back to off.
        CommonDialog.showDialog(
            CommonDialog(
                message = msgContent,
                messageGravity = Gravity.START,
                titleString = "网卡兼容模式",
                customContentView = dialogEdt,
                btnConfirmString = "确认",
                confirmCallback = { onNetCardConfirmClick(context, it) },
                autoDismiss = false,
                disableCallback = { onNetCardCancelClick(netCardCompatItemViewBinding, it) },
            ),
            tag = "NetCardCompatDialog",
            callbackDismiss =
                object : PopupCallback() {
                    // The watcher fires only on edits, so the starting state of confirm is set
                    // here once the popup shows. The field starts empty, so confirm starts
                    // disabled at alpha 0.4.
                    override fun onShow(popupView: BasePopupView?) {
                        val dialog = CommonDialog.findDialog("NetCardCompatDialog")
                        val inputEdt: EditText? = dialog?.findViewById(R.id.net_card_edt)
                        val confirmBtn: View? = dialog?.findViewById(R.id.btn_dialog_confirm)
                        confirmBtn?.let {
                            val isInputValid = inputEdt?.text.toString().isNotEmpty()
                            confirmBtn.isEnabled = isInputValid
                            confirmBtn.alpha = if (isInputValid) 1F else 0.4F
                        }
                    }
                },
        )
    }

    /**
     * Unchecks the row switch so it matches the flag, which this path never set.
     */
    private fun onNetCardCancelClick(
        binding: ItemSettingsBinding,
        view: View? = null,
    ) {
        binding.switchButton.isChecked = false
    }

    /**
     * 校验输入框的内容
     */
    private fun onNetCardConfirmClick(
        context: Context,
        view: View? = null,
    ) {
        // Reads the text from the dialog found by tag and id rather than from a captured reference
        // to the field.
        val dialog = CommonDialog.findDialog("NetCardCompatDialog")
        val inputEdt = dialog?.findViewById<EditText>(R.id.net_card_edt)
        // If the dialog or field is gone, a toast asks the user to reopen it and the flag is left
        // unchanged.
        if (inputEdt == null) {
            ToastHelper.showShortToast("输入框异常，请重新打开输入")
            return
        }

        // The text must equal the fixed phrase exactly, with no trimming, so a trailing space
        // fails. A match sets the global flag and closes the dialog.
        if (inputEdt.text.toString() == "确认开启") {
            App.instance.globalBean.isCanUseIpAddress = true

            CommonDialog.dismissDialog("NetCardCompatDialog")
        } else {
            ToastHelper.showShortToast("请在客服的引导下使用此功能")

            // On a wrong entry the dialog stays open and the field gets a different stroke colour
            // until the next edit restores the default.
            val inputBgColor = Color.parseColor("#FF121A26")
            val inputStrokeColor = Color.parseColor("#FF2969FF")
            ViewUtils.setShapeBackground(
                context,
                inputEdt,
                bgColor = inputBgColor,
                cornerRadius = 16F,
                strokeWidth = 1F,
                strokeColor = inputStrokeColor,
            )
        }
    }

    /**
     * LiveData.setValue must run on the main thread, so callers must invoke this from Main.
     */
    fun checkNotificationEnabledOrNot() {
        //通知
        notificationEnabled.value = NotificationUtils.areNotificationsEnabled()

        AppLog.d("SettingsLog==>checkNotificationEnabledOrNot: enabledNotification=" + notificationEnabled.value.toString())
    }

    /**
     * Clears on IO, then calls getCacheData so observers get the new size, then shows the tip.
     * getCacheData starts its own coroutine, so the toast can appear before the new size is
     * posted.
     */
    fun clearCacheData() {
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) { AccelManager.clearCache() }
            getCacheData()
            ToastHelper.showToast(getResString(R.string.pop_menu_clear_tips))
        }
    }

    /**
     * Returned as the mutable instance; getCacheData is the only writer.
     */
    fun getCacheSize(): MutableLiveData<Long> {
        return cacheSize
    }

    /**
     * Reads the size on IO and assigns it on Main, where setValue is allowed.
     */
    fun getCacheData() {
        viewModelScope.launch(Dispatchers.Main) {
            val size = withContext(Dispatchers.IO) { AccelManager.getCacheSize() }
            cacheSize.value = size
        }
    }

    fun getNotificationEnabled(): MutableLiveData<Boolean> {
        return notificationEnabled
    }

    /**
     * Last step for one file. It cleans up the snapshot on IO, logs any file that could not be
     * removed, and then advances the chain on Main. Two paths can reach it for the same file: the
     * uploadLog callback and the start-failure path. completionHandled lets only the first caller
     * go on.
     */
    private fun completeDrataLorGameLogUpload(
        activity: Activity,
        sourceFiles: List<File>,
        sourceIndex: Int,
        uploadHeaderMap: Map<String, String>,
        uploadParamMap: Map<String, String>,
        snapshot: LogSnapshot,
        uploadSucceeded: Boolean,
        completionHandled: AtomicBoolean,
    ) {
        // 每个文件的上传结果只处理一次
        if (!completionHandled.compareAndSet(false, true)) {
            // A second report for the same file stops here, so the index is advanced only once per
            // file.
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val cleanupResult =
                runCatching {
                    // Receives whether the upload succeeded. The sourceDeleted and snapshotDeleted
                    // fields of the result drive the warnings below.
                    LogUploadHelper.cleanupSnapshot(snapshot, uploadSucceeded)
                }.getOrElse {
                    AppLog.e("DrataLor additional log cleanup failed: ${it.javaClass.simpleName}")
                    // If cleanup throws, the snapshot copy is still deleted as a best effort and
                    // cleanupResult becomes null.
                    runCatching { snapshot.snapshotFile.delete() }
                    null
                }
            // Warns only when the upload succeeded, cleanup did not report the source deleted, and
            // the source still exists. A null cleanupResult counts as not deleted.
            if (uploadSucceeded && cleanupResult?.sourceDeleted != true && snapshot.sourceFile.exists()) {
                AppLog.w("DrataLor uploaded source log retained because it changed or deletion failed")
            }
            // Compared with false, so a null result skips this warning; the exception case was
            // already logged above.
            if (cleanupResult?.snapshotDeleted == false) {
                AppLog.w("DrataLor additional log snapshot cleanup failed")
            }
            // Advances on Main, the same thread the chain starts from in startDrataLorGameLogUpload.
            withContext(Dispatchers.Main) {
                // The chain advances whether or not the upload succeeded, so a failed file is
                // skipped, not retried.
                uploadNextDrataLorGameLog(activity, sourceFiles, sourceIndex + 1, uploadHeaderMap, uploadParamMap)
            }
        }
    }

    /**
     * Entry point for the log page's upload button. It refuses to start while a chain is running;
     * otherwise it lists the log files on IO and starts the chain at index 0 on Main.
     */
    private fun startDrataLorGameLogUpload(
        activity: Activity,
        uploadHeaderMap: Map<String, String>,
        uploadParamMap: Map<String, String>,
    ) {
        // compareAndSet checks and claims the flag in one step, so two quick taps cannot both
        // start a chain.
        if (!uploadRunning.compareAndSet(false, true)) {
            AppLog.w("DrataLor additional log upload is already running")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Any failure, a missing manager or runtime, or a thrown exception gives an empty
            // list, which makes uploadNextDrataLorGameLog clear uploadRunning at once.
            val sourceFiles =
                runCatching {
                    // A null manager or runtime makes the when subject null and selects the null
                    // branch.
                    val manager = DrataLorManager.getInstance()
                    val space = manager?.getRuntime()
                    // Only InstallSuccess yields files, and filterLogFiles may reduce them
                    // further; an empty result ends the chain at once.
                    when (val result = space?.getLogFiles()) {
                        is Result.InstallSuccess -> LogUploadHelper.filterLogFiles(result.data)
                        is Result.Failure -> {
                            AppLog.e("DrataLor get log files failed: code=${result.error.code}")
                            emptyList()
                        }
                        null -> {
                            AppLog.e("DrataLor additional log enumeration failed: instance unavailable")
                            emptyList()
                        }
                    }
                }.getOrElse {
                    AppLog.e("DrataLor additional log enumeration failed: ${it.javaClass.simpleName}")
                    emptyList<File>()
                }
            withContext(Dispatchers.Main) {
                // Index 0 starts the chain; an empty list reaches the end check immediately.
                uploadNextDrataLorGameLog(activity, sourceFiles, 0, uploadHeaderMap, uploadParamMap)
            }
        }
    }

    /**
     * Uploads sourceFiles[sourceIndex]. completeDrataLorGameLogUpload then calls back here with
     * the next index, and this repeats until the index passes the end. For example, with 3 files
     * the indices run 0, 1, 2, and the call with 3 clears uploadRunning.
     */
    private fun uploadNextDrataLorGameLog(
        activity: Activity,
        sourceFiles: List<File>,
        sourceIndex: Int,
        uploadHeaderMap: Map<String, String>,
        uploadParamMap: Map<String, String>,
    ) {
        // uploadRunning is cleared here both for an empty list and at the end of a full run.
        if (sourceIndex >= sourceFiles.size) {
            uploadRunning.set(false)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Sends a copy made under the app cache directory, not the live source file.
            // createSnapshot returns null when no copy is made.
            val snapshot =
                LogUploadHelper.createSnapshot(
                    sourceFiles[sourceIndex],
                    File(activity.cacheDir, "dolphin_space/log_upload"),
                )
            withContext(Dispatchers.Main) {
                // A file without a snapshot is skipped by moving straight to the next index, with
                // no cleanup step.
                if (snapshot == null) {
                    AppLog.w("DrataLor additional log snapshot skipped")
                    uploadNextDrataLorGameLog(activity, sourceFiles, sourceIndex + 1, uploadHeaderMap, uploadParamMap)
                    return@withContext
                }
                // A fresh guard for each file, shared by the upload callback and the failure path
                // below.
                val completionHandled = AtomicBoolean(false)
                // Uploads with no window shown. The sub-URL is built from the source file's name,
                // not the snapshot's.
                runCatching {
                    QyLogActivity.uploadLog(
                        logFile = snapshot.snapshotFile,
                        isShowWindow = false,
                        isHasModuleTag = false,
                        subUrl = LogUploadHelper.buildSubUrl(snapshot.sourceFile.name),
                        headerMap = uploadHeaderMap,
                        paramMap = uploadParamMap,
                    ) { isSuccess ->
                        completeDrataLorGameLogUpload(
                            activity = activity,
                            sourceFiles = sourceFiles,
                            sourceIndex = sourceIndex,
                            uploadHeaderMap = uploadHeaderMap,
                            uploadParamMap = uploadParamMap,
                            snapshot = snapshot,
                            uploadSucceeded = isSuccess,
                            completionHandled = completionHandled,
                        )
                    }
                }.onFailure {
                    // If uploadLog throws before it can call back, the file counts as failed, so
                    // its snapshot is cleaned and the chain goes on.
                    AppLog.e("DrataLor additional log upload start failed: ${it.javaClass.simpleName}")
                    completeDrataLorGameLogUpload(
                        activity = activity,
                        sourceFiles = sourceFiles,
                        sourceIndex = sourceIndex,
                        uploadHeaderMap = uploadHeaderMap,
                        uploadParamMap = uploadParamMap,
                        snapshot = snapshot,
                        uploadSucceeded = false,
                        completionHandled = completionHandled,
                    )
                }
            }
        }
    }

    /**
     * Refreshes the log URL, then opens the log-config page. The callback object passed here
     * supplies the page's params and headers and handles permissions, result dialogs, loading and
     * toasts.
     */
    fun startLogConfigActivity(context: Context) {
        val oldUrl =
            QyNetRequester.Companion.getInstance().loadRetryHttpUrlByDomainAndPath(
                LogConfigManager.getInstance().getLogDomain(),
                LogConfigManager.getInstance().getLogPath(),
            )?.toString()

        // Updated only when a retry URL exists for the configured domain and path; otherwise the
        // manager keeps its current URL.
        oldUrl?.let { LogConfigManager.getInstance().setLogUrl(UrlUtils.format(it)) }

        // The layout and view ids passed here select the custom page and its guide, upload and
        // switch views.
        LogConfigManager.getInstance().openLogConfigPage(
            context,
            R.layout.activity_log_config_custom,
            R.id.lc_tv_log_operation_guide,
            R.id.lc_tv_log_upload,
            R.id.lc_si_log_switch,
            callback =
                object : LogConfigManager.Callback {
                    // Base params. onUploadClick runs them through
                    // LogUploadHelper.buildUploadParams before any upload.
                    override fun getUploadParams(activity: Activity): Map<String, String> {
                        return mutableMapOf(
                            "log_type" to "application",
                        )
                    }

                    // Upload here starts the DrataLor log chain, with params passed through
                    // LogUploadHelper.buildUploadParams and headers that include the login
                    // credential.
                    override fun onUploadClick(activity: Activity) {
                        startDrataLorGameLogUpload(
                            activity = activity,
                            uploadHeaderMap = getUploadHeaders(activity),
                            uploadParamMap = LogUploadHelper.buildUploadParams(getUploadParams(activity)),
                        )
                    }

                    // The elvis fallback means the credential header is always present, even when
                    // no credential is stored.
                    override fun getUploadHeaders(activity: Activity): Map<String, String> {
                        return mutableMapOf(
                            "User-Agent" to AppController.getUserAgent(),
                            "Login-Credential" to (UserHelper.getLoginCredential() ?: ""),
                        )
                    }

                    // Styles the page after it is created. It moves the guide image below the
                    // status bar, shows the guide views, sets bar colours, highlights two phrases
                    // in the upload hint, and ties the upload container's visibility to the
                    // record-log switch.
                    override fun onActivityCreated(
                        activity: QyLogActivity,
                        mainContentV: View,
                    ) {
                        // Each lookup here uses a non-null assertion, so it throws if the custom
                        // layout lacks the id.
                        val guideBg = mainContentV.findViewById<View>(R.id.lc_iv_log_operation_guild_img)!!
                        // The top margin is the status bar height in pixels, hence isDp = false.
                        ViewUtils.setViewMargins(
                            activity,
                            guideBg,
                            t = ImmersionBar.getStatusBarHeight(activity).toFloat(),
                            isDp = false,
                        )
                        val guide = mainContentV.findViewById<View>(R.id.lc_tv_log_operation_guide)!!
                        val guideTips = mainContentV.findViewById<View>(R.id.lc_tv_log_operation_guild_tips)!!
                        ViewUtils.setViewsVisibleOrGone(true, guide, guideTips)
                        mainContentV.findViewById<TextView>(R.id.lc_tv_log_operation_guild_tips)!!.text =
                            getResString(R.string.text_log_guide_tips)
                        ImmersionBar
                            .with(activity)
                            .statusBarDarkFont(false)
                            .statusBarColor(R.color.log_status_bar_color)
                            .navigationBarColor(R.color.log_navigation_bar_color)
                            .init()
                        // 处理tv_log_upload_hint部分文字的颜色改变
                        val content_upload_hint = getResString(R.string.text_log_upload_hint)
                        val upload_hint_end = getResString(R.string.text_log_upload_hint_end)
                        val upload_hint_img = getResString(R.string.text_log_upload_hint_img)
                        // The hint is split around the end phrase and then the img phrase, and
                        // both are appended in white. Both must occur in the hint, end phrase
                        // first, or indexOf gives -1 and substring throws. For a hint "A X B Y C"
                        // with phrases X and Y, the pieces are "A ", X, " B ", Y, " C".
                        val textViewHintLog = mainContentV.findViewById<TextView>(R.id.lc_tv_log_upload_hint)!!

                        // 绘制spannStr
                        SpanUtils
                            .with(textViewHintLog)
                            // 前半段
                            .append(
                                content_upload_hint.substring(
                                    0,
                                    content_upload_hint.indexOf(upload_hint_end),
                                ),
                            )
                            // 白色文字名称
                            .append(upload_hint_end)
                            .setForegroundColor(Color.WHITE)
                            // 中间段
                            .append(
                                content_upload_hint.substring(
                                    (content_upload_hint.indexOf(upload_hint_end) + upload_hint_end.length),
                                    content_upload_hint.indexOf(upload_hint_img),
                                ),
                            )
                            .append(upload_hint_img)
                            .setForegroundColor(Color.WHITE)
                            // 后半段
                            .append(
                                content_upload_hint.substring(
                                    (content_upload_hint.indexOf(upload_hint_img) + upload_hint_img.length),
                                ),
                            ).create()

                        // The container shows only while recording is on. The listener keeps it in
                        // step with later changes reported by the manager.
                        val logSwitch = mainContentV.findViewById<View>(R.id.lc_log_upload_container)!!
                        LogConfigManager.getInstance().setOnLogSwitchListener(
                            object : LogConfigManager.OnLogSwitchListener {
                                override fun onChanged(isCanRecordLog: Boolean) {
                                    ViewUtils.setViewsVisibleOrGone(isCanRecordLog, logSwitch)
                                }
                            },
                        )
                        // isChecked is set before the change listener is attached, so restoring
                        // the saved state neither rewrites the setting nor calls the runtime.
                        val switchBtn = mainContentV.findViewById<SwitchButton>(R.id.switch_btn)!!
                        switchBtn.isChecked = LogConfigManager.getInstance().isCanRecordLog()
                        ViewUtils.setViewsVisibleOrGone(switchBtn.isChecked, logSwitch)
                        // The choice is saved to LogConfigManager first, then mirrored to the
                        // DrataLor runtime on IO. A failure there is only logged and the switch is
                        // not reverted; with no manager or runtime, nothing is sent.
                        switchBtn.setOnCheckedChangeListener { _, isChecked ->
                            LogConfigManager.getInstance().setCanRecordLog(isChecked)
                            viewModelScope.launch(Dispatchers.IO) {
                                val manager = DrataLorManager.getInstance()
                                val space = manager?.getRuntime()
                                val result = space?.setLogCollectionEnabled(isChecked)
                                if (result is Result.Failure) {
                                    AppLog.e("DrataLor log collection set failed: code=${result.error.code}")
                                }
                            }
                        }
                    }

                    // Shows the hint popup only when write permission is missing, but always
                    // requests both storage permissions. The popup is dismissed when the request
                    // reports back, whatever the outcome.
                    override fun requestStoragePermission(
                        activity: Activity,
                        callBack: ((isSuccess: Boolean, msg: String) -> Unit),
                    ) {
                        if (!CommonUtils.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Tagged with the popup's class name, which is how the permission
                            // callback finds it to dismiss it.
                            CommonDialog.showDialog(
                                PermissionHintPopup(ActivityUtils.getTopActivity()),
                                PermissionHintPopup::class.java.name,
                                true,
                                false,
                                false,
                            )
                        }

                        CommonUtils.requestPermissions(
                            permissionNames =
                                arrayOf(
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                ),
                            callBack = { success, msg ->
                                callBack(success, msg)
                                CommonDialog.findDialog(
                                    PermissionHintPopup::class.java.name,
                                )?.dismiss()
                            },
                        )
                    }

                    // On success the confirm button opens the support chat. On failure it runs
                    // retryUploadCallback supplied by the log page.
                    override fun onUploadResult(
                        activity: Activity,
                        isSuccess: Boolean,
                        msg: String,
                        retryUploadCallback: () -> Unit,
                    ) {
                        if (isSuccess) {
                            val msgContent = SpannableString("日志上传成功！")
                            CommonDialog.showDialog(
                                CommonDialog(
                                    message = msgContent,
                                    imgRes = R.drawable.icon_dialog_success,
                                    imgSize = 48F,
                                    btnDisableString = "确认",
                                    btnConfirmString = "联系客服",
                                    confirmCallback = { onLogUploadHelpClick(it) },
                                ),
                            )
                        } else {
                            val msgContent = SpannableString("日志上传失败！")
                            CommonDialog.showDialog(
                                CommonDialog(
                                    message = msgContent,
                                    imgRes = R.drawable.icon_dialog_failed,
                                    imgSize = 48F,
                                    btnDisableString = "取消",
                                    btnConfirmString = "重新上传",
                                    confirmCallback = { onRetryUploadClick(retryUploadCallback, it) },
                                ),
                            )
                        }
                    }

                    // A null message falls back to a default loading text.
                    override fun showLoading(
                        activity: Activity,
                        isShow: Boolean,
                        showLoadingMsg: String?,
                    ) {
                        if (isShow) {
                            LoadingHelper.showLoading(showLoadingMsg ?: "日志上传中...")
                        } else {
                            LoadingHelper.hideLoading()
                        }
                    }

                    override fun showToast(
                        activity: Activity,
                        msg: String,
                    ) {
                        ToastHelper.showShortToast(msg)
                    }
                },
        )
    }

    /**
     * Opens the support chat with a fixed source label for log uploads.
     */
    private fun onLogUploadHelpClick(view: View? = null) {
        SupportChatHelper.startChat(source = "日志上传")
    }

    /**
     * Runs the retry action the log page handed to onUploadResult.
     */
    private fun onRetryUploadClick(
        retryUploadCallback: () -> Unit,
        view: View? = null,
    ) {
        retryUploadCallback()
    }
}
