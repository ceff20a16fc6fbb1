/*
 * Builds and shows the app's dialogs and popups: loading overlays, consent prompts, membership
 * prompts, install and download prompts, zone pickers and ad popups. Popups that must take turns
 * are wrapped in an XPopupDialog, given a priority equal to a PopupType ordinal, registered with
 * DialogManager and then shown or queued by it. Most other prompts go through
 * CommonDialog.showDialog, often with a string tag, and a few call XPopup directly. The one piece
 * of in-memory shared state is currentDialog, the single loading dialog. Persistent choices such
 * as protocol consent and the lock reminder opt-out live in KeyValueStore, so later calls can skip
 * their dialog.
 */
package app.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.text.SpannableString
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import app.linkify.LinkHighlighter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.lxj.xpopup.core.BasePopupView
import app.util.ColorHelper
import com.blankj.utilcode.util.PermissionUtils
import app.util.DensityUtils
import app.util.ResourceStrings
import device.util.ScreenHelper as ScreenUtils
import app.storage.KeyValueStore as SpHelper
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.LayoutStateLoadingBinding
import mobi.welrano.accelerator.databinding.LayoutStateLoadingVideoBinding
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.model.CouponsBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.PhoneAreaCodeBean
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tool.dialogmanager.DialogManager
import mobi.welrano.accelerator.tool.dialogmanager.DialogParam
import mobi.welrano.accelerator.tool.dialogmanager.XPopupDialog
import mobi.welrano.accelerator.widget.AbnormalDisconnectPopup
import mobi.welrano.accelerator.widget.AccAreaSelectBottomPopup
import mobi.welrano.accelerator.widget.CommonShareBottomPopup
import mobi.welrano.accelerator.widget.GetFreeTimeCenterPopup
import mobi.welrano.accelerator.widget.GoogleInstallPopup
import mobi.welrano.accelerator.widget.GuideNewVipCenterPopup
import mobi.welrano.accelerator.widget.LimitedTimeOfferPopup
import mobi.welrano.accelerator.widget.LimitedTimeOfferPopupGet
import mobi.welrano.accelerator.widget.LoginHintProtocolAttachPopup
import mobi.welrano.accelerator.widget.PhoneAreaCodeBottomPopup
import mobi.welrano.accelerator.widget.TablePlaqueAdPopup
import mobi.welrano.accelerator.widget.TellMePopup
import mobi.welrano.accelerator.widget.ThirdDownloadTipsPopup
import org.json.JSONObject
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback
import app.storage.KeyValueStore
import app.util.setVisibleOrGone as setVisible

object AppDialogs {

    /**
     * Chooses the layout in showLoadingDialog. normal uses the plain loading layout; video uses
     * the video layout, whose close icon is wired up only after a delay.
     */
    enum class LoadingType { 
        normal, 
        video 
    }

    /**
     * The ordinals are passed as DialogManager priorities, so the declaration order fixes the
     * values: LoginHintProtocol 0, ShareDialog 1, GoogleInstall 2, TablePlaqueAd 3, RealNameAuth
     * 4. Reordering the entries changes every priority that is derived from them.
     */
    enum class PopupType {
        LoginHintProtocol,
        ShareDialog,
        GoogleInstall,
        TablePlaqueAd,
        RealNameAuth
    }

    /**
     * The loading dialog now on screen, or null. Only showLoadingDialog sets it and only
     * dismissLoading clears it. Because it lives on the object, all callers share it, and a second
     * showLoading replaces the first one's dialog.
     */
    private var currentDialog: Dialog? = null
    /**
     * Keeps the DialogParam of the share popup built most recently; each showShareDialog call
     * overwrites it.
     */
    private var shareDialog: DialogParam? = null

    /**
     * Does nothing when showActivity is null, and a null showType becomes an empty string.
     * Touching outside does not dismiss the popup, and it is queued at TablePlaqueAd priority (3).
     */
    fun showTablePlaqueAd(showActivity: Activity?, showType: String?, advertObj: Any?) {
        showActivity?.let {
            // AdManager's splash flag is set to true in onShow and cleared in onDismiss. The flag stays true
            // between those two callbacks.
            val dialog = XPopupDialog(XPopup.Builder(it)
                .dismissOnTouchOutside(false).hasShadowBg(true)
                .navigationBarColor(ColorHelper.getColor(R.color.cl_trans))
                .shadowBgColor(ColorHelper.getColor(R.color.cl_100_00))
                .setPopupCallback(object : SimpleCallback() {
                    override fun onShow(popupView: BasePopupView?) {
                        AdManager.setSplashAdShown(true)
                    }

                    override fun onDismiss(popupView: BasePopupView?) {
                        AdManager.setSplashAdShown(false)
                    }
                }))

            dialog.setPopupView(TablePlaqueAdPopup(it, showType ?: "", advertObj))
            val params = DialogParam.DialogParamBuilder()
                .setDialog(dialog)
                .setPriority(PopupType.TablePlaqueAd.ordinal)
                .build()
            // The params are registered first and then handed to showOrQueueDialog;
            // showGoogleInstall and showShareDialog use the same pair in the same order.
            DialogManager.getInstance().addDialog(params)
            DialogManager.getInstance().showOrQueueDialog(params)
        }
    }

    /**
     * Shown directly through XPopup on the given activity, outside the DialogManager queue. search
     * is passed on unchanged, null included.
     */
    fun showTellMePopup(activity: Activity, search: String?) {
        XPopup.Builder(activity)
            .m(false).l(true)
            .shadowBgColor(ColorHelper.getColor(R.color.cl_black_trans_40))
            .asCustom(TellMePopup(activity, search))
            .show()
    }

    /**
     * Does nothing when no loading dialog exists. If dismiss throws, the exception is logged and
     * swallowed, and currentDialog keeps its old value because the null assignment comes after
     * dismiss inside the try.
     */
    fun dismissLoading() {
        try {
            currentDialog?.dismiss()
            currentDialog = null
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * The `?: return` inside the argument list ends the method without showing anything when
     * activity is null. Null name, version and icon URL become empty strings. The popup uses the
     * same "AccAbnormal" tag as showAbnormalDisconnect.
     */
    fun showThirdDownloadTips(activity: Activity?, gameName: String?, gameVersion: String?, gameIconUrl: String?, download: () -> Unit) {
        CommonDialog.showDialog(
            ThirdDownloadTipsPopup(activity ?: return, gameName ?: "", gameVersion ?: "", gameIconUrl ?: "", download),
            "AccAbnormal",
            isTextCenter = true, canceledOnTouchOutside = true
        )
    }

    /**
     * The popup is shown only when suite has non-blank text. For a null or blank suite, a toast
     * appears only if isLoading is true; otherwise the call does nothing.
     */
    private fun showGoogleInstall(isLoading: Boolean, suite: String?) {
        if (suite.isNullOrBlank().not()) {
            // The popup is the screen width minus 48dp, used as both its maximum and its actual
            // width. For example, a 1080px screen at density 3 gives 1080 - 144 = 936px.
            val width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(48f)
            val dialog = XPopupDialog(XPopup.Builder(ActivityUtils.getTopActivity())
                .hasShadowBg(true)
                .navigationBarColor(ColorHelper.getColor(R.color.cl_trans))
                .maxWidth(width)
                .popupWidth(width))
            dialog.setPopupView(GoogleInstallPopup(ActivityUtils.getTopActivity(), suite))
            val params = DialogParam.DialogParamBuilder()
                .setDialog(dialog)
                .setPriority(PopupType.GoogleInstall.ordinal)
                .build()
            DialogManager.getInstance().addDialog(params)
            DialogManager.getInstance().showOrQueueDialog(params)
        } else if (isLoading) {
            ToastHelper.showShortToast("谷歌套件下载数据为空,请重试")
        }
    }

    /**
     * The client config switch counts as on for "1" and for the other literal compared on the same
     * line. Any other value shows a toast and never fetches the suite.
     */
    fun startThirdPartyDownload(isLoading: Boolean) {
        val accelManager = AccelManager
        val thirdPartyDownloadSwitch = accelManager.getClientConfig("THIRD_PARTY_DOWNLOAD_GOOGLE_SWITCH")
        val enabled = thirdPartyDownloadSwitch.equals("1") || thirdPartyDownloadSwitch.equals("")
        if (enabled) {
            // isLoading is passed to the fetch and then on to showGoogleInstall, which decides
            // whether an empty result deserves a toast.
            AccelerateAssistantHandler.fetchGoogleSuite(isLoading) { suite: String? ->
                showGoogleInstall(isLoading, suite)
            }
        } else {
            ToastHelper.showShortToast("暂不支持下载，请联系人工客服")
        }
    }

    /**
     * A null confirmBtnStr falls back to the built-in label. confirmCallback is forwarded as is,
     * so null gives a button with no handler.
     */
    fun showThirdPartyRegSuccess(confirmBtnStr: String?, confirmCallback: View.OnClickListener?) {
        CommonDialog.showDialog(
            CommonDialog(
                SpannableString("账号注册成功！"),
                R.drawable.icon_dialog_status_of_success,
                imgSize = 48f, btnMarginSize = 48f, 
                btnSingleString = confirmBtnStr ?: "进入游戏", 
                singleCallback = confirmCallback
            ),
            "ThirdPartyRegSuccess"
        )
    }

    /**
     * Adapts a click to the Boolean callback, reporting true for the single (agree) button; the
     * view is ignored.
     */
    private fun onAgreeInvoke(callback: ((Boolean) -> Unit)?, view: View) {
        callback?.invoke(true)
    }

    /**
     * Reports false for the cancel action; the view is ignored.
     */
    private fun onNegativeInvoke(callback: ((Boolean) -> Unit)?, view: View) {
        callback?.invoke(false)
    }

    /**
     * With no message, a default text is built. LinkHighlighter colours each 《…》 span that the
     * regex matches; the class [^《|》] excludes both brackets and a literal '|'. Each span becomes
     * clickable, and its match index is passed to the click lambda: for two titles, the indexes
     * are 0 and 1. Unlike showWelcomeProtocolDialog, nothing is stored, so the caller decides what
     * agreement means.
     */
    fun showUserProtocolDialog(message: SpannableString? = null, callback: ((Boolean) -> Unit)? = null) {
        CommonDialog.showDialog(
            CommonDialog(
                message ?: LinkHighlighter().highlight("请仔细阅读《用户协议》和《隐私政策》，确认是否同意", "《([^《|》]*)》", Color.parseColor("#FF2969FF"), null, 0, 0, { index: Int, _: String ->
                    // The first highlighted link is the user agreement, the other one the privacy policy
                    PageRouter.openWebPage(if (index == 0) AppConfig.userAgreementUrl else "https://app.example/privacy")
                }),
                titleString = "温馨提示",
                btnSingleString = "同意",
                titleWithIcon = R.drawable.icon_dialog_status_of_warning,
                titleIconWidth = 48f, titleIconHeight = 48f,
                singleCallback = { view: View -> onAgreeInvoke(callback, view) },
                cancelCallback = { view: View -> onNegativeInvoke(callback, view) }
            ),
            canceledOnTouchOutside = true, btnCancelJoinVip = true
        )
    }

    /**
     * Wraps AbnormalDisconnectPopup under the "AccAbnormal" tag, which showThirdDownloadTips also
     * uses.
     */
    fun showAbnormalDisconnect(activity: Activity) {
        CommonDialog.showDialog(
            AbnormalDisconnectPopup(activity),
            "AccAbnormal",
            isTextCenter = true, canceledOnTouchOutside = true
        )
    }

    /**
     * Returns silently when context is null. It always passes syncGameList = true, so a pick goes
     * through game.handleGameSelectedZoneInfo and not a plain field assignment.
     */
    fun showAccAreaSelect(context: Context?, game: GameListBean.Game?, selectedCallback: ((GameListBean.Game?) -> Unit)? = null) {
        showAccAreaSelectPopup(context ?: return, game, true, selectedCallback)
    }

    /**
     * Takes a View so it can be passed as a click reference to confirmCallback; the view is not
     * used. It opens the notice article URL from AccelManager with a fixed page title.
     */
    fun openAccTutorial(view: View) {
        val helpContentUrl = AccelManager.getNoticeArticleUrl()
        PageRouter.openWebPage(helpContentUrl, "加速后台教程")
    }

    fun showAccRemindLock() {
        // The check is for the key's presence, not its value: once the key exists, the reminder
        // never shows until the key is deleted.
        if (KeyValueStore.contains("KeyAccRemindLockBg")) return
        CommonDialog.showDialog(
            CommonDialog(
                SpannableString("为防加速断线\n请确保已完成以下设置"),
                R.drawable.ic_tips_local,
                imgSize = 48f, btnMarginSize = 48f,
                btnDisableString = "跳过",
                btnConfirmString = "查看并设置",
                checkBoxCallback = object : CommonDialog.OnCheckedListener {
                    // Checking stores true and unchecking deletes the key, so a user who checks
                    // and then unchecks before leaving will see the reminder again on the next
                    // call.
                    override fun onChecked(selected: Boolean) {
                        if (selected) {
                            KeyValueStore.put("KeyAccRemindLockBg", true)
                        } else {
                            KeyValueStore.delete("KeyAccRemindLockBg")
                        }
                    }
                },
                confirmCallback = ::openAccTutorial
            ),
            "AccRemindLock"
        )
    }

    /**
     * The dialog shows only until consent is stored. Once "user_protocol" is true, the callback
     * gets true synchronously and no dialog appears. A refusal stores nothing, so the dialog
     * returns on the next call. The links use the same regex, colour and index-to-page mapping as
     * showUserProtocolDialog.
     */
    fun showWelcomeProtocolDialog(callback: ((Boolean) -> Unit)?) {
        if (!KeyValueStore.get("user_protocol", false)) {
            CommonDialog.showDialog(
                CommonDialog(
                    LinkHighlighter().highlight(
                        "感谢您信任并使用" + AppUtils.getAppName() + "\n我们非常重视您的隐私保护和个人信息保护。请认真阅读《用户协议》和《隐私政策》内的所有条款\n\n1. 为向您提供游戏加速、文章阅读、用户注册等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。\n\n2. 为保障您的账号与使用安全，提升游戏加速体验，您需要授权我们读取相关设备信息。您有权拒绝或取消授权。\n\n3. 未经您授权，我们不会与第三方共享或对外提供您的信息。\n\n您点击“同意”即表示您已经阅读并同意以上协议的全部内容。",
                        "《([^《|》]*)》", Color.parseColor("#FF2969FF"), null, 0, 0, { index: Int, _: String ->
                            PageRouter.openWebPage(if (index == 0) AppConfig.userAgreementUrl else "https://app.example/privacy")
                        }),
                    messageGravity = Gravity.START,
                    titleString = "欢迎使用",
                    btnDisableString = "不同意",
                    btnConfirmString = "同意并继续",
                    disableCallback = { view: View -> onProtocolRejected(callback, view) },
                    confirmCallback = { view: View -> onProtocolAccepted(callback, view) }
                )
            )
        } else {
            callback?.invoke(true)
        }
    }

    /**
     * Refusal only reports false; it leaves no trace in storage.
     */
    private fun onProtocolRejected(callback: ((Boolean) -> Unit)?, view: View) {
        callback?.invoke(false)
    }

    private fun onProtocolAccepted(callback: ((Boolean) -> Unit)?, view: View) {
        // The flag is written before the callback runs, so anything the callback does already sees
        // the stored consent.
        KeyValueStore.put("user_protocol", true)
        callback?.invoke(true)
    }

    fun showMultiLinkSwitchDialog(activity: Activity?) {
        // The flag is read once, when the dialog is built. Its value feeds the texts and is
        // captured by the confirm lambda, so confirming later toggles relative to the value read
        // here. For example, an absent flag gives disabled = false: the title says the feature is
        // on, the button offers to turn it off, and confirming stores true.
        val disabled = SpHelper.getInstance().getBoolean("DISABLE_MULTI_LINK_JUMP_FOR_LOCAL")
        CommonDialog.showDialog(
            CommonDialog(
                SpannableString("是否" + (if (disabled) "打开" else "关闭") + "增强加速能力?操作后可能会影响加速效果!"),
                titleString = "增强加速能力当前已" + (if (disabled) "关闭" else "打开"),
                btnDisableString = "放弃",
                btnConfirmString = (if (disabled) "打开" else "关闭") + "能力",
                confirmCallback = { view: View -> onMultiLinkSwitchConfirm(disabled, view) },
                activity = activity
            )
        )
    }

    private fun onMultiLinkSwitchConfirm(disabled: Boolean, view: View) {
        // The stored flag disables the feature, so toggling means removing or setting it
        if (disabled) {
            SpHelper.getInstance().remove("DISABLE_MULTI_LINK_JUMP_FOR_LOCAL")
        } else {
            SpHelper.getInstance().put("DISABLE_MULTI_LINK_JUMP_FOR_LOCAL", true)
        }
        // The toast reports the state opposite to disabled, which is the state after the toggle
        // just made.
        ToastHelper.showLongToast("增强加速能力当前已" + (if (disabled) "打开" else "关闭"))
    }

    /**
     * A null JSON object only triggers a long toast. Otherwise a bottom share popup is built on
     * the top activity, without a shadow, and queued at ShareDialog priority (1).
     */
    fun showShareDialog(shareUtils: ShareHelper, cacheShareJsonObj: JSONObject?) {
        if (cacheShareJsonObj == null) ToastHelper.showLongToast("分享信息为空,无法显示分享弹窗!")
        else {
            val dialog = XPopupDialog(XPopup.Builder(ActivityUtils.getTopActivity()).hasShadowBg(false))
            dialog.setPopupView(CommonShareBottomPopup(ActivityUtils.getTopActivity(), shareUtils, cacheShareJsonObj))
            shareDialog = DialogParam.DialogParamBuilder()
                .setDialog(dialog)
                .setPriority(PopupType.ShareDialog.ordinal)
                .build()
            DialogManager.getInstance().addDialog(shareDialog)
            DialogManager.getInstance().showOrQueueDialog(shareDialog)
        }
    }

    fun showRestartDialog() {
        // The show event is sent both to PushManager and to AccelManager's report, before the
        // dialog is built.
        PushManager.postEvent("OBBWindowRestart")
        AccelManager.reportEvent(BeanAppEventForClick("OBBWindowRestart"))
        CommonDialog.showDialog(
            CommonDialog(
                SpannableString(ResourceStrings.getString(R.string.cancel_migrate_obb_or_data)),
                titleString = ResourceStrings.getString(R.string.notice_in_restart_app),
                btnDisableString = ResourceStrings.getString(R.string.dialog_btn_cancel),
                btnConfirmString = ResourceStrings.getString(R.string.dialog_btn_confirm),
                disableCallback = ::onRestartCancel,
                confirmCallback = ::onRestartConfirm,
                dialogStyle = CommonDialog.DialogStyle.Default
            )
        )
    }

    /**
     * Cancel has an empty body; CommonDialog receives it only to fill the disable-button slot.
     */
    private fun onRestartCancel(view: View) {}

    private fun onRestartConfirm(view: View) {
        PushManager.postEvent("OBBWindowRestart_Confirm")
        // relaunchApp ignores its argument, so AppUtils.relaunchApp(true) runs whatever value the report callback
        // passes.
        AccelManager.reportEvent(BeanAppEventForClick("OBBWindowRestart_Confirm"), true) { reported: Boolean -> relaunchApp(reported) }
    }

    private fun relaunchApp(reported: Boolean) {
        AppUtils.relaunchApp(true)
    }

    /**
     * The popup is built on the given activity, or the top activity when null. The raw, possibly
     * null, activity goes to showDialog. showGuideNewVip looks up this tag and skips its own popup
     * while this one is found.
     */
    fun showGetFreeTime(activity: Activity?, canGiveHour: Float) {
        CommonDialog.showDialog(GetFreeTimeCenterPopup(activity ?: ActivityUtils.getTopActivity(), canGiveHour), "DialogTagForGetFreeTime", activity = activity)
    }

    /**
     * hintMsg is both the dialog text and the input that picks analytics event names in the click
     * handlers. Both buttons call closeCallback before anything else.
     */
    fun showVipJoinDialog(hintMsg: String = "您当前不是会员\n开通后即可加速该游戏", activity: Activity? = null, closeCallback: (() -> Unit)? = null) {
        CommonDialog.showDialog(
            CommonDialog(
                SpannableString(hintMsg),
                R.drawable.icon_vip_btn_bg_left,
                imgSize = 60f,
                btnMarginSize = 60f,
                titleString = "会员专享",
                btnSingleString = "成为尊贵的示例会员",
                bottomIconRes = R.drawable.icon_vip_btn_bg_right,
                bottomIconWidth = 24f, bottomIconHeight = 24f,
                singleCallback = { view: View -> onJoinVipConfirmClick(closeCallback, hintMsg, view) },
                cancelCallback = { view: View -> onJoinVipCancelClick(closeCallback, hintMsg, view) },
                activity = activity
            ),
            "JoinUserVipMember"
        )
    }

    /**
     * The order is closeCallback, then the payment page, then the event. The "down" event variant
     * is chosen only when the hint contains the substring 下载; the default hint does not, so it
     * reports the accelerate variant.
     */
    private fun onJoinVipConfirmClick(closeCallback: (() -> Unit)?, hintMsg: String?, view: View) {
        closeCallback?.invoke()
        PageRouter.openWebPage("https://app.example/payment?htHideNavbar=1", ResourceStrings.getString(R.string.nav_bar_title_pay))
        PushManager.postEvent(if (hintMsg?.contains("下载") == true) "games_limitation_down_go" else "games_limitation_accelerate_go")
    }

    private fun onJoinVipCancelClick(closeCallback: (() -> Unit)?, hintMsg: String?, view: View) {
        closeCallback?.invoke()
        PushManager.postEvent(if (hintMsg?.contains("下载") == true) "games_limitation_down_cancel" else "games_limitation_accelerate_cancel")
    }

    fun requestStoragePermission(next: () -> Unit) {
        // When both storage permissions are already granted, next runs at once, with no dialog and
        // no events. Otherwise the show event is reported and an explanation appears whose
        // continue button runs next; cancel has no callback.
        if (PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) next()
        else {
            PushManager.postEvent("OBBWindowShow")
            AccelManager.reportEvent(BeanAppEventForClick("OBBWindowShow"))
            CommonDialog.showDialog(
                CommonDialog(
                    SpannableString("安装游戏需要获取外置存储读写权限，请在接下来弹出的对话框中允许示例应用获取权限"),
                    R.drawable.ic_tips_local,
                    titleString = "安装授权",
                    btnDisableString = "取消",
                    btnConfirmString = "继续",
                    confirmCallback = { view: View -> onInstallGrantClick(next, view) }),
                canceledOnTouchOutside = false, btnCancelJoinVip = false
            )
        }
    }

    private fun onInstallGrantClick(next: () -> Unit, view: View) {
        next()
    }

    /** Milliseconds from [serverTime] to the next midnight: the new-member offer ends with the day. */
    private fun toCountDownMillis(serverTime: Long): Long {
        // The calendar uses the default time zone. For example, a serverTime at 22:30:00 local
        // time is cut to 00:00 that day and moved one day forward, giving 1.5h = 5,400,000 ms. A
        // serverTime exactly at midnight yields a whole day.
        val endOfDay = java.util.Calendar.getInstance().apply {
            timeInMillis = serverTime
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0)
            set(java.util.Calendar.MILLISECOND, 0)
            // The day is added only after the time fields are zeroed; adding first and truncating
            // after would give the same result, but dropping the add would return a negative value
            // for any time after midnight.
            add(java.util.Calendar.DAY_OF_MONTH, 1)
        }
        return endOfDay.timeInMillis - serverTime
    }

    /**
     * Nothing is shown while a dialog tagged "DialogTagForGetFreeTime" is found.
     * testGuideCountDownMill, when given, replaces the countdown computed from server time.
     * popupAnimation is null, so the popup's own PopupAnimator supplies the animation.
     */
    fun showGuideNewVip(activity: Activity?, testGuideCountDownMill: Long? = null) {
        val _activity = activity ?: ActivityUtils.getTopActivity()
        if (CommonDialog.findDialog("DialogTagForGetFreeTime") != null) return
        val guideCountDownMill = testGuideCountDownMill ?: toCountDownMillis(AccelManager.getServerTime())
        CommonDialog.showDialog(
            GuideNewVipCenterPopup(_activity, guideCountDownMill),
            "DialogTagForGuideNewUser",
            popupAnimation = null,
            customAnimator = GuideNewVipCenterPopup.PopupAnimator(),
            dialogCache = 1 * 1000,
            callbackDismiss = object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    // The `is` check also rules out null. When the dismissed view is not a
                    // GuideNewVipCenterPopup, or its surplusMillis is null, the pendant gets 0.
                    // The pendant uses the activity resolved when showGuideNewVip was called.
                    var surplusMillis: Long = 0L
                    if (popupView != null && popupView is GuideNewVipCenterPopup) {
                        surplusMillis = popupView.surplusMillis ?: 0L
                    }
                    AccelManager.showPendant(_activity, surplusMillis)
                }
            })
    }

    fun showInstallFailDialog() {
        // Reports the failure event to both PushManager and AccelManager before the dialog is
        // built. Touching outside does not close it.
        PushManager.postEvent("OBBWindowFail")
        AccelManager.reportEvent(BeanAppEventForClick("OBBWindowFail"))
        CommonDialog.showDialog(
            CommonDialog(SpannableString("个别系统由于权限问题，可能会出现安装失败的情况！建议联系客服"), R.drawable.ic_tips_local, titleString = "安装失败", btnDisableString = "取消", btnConfirmString = "联系客服", disableCallback = ::onFailCancelClick, confirmCallback = ::onFailContactClick),
            canceledOnTouchOutside = false, btnCancelJoinVip = false
        )
    }

    private fun onFailCancelClick(view: View) {}

    /**
     * Opens the support chat with a fixed label naming this dialog as the source.
     */
    private fun onFailContactClick(view: View) {
        SupportChatHelper.startChat("游戏安装失败弹窗")
    }

    /**
     * A null size is formatted into the obb_file_size string as an empty argument. Cancel runs
     * stop and continue runs next.
     */
    fun showDownloadSizeDialog(size: String?, stop: () -> Unit, next: () -> Unit) {
        CommonDialog.showDialog(CommonDialog(
            SpannableString(ResourceStrings.formatString(R.string.obb_file_size, size ?: "")),
            btnDisableString = ResourceStrings.getString(R.string.dialog_btn_canceled),
            btnConfirmString = ResourceStrings.getString(R.string.text_download_continue),
            disableCallback = { view: View -> onStopClick(stop,view) },
            confirmCallback = { view: View -> onNextClick(next,view) }
        ))
    }

    /**
     * The parameter accepts null and does nothing then, although both callers in
     * showDownloadSizeDialog pass non-null lambdas.
     */
    private fun onNextClick(next : (() -> Unit)?, view: View) {
        next?.invoke()
    }

    private fun onStopClick(stop : (() -> Unit)?, view: View) {
        stop?.invoke()
    }

    /**
     * When isUpdate is true, the plain lack_storage text is used and size is ignored. Otherwise
     * size, or an empty string if it is null, is formatted into lack_storage_size.
     */
    fun showUpdateSizeDialog(isUpdate: Boolean, size: String?) {
        CommonDialog.showDialog(
            CommonDialog(
                SpannableString(if (isUpdate) ResourceStrings.getString(R.string.lack_storage) else ResourceStrings.formatString(R.string.lack_storage_size, size ?: "")),
                btnDisableString = ResourceStrings.getString(R.string.dialog_btn_cancel),
                btnConfirmString = ResourceStrings.getString(R.string.go_setting),
                confirmCallback = ::openStorageSettings
            )
        )
    }

    private fun openStorageSettings(view: View) {
        // Opens the system internal-storage settings screen from the top activity; if there is
        // none, the safe call skips it.
        ActivityUtils.getTopActivity()?.startActivity(Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS))
    }

    /**
     * The activity comes from App's global bean, not from ActivityUtils. Without one, closeNext
     * runs at once; otherwise all three callbacks go to FolderAccessManager, which decides which
     * one runs.
     */
    fun openTargetDirOrFallback(targetDirPath: String?, closeNext: () -> Unit, next1: () -> Unit, next2: () -> Unit) {
        val activity = App.instance.globalBean.mCurrentActivity
        if (activity != null) {
            FolderAccessManager.requestFolderAccess(activity, targetDirPath, closeNext, next1, next2)
        } else closeNext.invoke()
    }

    fun showPhoneAreaCodeSelect(context: Context, selectedCallback: ((PhoneAreaCodeBean?) -> Unit)?) {
        // Reads the previously stored selection; its initials, or an empty string, are passed to
        // the popup. The selection lambda forwards the picked bean, null included, to
        // selectedCallback.
        val phoneAreaCodeBean = KeyValueStore.get("KeySelectedPhoneAreaBean") as PhoneAreaCodeBean?
        XPopup.Builder(context)
            .m(false).l(false)
            .shadowBgColor(ColorHelper.getColor(R.color.cl_explain_title))
            .asCustom(PhoneAreaCodeBottomPopup(context, phoneAreaCodeBean?.initials ?: "") { selectedCallback?.invoke(it) })
            .show()
    }

    fun showLimitedOfferDelayed(data: CouponsBean.Coupons.CouponsModel) {
        // The popup is posted one second later, and the top activity is looked up when it runs,
        // not now. If no activity is on top then, nothing appears.
        UiThread.invokeDelay(1000L) { showLimitedTimeOffer(data) }
    }

    fun showLimitedOfferGetDelayed(data: CouponsBean.Coupons.CouponsModel) {
        // Same one-second delay and late activity lookup as showLimitedOfferDelayed, but it shows
        // the LimitedTimeOfferPopupGet variant.
        UiThread.invokeDelay(1000L) { showLimitedTimeOfferGet(data) }
    }

    /**
     * Shown directly through XPopup, outside DialogManager, so it does not wait behind queued
     * popups.
     */
    private fun showLimitedTimeOffer(model: CouponsBean.Coupons.CouponsModel) {
        ActivityUtils.getTopActivity()?.let {
            XPopup.Builder(it)
                .m(false).l(true)
                .shadowBgColor(ColorHelper.getColor(R.color.cl_black_trans_40))
                .asCustom(LimitedTimeOfferPopup(it, model))
                .show()
        }
    }

    /**
     * Same construction as showLimitedTimeOffer, with LimitedTimeOfferPopupGet as the content.
     */
    private fun showLimitedTimeOfferGet(model: CouponsBean.Coupons.CouponsModel) {
        ActivityUtils.getTopActivity()?.let {
            XPopup.Builder(it)
                .m(false).l(true)
                .shadowBgColor(ColorHelper.getColor(R.color.cl_black_trans_40))
                .asCustom(LimitedTimeOfferPopupGet(it, model))
                .show()
        }
    }

    fun showLoading(loadingMsg: String? = null, activity: Activity? = null, type: LoadingType = LoadingType.normal, showSuccessCallback: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null) {
        try {
            // The activity is resolved in order: the argument, then App's current activity, then
            // the top activity. A finishing or destroyed activity gets no dialog, and then
            // onDismiss is never called.
            val targetActivity = activity
                ?: (App.instance.globalBean?.mCurrentActivity
                    ?: ActivityUtils.getTopActivity())
            targetActivity?.let { act ->
                if (!act.isFinishing && !act.isDestroyed) {
                    // runOnUiThread runs the block at once on the UI thread and posts it
                    // otherwise. In the posted case, exceptions from the block are thrown outside
                    // this try.
                    act.runOnUiThread {
                        showLoadingDialog(type, act, loadingMsg, showSuccessCallback)
                        // The listener is attached after showLoadingDialog has replaced the
                        // dialog. When one loading call replaces another, the earlier dialog's
                        // listener fires during that replacement, so the earlier caller's
                        // onDismiss still runs.
                        currentDialog?.setOnDismissListener { onDismiss?.invoke() }
                    }
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    private fun showLoadingDialog(type: LoadingType, activity: Activity, loadingMsg: String?, showSuccessCallback: (() -> Unit)?) {
        // Dismissing first keeps at most one loading dialog alive and keeps currentDialog pointing
        // at the newest one.
        dismissLoading()
        when (type) {
            LoadingType.video -> {
                val binding = LayoutStateLoadingVideoBinding.inflate(LayoutInflater.from(activity))
                loadingMsg?.let { binding.message.text = it }
                currentDialog = AlertDialog.Builder(activity).create()
                currentDialog?.apply {
                    // A ColorDrawable built without a colour is transparent, so only the inflated
                    // layout is visible.
                    window?.setBackgroundDrawable(ColorDrawable())
                    // Not cancelable, and the key listener also consumes back, so the dialog
                    // closes only through dismissLoading or, for video, its close icon.
                    setCancelable(false)
                    setOnKeyListener(::onVideoLoadingKey)
                    show()
                    // The content view is set after show(), because AlertDialog installs its own
                    // content while first showing; a view set before show() would be replaced.
                    setContentView(binding.root)
                    setCanceledOnTouchOutside(false)
                }
                // The success callback runs synchronously once the dialog is visible, before the
                // delayed close icon setup.
                showSuccessCallback?.invoke()
                // The close button only appears after a while
                UiThread.invokeDelay(5000L) { setupVideoLoadingClose(binding) }
            }

            LoadingType.normal -> {
                val binding = LayoutStateLoadingBinding.inflate(LayoutInflater.from(activity))
                loadingMsg?.let { binding.loadingText.text = it }
                currentDialog = AlertDialog.Builder(activity).create()
                currentDialog?.apply {
                    window?.setBackgroundDrawable(ColorDrawable())
                    setCancelable(false)
                    setOnKeyListener(::onNormalLoadingKey)
                    show()
                    setContentView(binding.root)
                    setCanceledOnTouchOutside(false)
                }
                showSuccessCallback?.invoke()
            }
        }
    }

    // Swallows the search and back keys so the loading dialog stays open
    private fun onNormalLoadingKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Same rule as onNormalLoadingKey: returning true for search and back consumes both the press
     * and the release.
     */
    private fun onVideoLoadingKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Makes the close icon visible and wires its click to dismissLoading.
     */
    private fun setupVideoLoadingClose(b: LayoutStateLoadingVideoBinding) {
        ViewVisibilityUtils.setVisible(b.icon, true)
        b.icon.setOnClickListener(::onVideoLoadingClose)
    }

    private fun onVideoLoadingClose(view: View) {
        dismissLoading()
    }

    fun showLoginHintProtocol(titleBarRy: View?, protocolV: View?, isAliOneKeyAuth: Boolean? = false, callback: ((Boolean) -> Unit)? = null) {
        // Missing views report false immediately. Otherwise the result arrives later, from inside
        // the posted block.
        if (titleBarRy == null || protocolV == null) {
            callback?.invoke(false)
            return
        }

        // Posting to protocolV's queue defers the position check until the view has been laid out,
        // so getLocationInWindow has real coordinates.
        protocolV.post { showLoginHintPopup(protocolV, titleBarRy, isAliOneKeyAuth, callback) }
    }

    private fun showLoginHintPopup(protocolV: View, titleBarRy: View, isAliOneKeyAuth: Boolean?, callback: ((Boolean) -> Unit)?) {
        val location = IntArray(2)
        protocolV.getLocationInWindow(location)
        Logger.debug("=====showLoginHintProtocolAttachPopup====titleBarRy:$titleBarRy====protocolV:$protocolV===>location[0]:${location[0]}==>location[1]:${location[1]}")
        // The popup shows only when both window coordinates are positive; a view at x = 0 or y = 0
        // reports false.
        if (location[0] > 0 && location[1] > 0) {
            XPopup.Builder(ActivityUtils.getTopActivity())
                .hasShadowBg(false).u(true)
                .popupPosition(PopupPosition.Top)
                .popupAnimation(PopupAnimation.ScaleAlphaFromLeftBottom)
                .t(false)
                .apply {
                    // A null isAliOneKeyAuth falls to the else branch. That branch shifts left by
                    // half of protocolV's width plus 2dp: a 40px-wide view, with 2dp converting to
                    // 6px, gives -(20 + 6) = -26px. The true branch uses a fixed 6dp shift.
                    when (isAliOneKeyAuth) {
                        true -> offsetX(-DensityUtils.dpToPx(ActivityUtils.getTopActivity(), 6f))

                        else -> offsetX(-((protocolV.width / 2.0f).toInt() + DensityUtils.dpToPx(ActivityUtils.getTopActivity(), 2f)))
                    }
                }
                .atView(titleBarRy)
                .asCustom(LoginHintProtocolAttachPopup(ActivityUtils.getTopActivity()))
                .show()
            // true is reported right after show() is requested, not after the popup finishes
            // appearing.
            callback?.invoke(true)
        } else {
            callback?.invoke(false)
        }
    }

    fun showAccAreaSelectPopup(context: Context, game: GameListBean.Game?, syncGameList: Boolean, selectedCallback: ((GameListBean.Game?) -> Unit)?) {
        XPopup.Builder(context)
            .m(false).l(false)
            .shadowBgColor(ColorHelper.getColor(R.color.cl_100_00))
            .asCustom(AccAreaSelectBottomPopup(context, game?.selectZoneInfo, game?.zone_info as MutableList<GameListBean.Game.ZoneInfo>?, onAreaSelectListener = object : AccAreaSelectBottomPopup.OnAreaSelectListener {
                override fun onAreaSelected(selectedArea: GameListBean.Game.ZoneInfo) {
                    // Without a callback the selected game is accelerated right away
                    if (syncGameList) game?.handleGameSelectedZoneInfo(selectedArea) else game?.selectZoneInfo = selectedArea
                    if (selectedCallback != null) selectedCallback.invoke(game) else PageRouter.jumpToAccelerate(game)
                }
            }))
            .show()
    }

    /**
     * A single-button notice with no click handler, shown through CommonDialog and not through the
     * DialogManager priority queue.
     */
    fun showAuthDialog(activity: Activity?) {
        CommonDialog.showDialog(
            CommonDialog(
                SpannableString(ResourceStrings.getString(R.string.real_name_dialog_msg)),
                titleString = ResourceStrings.getString(R.string.real_name_dialog_title),
                btnSingleString = ResourceStrings.getString(R.string.dialog_btn_confirm),
                activity = activity
            )
        )
    }
}
