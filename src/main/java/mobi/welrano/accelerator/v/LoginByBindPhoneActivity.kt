/*
 * Drives a phone-binding screen in two steps: the user enters a phone number and requests an SMS
 * code, then enters that code and confirms. Button clicks and text watchers read the inputs and
 * call into LoginViewModel. A countdown LiveData from the view model drives the resend button.
 * Each button's locked state is kept in its view tag and checked before a click does anything. The
 * bind type comes from the launching intent, and the screen closes when a successful login event
 * arrives on the event bus.
 */
package mobi.welrano.accelerator.v

import app.event.UserLoginLogoutEvent

import app.storage2.Logger

import app.util.AccelManager as AnalyticsTracker
import app.util.AppDialogs
import app.util.ToastHelper
import app.util.ViewUtils
import app.util.PageRouter as WebPageRouter
import app.util.setDebouncedClickListener as setOnSingleClick

import text.filter.InputSymbolFilter
import text.filter.NumericInputFilter

import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.InputFilter
import android.text.TextWatcher

import androidx.lifecycle.ViewModelProvider

import app.util.ResourceStrings

import app.storage.KeyValueStore

import app.util.ViewVisibilityUtils

import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityUserLoginBinding
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.vm.LoginViewModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 绑定手机号页面；登录成功后，关闭页面
 */
class LoginByBindPhoneActivity :
    BaseActivity<ActivityUserLoginBinding, LoginViewModel>() {

    override val binding: ActivityUserLoginBinding by lazy {
        ActivityUserLoginBinding.inflate(layoutInflater)
    }

    override val viewModel: LoginViewModel by lazy {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }

    /**
     * Launchers pass an ordinal of this enum as the "page_data" intent extra, so reordering the
     * constants changes which type a given caller requests.
     */
    enum class BindType {
        WechatBind,
        AccountBind,
    }

    override val isEventBusEnabled: Boolean = true
    override val isHideKeyboardOnTouch: Boolean = true

    /**
     * 根据验证码倒计时秒数，更新「获取验证码」按钮
     */
    override fun observePageState() {
        super.observePageState()

        // Seconds below ten are zero-padded, so 7 shows as "07" and 12 shows as "12". A positive
        // count keeps resending locked, and zero or less unlocks it again.
        viewModel.getCountdownLiveData().observe(this) {
            it ?: return@observe

            if (it > 0) {
                binding.verifyCodeInput.sendButton.text = "重新获取（${if (it < 10) "0$it" else it}）"
                setGetCodeLocked(true)
            } else {
                binding.verifyCodeInput.sendButton.text = "重新获取"
                if (it <= 0) viewModel.cancelCountdown()
                setGetCodeLocked(false)
            }
        }
    }

    override fun initView() {
        initTitleBar(
            titleRootView = binding.titleBar.titleView,
            backBtnView = binding.titleBar.backButton,
            titleTextView = binding.titleBar.titleText,
            titleTextStr = ResourceStrings.getString(R.string.title_bar_bind_phone),
            otherShowViewAry = *arrayOf(binding.titleBar.rightText),
        )

        // Tapping the area-code label opens a picker; a chosen area replaces the "+code" prefix
        // that is later sent with the phone number, and a dismissed picker (null) changes nothing.
        binding.phoneInput.label.setOnSingleClick {
            AppDialogs.showPhoneAreaCodeSelect(this) {
                if (it != null) {
                    binding.phoneInput.label.text = "+${it.code}"
                    // 缓存当前选中的区域
                    KeyValueStore.put(
                        "KeySelectedPhoneAreaBean",
                        it,
                    )
                }
            }
        }
        binding.phoneInput.qdangIconCmCancelBlack.setOnSingleClick {
            binding.phoneInput.tvPhoneNum.setText("")
        }

        // The button tag holds the lock state set by updateConfirmBtnEffect, so taps are ignored
        // while the inputs are incomplete.
        binding.loginButton.setOnSingleClick { view ->
            if (view.tag == true) return@setOnSingleClick

            // The code field's container only becomes visible after an SMS was sent, so its
            // visibility decides whether this tap verifies a code or requests one.
            if (binding.verifyCodeInput.inputContainer.isShown) {
                viewModel.checkSmsCodeAndContinue(
                    areaCodeStr = binding.phoneInput.label.text.toString(),
                    phoneNumStr = binding.phoneInput.tvPhoneNum.text.toString(),
                    smsCodeStr = binding.verifyCodeInput.input.text.toString(),
                ) {
                    // The code check's continuation gates on the agreement. If the user accepts it
                    // through the protocol dialog, the button is clicked again to re-run the
                    // check.
                    checkProtocolReadGoToContinue {
                        view.performClick()
                    }
                }
            } else {
                viewModel.sendSmsCode(
                    areaCodeStr = binding.phoneInput.label.text.toString(),
                    phoneNumStr = binding.phoneInput.tvPhoneNum.text.toString(),
                    smsType = getBindTypeParam(),
                    checkProtocolReadGoToContinue = ::checkProtocolReadGoToContinue,
                    sendSmsSuccessCallback = {
                        ViewUtils.setViewsVisibleOrGone(true, binding.verifyCodeInput.inputContainer)
                        updateConfirmBtnEffect()

                        // 已发送验证码，就将「获取验证码」改为「确定」
                        binding.loginButton.text = "确定"
                    },
                )
            }
        }

        // The resend button's tag is set by setGetCodeLocked, which stays true while a countdown
        // is running or the phone field is blank.
        binding.verifyCodeInput.sendButton.setOnSingleClick { view ->
            if (view.tag == true) return@setOnSingleClick
            viewModel.sendSmsCode(
                areaCodeStr = binding.phoneInput.label.text.toString(),
                phoneNumStr = binding.phoneInput.tvPhoneNum.text.toString(),
                smsType = getBindTypeParam(),
                checkProtocolReadGoToContinue = ::checkProtocolReadGoToContinue,
            )
        }

        binding.protocolCheck.actionCheckLayout.setOnSingleClick {
            // A tag that is not true (including the initial unset state) counts as unchecked, so
            // this toggles it.
            setAgreementChecked(binding.protocolCheck.ivProtocolCheck.tag != true)
        }
        binding.protocolCheck.protocolText.setOnSingleClick {
            WebPageRouter.openWebPage(AppConfig.userAgreementUrl)
        }
        binding.protocolCheck.contentText.setOnSingleClick {
            WebPageRouter.openWebPage("https://www.accelerator.example/privacy")
        }

        binding.phoneInput.tvPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Each phone edit refreshes three things: the clear icon's visibility, the resend
            // lock, and the confirm button lock.
            override fun afterTextChanged(s: Editable?) {
                ViewVisibilityUtils.setVisible(
                    binding.phoneInput.qdangIconCmCancelBlack,
                    !binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank(),
                )

                setGetCodeLocked(binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank())
                updateConfirmBtnEffect()
            }
        })
        binding.verifyCodeInput.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateConfirmBtnEffect()
            }
        })

        viewModel.setLoginMode(LoginViewModel.LoginMode.BindPhone)

        // A missing extra yields -1, which like any unknown value falls to the else branch. There
        // the user can only dismiss a dialog, which closes the screen.
        when (intent?.getIntExtra("page_data", -1)) {
            BindType.WechatBind.ordinal -> {
                viewModel.setBindPhoneType(BindType.WechatBind)
            }

            BindType.AccountBind.ordinal -> {
                viewModel.setBindPhoneType(BindType.AccountBind)
            }

            else -> {
                CommonDialog.show(
                    CommonDialog(
                        message = SpannableString("绑定类型不匹配,无法继续绑定"),
                        btnSingleString = "我知道了",
                        singleCallback = {
                            finish()
                        },
                        activity = this,
                    ),
                )
            }
        }

        binding.helpText.text = "绑定手机号"
        binding.hintText.text = "为了您的账户安全，请绑定手机号"
        binding.loginButton.text = "获取验证码"

        updateConfirmBtnEffect()
        setAgreementChecked(false)
        ViewUtils.setViewsVisibleOrGone(true, binding.phoneInput.phoneIcon, binding.protocolCheck.protocolText)
        ViewUtils.setViewsVisibleOrGone(false, binding.formLayout, binding.passwordLabel)

        // The area-code label is initialised from AnalyticsTracker here and overwritten only by
        // the picker above.
        binding.phoneInput.label.text = "+${AnalyticsTracker.getAreaCode()}"
        AnalyticsTracker.bindFocusListeners(
            this,
            {
                // 将输入框关联的视图存入其tag
                binding.phoneInput.tvPhoneNum.setTag(R.id.tag_phone_icon, binding.phoneInput.phoneIcon)
                binding.phoneInput.tvPhoneNum.setTag(R.id.tag_clear_icon, binding.phoneInput.qdangIconCmCancelBlack)
                binding.verifyCodeInput.input.setTag(binding.verifyCodeInput.inputContainer)
            },
            binding.phoneInput.tvPhoneNum,
            binding.verifyCodeInput.input,
        )
        // Both fields accept only what both filters let through, and the verification code is
        // additionally capped at 6 characters.
        binding.phoneInput.tvPhoneNum.filters = arrayOf(NumericInputFilter(), InputSymbolFilter())
        binding.verifyCodeInput.input.filters = arrayOf(NumericInputFilter(), InputSymbolFilter(), InputFilter.LengthFilter(6))
    }

    /**
     * A non-null isForceLocked wins. Otherwise the button is locked when the phone is blank, or,
     * once the code field is visible, when either field is blank. Example: code field shown, phone
     * filled, code empty gives locked = true.
     */
    private fun updateConfirmBtnEffect(isForceLocked: Boolean? = null) {
        val locked = if (isForceLocked != null) {
            isForceLocked
        } else if (binding.verifyCodeInput.inputContainer.isShown) {
            binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank() ||
                binding.verifyCodeInput.input.text.toString().isNullOrBlank()
        } else {
            binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank()
        }
        Logger.d("======updateConfirmBtnEffect======isForceLocked:$isForceLocked====>isLocked:$locked")

        // The tag starts unset, so the first call always styles the button. Later calls restyle
        // only when the lock state actually changes.
        if (locked == binding.loginButton.tag) return

        if (locked) {
            binding.loginButton.setTextColor(Color.parseColor("#66FFFFFF"))
            ViewUtils.setShapeBackground(
                context = this,
                view = binding.loginButton,
                bgColor = Color.parseColor("#662969FF"),
                cornerRadius = 16f,
            )
        } else {
            binding.loginButton.setTextColor(Color.WHITE)
            ViewUtils.setShapeBackground(
                context = this,
                view = binding.loginButton,
                bgColor = Color.parseColor("#FF2969FF"),
                cornerRadius = 16f,
            )
        }
        // Storing the result here is what the login button's click handler reads to ignore taps.
        binding.loginButton.tag = locked
    }

    private fun setAgreementChecked(checked: Boolean) {
        // The tag is the only record of whether the user agreed. Both the icon below and
        // checkProtocolReadGoToContinue read it back.
        binding.protocolCheck.ivProtocolCheck.tag = checked
        // 更新勾选框的图标
        binding.protocolCheck.ivProtocolCheck.setImageResource(
            if (binding.protocolCheck.ivProtocolCheck.tag == true) {
                R.drawable.ic_agreement_checked
            } else {
                R.drawable.ic_agreement_unchecked
            },
        )
    }

    /**
     * 更新「获取验证码」点击效果
     * 如果已有倒计时在进行，则强制锁定，禁止点击
     */
    private fun setGetCodeLocked(locked: Boolean) {
        // 倒计时进行中 或 手机号码为空，则强制锁定，禁止点击
        val realLocked = locked || viewModel.getCountDownTimer() != null ||
            binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank()
        // The send button's click handler checks this tag, so the colours set below are only
        // visual; this tag is what actually blocks taps.
        binding.verifyCodeInput.sendButton.tag = realLocked
        binding.verifyCodeInput.sendButton.setTextColor(
            if (realLocked) Color.parseColor("#FF94A3B8") else Color.WHITE,
        )
        ViewUtils.setShapeBackground(
            context = this,
            view = binding.verifyCodeInput.sendButton,
            bgColor = Color.parseColor(if (realLocked) "#FF202B3C" else "#B32969FF"),
            cornerRadius = 6f,
        )
    }

    /**
     * This converts the bind type stored in the view model into the smsType parameter. Any type
     * not set by initView falls to the else value.
     */
    private fun getBindTypeParam(): String {
        return when (viewModel.getBindPhoneType()) {
            BindType.WechatBind -> "LOGIN"
            BindType.AccountBind -> "BIND"
            else -> ""
        }
    }

    /**
     * 检查协议是否阅读并同意了，若没有，则显示协议弹框；若有，则返回true
     */
    private fun checkProtocolReadGoToContinue(continueCallback: () -> Unit): Boolean {
        // Returns true at once when the agreement is checked. Otherwise it prompts the user and
        // returns false, so the caller must stop and wait for the callback.
        if (binding.protocolCheck.ivProtocolCheck.tag != true) {
            // Depending on AppConfig.brandName, the user gets either a toast plus a hint anchored
            // to the checkbox, which never continues automatically, or a dialog that can accept on
            // their behalf.
            if (AppConfig.brandName == "") {
                ToastHelper.showLongToast("请同意并勾选协议")

                AppDialogs.showLoginHintProtocol(binding.protocolCheck.protocolText, binding.protocolCheck.ivProtocolCheck)
            } else {
                AppDialogs.showUserProtocolDialog {
                    if (it) {
                        // Clicking the check layout flips the unchecked tag to true before
                        // continueCallback runs, so the re-run flow passes this check.
                        binding.protocolCheck.actionCheckLayout.performClick()
                        continueCallback.invoke()
                    }
                }
            }
            return false
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is released when the screen is destroyed, so it must not be used after
        // this point.
        viewModel.release()
    }

    override fun onResume() {
        super.onResume()
        // Any WeChat login the view model is running is stopped each time the screen comes back to
        // the foreground.
        viewModel.stopWeChatLogin()
    }

    /**
     * This runs on the main thread, so finish() can be called directly. Logout events and failed
     * logins leave the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginLogoutEvent(it: UserLoginLogoutEvent?) {
        if (UserLoginLogoutEvent.EventType.Login == it?.eventType) {
            // 关闭页面
            if (it?.success == true) {
                finish()
            }
        }
    }
}
