/*
 * Handles password login by either user name or phone number, plus an optional WeChat login, on
 * one screen. State lives in view tags rather than fields. The right title-bar text's tag holds
 * the current mode (true means phone), the login button's tag caches whether it is locked, and the
 * agreement icon's tag records whether the user agreed. Text watchers and mode switches call
 * updateConfirmButton, and clicks pass through checkAgreement before a login goes ahead. A
 * successful login event from the event bus closes the screen, and switching modes swaps the
 * password text so each mode keeps its own entry.
 */
package mobi.welrano.accelerator.v

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.util.AccelManager
import app.util.AppDialogs
import app.util.PageRouter
import app.util.ToastHelper
import app.util.ViewUtils
import app.util.moveCursorToEnd
import app.util.setDebouncedClickListener
import com.blankj.utilcode.util.ActivityUtils
import app.event.UserLoginLogoutEvent
import app.storage2.Logger
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityUserLoginBinding
import mobi.welrano.accelerator.vm.LoginViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.ResourceStrings
import app.storage.KeyValueStore
import text.filter.AccountInputFilter
import text.filter.InputSymbolFilter
import text.filter.NumericInputFilter
import app.util.setVisibleOrGone as visible

class LoginByAccountPwdActivity : BaseActivity<ActivityUserLoginBinding, LoginViewModel>() {
    override val binding by lazy { ActivityUserLoginBinding.inflate(layoutInflater) }
    override val viewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }
    /**
     * Nothing in this class reassigns it from true, so isEventBusEnabled below returns true here.
     */
    private var accountPwdMode: Boolean = true

    override val isHideKeyboardOnTouch: Boolean = true

    override val isEventBusEnabled: Boolean
        get() = accountPwdMode

    override fun initView() {
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.titleText,
            ResourceStrings.getString(R.string.app_login),
            otherShowViewAry = *arrayOf(binding.titleBar.rightText)
        )
        // Tapping the area-code label opens a picker. A null pick is ignored; otherwise the label
        // shows "+" plus the code and the chosen bean is stored under "KeySelectedPhoneAreaBean".
        binding.phoneInput.label.setDebouncedClickListener {
            AppDialogs.showPhoneAreaCodeSelect(this@LoginByAccountPwdActivity) {
                if (null == it) return@showPhoneAreaCodeSelect
                val mobileCode = "+" + it.code
                binding.phoneInput.label.setText(mobileCode)
                KeyValueStore.put("KeySelectedPhoneAreaBean", it)
            }
        }
        binding.accountInput.clearButton.setDebouncedClickListener {
            binding.accountInput.etInput.setText("")
        }
        binding.phoneInput.qdangIconCmCancelBlack.setDebouncedClickListener {
            binding.phoneInput.tvPhoneNum.setText("")
        }
        binding.passwordInput.clearButton.setDebouncedClickListener {
            binding.passwordInput.etInput.setText("")
        }
        binding.passwordInput.ivTogglePassword.setDebouncedClickListener {
            togglePasswordVisibility(binding.passwordInput.ivTogglePassword, binding.passwordInput.etInput)
        }
        binding.loginButton.setDebouncedClickListener {
            // A true tag means updateConfirmButton locked the button, so clicks do nothing until
            // both the identity field and the password have non-blank text.
            if (true == it.tag) {
                return@setDebouncedClickListener
            }
            // The mode is read from the title bar's tag, which switchLoginType sets.
            val isPhoneLogin = true == binding.titleBar.rightText.tag
            viewModel.loginByPassword(
                isPhoneType = isPhoneLogin,
                accountOrPhoneStr = when (isPhoneLogin) {
                    // Phone mode sends the area code and number joined by a hyphen; for example,
                    // label "+1" and number "5550100" give "+1-5550100".
                    true -> "${binding.phoneInput.label.text}-${binding.phoneInput.tvPhoneNum.text}"
                    false -> binding.accountInput.etInput.text.toString()
                },
                passwordStr = binding.passwordInput.etInput.text.toString(),
            ) {
                // The callback given to loginByPassword runs the agreement check. If the dialog is
                // accepted, its continuation calls performClick to repeat the click.
                checkAgreement { it.performClick() }
            }
        }
        binding.forgetPasswordText.setDebouncedClickListener {
            ActivityUtils.startActivity(LoginByForgetPwdActivity::class.java)
        }
        binding.titleBar.rightText.setDebouncedClickListener {
            // The tag is flipped, so each tap alternates between phone mode and user-name mode; a
            // null tag counts as false.
            switchLoginType(!(true == it.tag))
        }
        binding.footerLayout.setDebouncedClickListener {
            // checkAgreement returns false whenever the box is unchecked, so WeChat login only
            // starts here when the user has already agreed. After the dialog is accepted, the
            // continuation ticks the box and clicks the footer again, and that second click
            // passes.
            checkAgreement { it.performClick() }
                .run {
                    if (!this) return@setDebouncedClickListener
                }
            viewModel.loginWithWeChat()
        }
        binding.protocolCheck.actionCheckLayout.setDebouncedClickListener {
            // Toggles the stored agreement flag; a missing tag counts as unchecked, so the first
            // tap checks the box.
            setAgreementChecked(!(true == binding.protocolCheck.ivProtocolCheck.tag))
        }
        binding.protocolCheck.protocolText.setDebouncedClickListener {
            PageRouter.openWebPage(AppConfig.userAgreementUrl)
        }
        binding.protocolCheck.contentText.setDebouncedClickListener {
            PageRouter.openWebPage("https://app.example/privacy")
        }
        binding.accountInput.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Each watcher shows its clear button only while its field has non-blank text,
                // then re-evaluates the login button.
                binding.accountInput.clearButton.visible(!binding.accountInput.etInput.text.toString().isNullOrBlank())
                updateConfirmButton()
            }
        })
        binding.phoneInput.tvPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                binding.phoneInput.qdangIconCmCancelBlack.visible(!binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank())
                updateConfirmButton()
            }
        })
        binding.passwordInput.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                binding.passwordInput.clearButton.visible(!binding.passwordInput.etInput.text.toString().isNullOrBlank())
                updateConfirmButton()
            }
        })

        // Puts the view model into account-password mode before any login call can run.
        viewModel.setLoginMode(LoginViewModel.LoginMode.AccountPwd)
        binding.helpText.text = ResourceStrings.getString(R.string.app_login_help)

        binding.hintText.text = ResourceStrings.getString(R.string.app_login_hint)

        binding.loginButton.text = "登录"

        // Runs before switchLoginType sets the mode tag, so this first check reads the user-name
        // field. The button tag starts null, so the locked style is applied even though the state
        // has not changed.
        updateConfirmButton()
        // Starts unchecked, so the user must tick the agreement before a login goes through.
        setAgreementChecked(false)
        ViewUtils.setViewsVisibleOrGone(
            true,
            binding.accountInput.root, binding.passwordInput.root,
            binding.accountInput.ivLeftIcon,
            binding.passwordInput.ivLeftIcon,
            binding.forgetPasswordText,
        )

        // 添加微信登录
        ViewUtils.setViewsVisibleOrGone(
            "1" == AccelManager.getClientConfig("THIRD_PARTY_LOGIN_WECHAT_SWITCH"),
            binding.footerLayout,
            binding.passwordLabel,
        )

        // Starts in phone mode. This also stores the still-empty password under id_text_to_save,
        // which gives user-name mode an empty password to restore later.
        switchLoginType(true)

        // Each field gets two companion views tagged under id_text_to_save and id_text_to_restore;
        // the password field shares these keys with switchLoginType.
        AccelManager.bindFocusListeners(
            this,
            {
                binding.accountInput.etInput.setTag(R.id.id_text_to_save, binding.accountInput.ivLeftIcon)
                binding.accountInput.etInput.setTag(R.id.id_text_to_restore, binding.accountInput.clearButton)

                binding.phoneInput.tvPhoneNum.setTag(R.id.id_text_to_save, binding.phoneInput.line)
                binding.phoneInput.tvPhoneNum.setTag(R.id.id_text_to_restore, binding.phoneInput.qdangIconCmCancelBlack)

                binding.passwordInput.etInput.setTag(R.id.id_text_to_save, binding.passwordInput.ivLeftIcon)
                binding.passwordInput.etInput.setTag(R.id.id_text_to_restore, binding.passwordInput.clearButton)
            },
            binding.accountInput.etInput,
            binding.phoneInput.tvPhoneNum,
            binding.passwordInput.etInput
        )
        // The user-name and password fields share the same filter pair, while the phone field uses
        // NumericInputFilter in place of AccountInputFilter.
        binding.accountInput.etInput.filters = arrayOf(
            AccountInputFilter(),
            InputSymbolFilter()
        )
        binding.phoneInput.tvPhoneNum.filters = arrayOf(
            NumericInputFilter(),
            InputSymbolFilter()
        )
        binding.passwordInput.etInput.filters = arrayOf(
            AccountInputFilter(),
            InputSymbolFilter()
        )
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, which includes coming back to this screen after loginWithWeChat.
        viewModel.stopWeChatLogin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginLogoutEvent(event: UserLoginLogoutEvent?) {
        // Only a successful Login event closes the screen; other event types and failed logins are
        // ignored.
        if (UserLoginLogoutEvent.EventType.Login == event?.eventType && event != null && true == event.success) {
            finish()
        }
    }

    /**
     * 账户密码/手机号码登记切换
     */
    private fun switchLoginType(isPhoneType: Boolean) {
        // The label shows the mode a tap will switch to, while the tag records the current mode
        // for the click handlers and updateConfirmButton.
        binding.titleBar.rightText.text = if (isPhoneType) "用户名登录" else "手机号登录"
        binding.titleBar.rightText.tag = isPhoneType
        ViewUtils.setViewsVisibleOrGone(!isPhoneType, binding.accountInput.root)
        ViewUtils.setViewsVisibleOrGone(isPhoneType, binding.phoneInput.root)
        // The password field keeps one text per mode. Leaving phone mode stores the current
        // password under id_text_to_restore and loads the user-name one from id_text_to_save;
        // entering phone mode does the reverse. A missing or non-string tag loads an empty field.
        if (!isPhoneType) {
            binding.passwordInput.etInput.setTag(R.id.id_text_to_restore, binding.passwordInput.etInput.text.toString())
            binding.passwordInput.etInput.setText((binding.passwordInput.etInput.getTag(R.id.id_text_to_save) as? String) ?: "")
        } else {
            binding.passwordInput.etInput.setTag(R.id.id_text_to_save, binding.passwordInput.etInput.text.toString())
            binding.passwordInput.etInput.setText((binding.passwordInput.etInput.getTag(R.id.id_text_to_restore) as? String) ?: "")
        }
        binding.passwordInput.etInput.moveCursorToEnd()
        // After the password cursor moves to the end, focus goes to whichever identity field is
        // now visible.
        if (!isPhoneType) {
            binding.accountInput.etInput.requestFocus()
            binding.accountInput.etInput.moveCursorToEnd()
        } else {
            binding.phoneInput.tvPhoneNum.requestFocus()
            binding.phoneInput.tvPhoneNum.moveCursorToEnd()
        }
    }
    /**
     * 密码框睁眼闭眼切换
     */
    private fun togglePasswordVisibility(
        pwdEyeImgV: ImageView,
        passwordE: EditText
    ) {
        // Compares against the shared singleton, so a field on any other transformation, including
        // the password one, is switched to visible text on the first tap. eye1 marks visible text
        // and eye2 marks masked text.
        if (passwordE.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
            passwordE.transformationMethod = PasswordTransformationMethod.getInstance()
            pwdEyeImgV.setBackgroundResource(R.drawable.eye2)
        } else {
            passwordE.transformationMethod = HideReturnsTransformationMethod.getInstance()
            pwdEyeImgV.setBackgroundResource(R.drawable.eye1)
        }
        passwordE.moveCursorToEnd()
    }
    /**
     * 更新按钮是否可点击效果
     */
    private fun updateConfirmButton(isForceLocked: Boolean? = null) {
        var isLocked: Boolean
        val isAccountText = true == binding.titleBar.rightText.tag
        // A non-null isForceLocked overrides the field check: true locks the button and false
        // unlocks it.
        if (null != isForceLocked) {
            isLocked = (true == isForceLocked)
        } else {
            // isAccountText is true in phone mode, so in that mode the check reads the phone
            // number, and otherwise the user-name field. Example: number "5550100" with an empty
            // password stays locked.
            val account = if (isAccountText) {
                binding.phoneInput.tvPhoneNum.text.toString()
            } else {
                binding.accountInput.etInput.text.toString()
            }
            val pwd = binding.passwordInput.etInput.text.toString()
            isLocked = account.isBlank() || pwd.isBlank()
        }
        Logger.debug("======updateConfirmBtnEffect======isForceLocked:$isForceLocked====>isLocked:$isLocked")
        // The button's tag caches the last applied state, so restyling is skipped when nothing
        // changed. A null tag never matches, so the first call always styles the button.
        if (isLocked == binding.loginButton.tag) {
            return
        }
        if (isLocked) {
            binding.loginButton.setTextColor(Color.parseColor("#66FFFFFF"))
            ViewUtils.setLayeredBackground(
                context = this,
                view = binding.loginButton,
                colorFill = Color.parseColor("#662969FF"),
                radiusCorner = 16f
            )
        } else {
            binding.loginButton.setTextColor(Color.WHITE)
            ViewUtils.setLayeredBackground(
                context = this,
                view = binding.loginButton,
                colorFill = Color.parseColor("#FF2969FF"),
                radiusCorner = 16f
            )
        }
        // Stored last so that the click handler and the next call both see the new state.
        binding.loginButton.tag = isLocked
    }
    /**
     * 更新协议勾选状态
     */
    private fun setAgreementChecked(isChecked: Boolean) {
        // The tag is the single record of the agreement state, and the icon is chosen from it.
        binding.protocolCheck.ivProtocolCheck.tag = isChecked
        binding.protocolCheck.ivProtocolCheck.setImageResource(
            when (true == binding.protocolCheck.ivProtocolCheck.tag) {
                true -> R.drawable.ic_login_protocol_checked
                else -> R.drawable.ic_login_protocol_check
            }
        )
    }

    /**
     * 协议检测
     */
    private fun checkAgreement(continueCallback: () -> Unit): Boolean {
        // When the box is unchecked, this returns false at once, whatever happens next. If
        // brandName equals "", it shows a toast and a hint near the checkbox. Otherwise it shows a
        // dialog whose acceptance ticks the box by clicking its layout and then runs
        // continueCallback.
        if (true != binding.protocolCheck.ivProtocolCheck.tag) {
            if (AppConfig.brandName == "") {
                ToastHelper.showToast("请同意并勾选协议")
                AppDialogs.showLoginHintProtocol(binding.protocolCheck.titleText, binding.protocolCheck.ivProtocolCheck)
            } else {
                AppDialogs.showUserProtocolDialog {
                    if (it) {
                        binding.protocolCheck.actionCheckLayout.performClick()
                        continueCallback()
                    }
                }
            }
            return false
        }
        // Returns true only when the box was already ticked, in which case callers go on directly
        // and the callback is not used.
        return true
    }
}
