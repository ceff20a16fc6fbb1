/*
 * A bottom sheet where the user types a game request, optionally prefilled from searchKey, and
 * submits it to the server. onCreate binds the layout, registers with EventBus and wires the clear
 * and submit buttons; SearchTextWatcher enables submit only while the input has text and caps it
 * at 100 characters. Submitting hides the keyboard, dismisses the sheet and calls applyGame, which
 * is guarded by the shared isRequesting flag and shows a success or failure CommonDialog depending
 * on the JSON "success" field. The success dialog's content view is kept in rootView so a later
 * BackgroundEvent can hide its notification-settings button once notifications are on. EventBus
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package mobi.welrano.accelerator.widget

import app.storage2.Logger

import app.util.AppHelper
import app.util.ToastHelper
import app.util.UserManager
import app.util.logException
import app.util.setDebouncedClickListener

import app.util.ViewVisibilityUtils

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View

import app.event.BackgroundEvent

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NotificationUtils
import com.lxj.xpopup.core.BottomPopupView
import com.qy.net.requester.QyNetRequester

import text.filter.TextInputFilter

import app.util.ClipboardHelper as ClipboardUtils
import app.util.ResourceStrings

import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.DialogTellMeBinding
import mobi.welrano.accelerator.databinding.LayoutApplyGameSuccessButtonBinding
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TellMePopup(
    context: Context,
    val searchKey: String?
) : BottomPopupView(context) {

    /**
     * Text put on the clipboard by the success dialog's copy button.
     */
    private var shareText: String = ""

    /**
     * Content view of the most recent success dialog; null until showSuccessDialog runs, so
     * onMessageEvent does nothing before then.
     */
    private var rootView: View? = null

    /**
     * Keeps the submit and clear buttons in step with whether the input is empty, and enforces the
     * 100-character limit.
     */
    class SearchTextWatcher(private val binding: DialogTellMeBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrEmpty()) {
                // 输入了内容
                binding.submitButton.alpha = 1f
                binding.submitButton.isEnabled = true
                ViewVisibilityUtils.setVisibleOrHidden(binding.clearButton, true)

                // Calling setText here fires this watcher again with the truncated text, which is
                // non-empty and within the limit, so it stops after one extra pass; pasting 120
                // characters leaves the first 100.
                if (binding.input.text.toString().length > 100) {
                    ToastHelper.showShortToast("")
                    binding.input.setText(binding.input.text.toString().substring(0, 100))
                    try {
                        // setText puts the cursor back at the start, so it is moved to the end;
                        // setSelection throws if the index is beyond the current text length,
                        // hence the guard.
                        binding.input.setSelection(binding.input.text.toString().length)// 光标移动到末尾
                    } catch (e: Exception) {
                        logException(e)
                    }
                }
            } else {
                // 无内容
                binding.submitButton.alpha = 0.4f
                binding.submitButton.isEnabled = false
                ViewVisibilityUtils.setVisibleOrHidden(binding.clearButton, false)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tell_me
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate so the bus stops delivering to this popup after
        // it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * When the app comes back to the foreground and notifications are now enabled, for example
     * after visiting the settings opened by onSecondaryClick, the settings button in the success
     * dialog is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BackgroundEvent) {
        if (!event.background && NotificationUtils.areNotificationsEnabled()) {
            rootView?.findViewById<View>(R.id.cancel_button)?.let { ViewVisibilityUtils.setVisibleOrHidden(it, false) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        val binding = DialogTellMeBinding.bind(popupImplView)
        binding.clearButton.setOnClickListener {
            binding.input.setText("")
        }
        // The text is read after dismiss and is still held by the view, so the order of these
        // three steps does not lose the input.
        binding.submitButton.setDebouncedClickListener {
            KeyboardUtils.hideSoftInput(binding.input)
            dismiss()
            applyGame(binding.input.text.toString())
        }
        // Starts disabled; prefilling from searchKey below triggers the watcher, which enables it
        // when the key is non-empty.
        binding.submitButton.alpha = 0.4f
        binding.submitButton.isEnabled = false
        // The filter and watcher are installed before the prefill so that searchKey passes through
        // both.
        binding.input.filters = arrayOf(TextInputFilter())
        binding.input.addTextChangedListener(SearchTextWatcher(binding))

        // post waits until the view is attached, then showKeyboardDelayed adds a further 500 ms
        // before requesting the keyboard.
        binding.input.post {
            // 延迟显示键盘
            showKeyboardDelayed(binding)
        }

        searchKey?.let {
            binding.input.setText(it)
            try {
                binding.input.setSelection(it.length)
            } catch (e: Exception) {
                logException(e)
            }
        }
    }

    private fun applyGame(msg: String) {
        // Returns without sending when checkLoginOrRedirect reports the user is not logged in.
        if (!UserManager.checkLoginOrRedirect(true)) {
            return
        }
        // isRequesting lives in the companion, so it blocks a second submission from any instance
        // until a callback resets it.
        if (isRequesting) {
            return
        }
        isRequesting = true
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            ApplyGameProvider(msg),
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(result: String?, reqFlag: Any?) {
                    Logger.log("applyGame $result")
                    result?.let {
                        val jsonObject = JSONObject(it)
                        // optInt yields 0 when the key is missing, so only a value of 1 counts as
                        // success; anything else shows the failure dialog.
                        val success = jsonObject.optInt("success") == 1
                        if (success) {
                            // 返回成功提示
                            showSuccessDialog()
                        } else {
                            // 返回失败提示框
                            showFailedDialog()
                        }
                        isRequesting = false
                    } ?: run {
                        showFailedDialog()
                        isRequesting = false
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlag: Any?): Boolean {
                    showFailedDialog()
                    isRequesting = false
                    return false
                }
            }
        )
    }

    /**
     * Casts context to Activity to open WeChat, so the popup must be created with an Activity
     * context.
     */
    private fun onCopyClick(v: View) {
        ClipboardUtils.copy(shareText)
        ToastHelper.showShortToast(ResourceStrings.getString(R.string.copy_success))
        AppHelper.openWeChat(context as Activity)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSecondaryClick(v: View) {
        AppHelper.openAppNotificationSettings(context)
    }

    /**
     * The failure dialog cannot be closed with back or an outside touch, only through its button.
     */
    private fun showFailedDialog() {
        CommonDialog.CommonDialogCompanion.show(
            CommonDialog(
                SpannableString(ResourceStrings.getString(R.string.common_dialog_primary_button_text)),
                R.drawable.apply_game_failed_icon,
                titleString = ResourceStrings.getString(R.string.apply_game_failed),
                btnSingleString = ResourceStrings.getString(R.string.apply_game_failed_button)
            ),
            dismissOnBackPressed = false,
            dismissOnTouchOutside = false
        )
    }

    /**
     * Each call inflates a fresh content view and replaces rootView, so onMessageEvent acts only
     * on the latest success dialog.
     */
    private fun showSuccessDialog() {
        rootView =
            LayoutApplyGameSuccessButtonBinding.inflate((context as Activity).layoutInflater).root
        rootView?.findViewById<View>(R.id.btnCopy)?.setDebouncedClickListener {
            onCopyClick(
                it
            )
        }
        rootView?.findViewById<View>(R.id.cancel_button)
            ?.setDebouncedClickListener { onSecondaryClick(it) }
        // The settings button is hidden up front when notifications are already enabled.
        if (NotificationUtils.areNotificationsEnabled()) {
            rootView?.findViewById<View>(R.id.cancel_button)
                ?.let { ViewVisibilityUtils.setVisibleOrHidden(it, false) }
        }
        CommonDialog.CommonDialogCompanion.show(
            CommonDialog(
                imgRes = R.drawable.apply_game_success_icon,
                titleString = ResourceStrings.getString(R.string.please_check_in_wechat),
                btnSingleString = ResourceStrings.getString(R.string.common_dialog_secondary_button_text),
                customContentView = rootView,
                backgroundDrawableRes = R.drawable.shape_dialog_creame_center_rounded_8_background
            ),
            dismissOnBackPressed = false,
            dismissOnTouchOutside = false
        )
    }
    /**
     * 延迟显示键盘
     */
    private fun showKeyboardDelayed(binding: DialogTellMeBinding) {
        AppHelper.delayInvoke(500) {
            showKeyboard(binding)

        }
    }

    private fun showKeyboard(binding: DialogTellMeBinding) {
        KeyboardUtils.showSoftInput(binding.input)
    }
    /**
     * Adapts the request text into the ApiService.applyGame call that QyNetRequester executes.
     */
    class ApplyGameProvider(private val msg: String) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any =

            retrofitService.applyGame(msg)
    }

    companion object {
        /** 请求进行中，防止重复提交 */
        private var isRequesting = false
    }
}
