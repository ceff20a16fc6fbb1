/*
 * Drives the second step of password recovery, where the user types a new password twice and
 * submits it. The intent extras "phone" and "sms_code" go to LoginViewModel.resetPassword together
 * with both passwords. Both fields share the same watcher logic: each edit toggles that field's
 * clear icon and recomputes the confirm button's lock. The lock is kept as a Boolean tag on the
 * button, which onSubmitClick checks. Each eye icon flips its own field between masked and plain
 * text.
 */
package mobi.welrano.accelerator.v

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.Subscribe
import app.event.UserLoginLogoutEvent
import text.filter.InputSymbolFilter
import text.filter.PasswordInputFilter
import app.storage2.Logger
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityUserLoginBinding
import mobi.welrano.accelerator.vm.LoginViewModel
import org.greenrobot.eventbus.ThreadMode
import app.util.ResourceStrings
import androidx.core.view.isVisible
import app.util.AccelManager
import app.util.ViewUtils
import app.util.moveCursorToEnd
import app.util.setDebouncedClickListener as setOnClick

class LoginByForgetPwdNextActivity : BaseActivity<ActivityUserLoginBinding, LoginViewModel>() {

    override val binding: ActivityUserLoginBinding by lazy { ActivityUserLoginBinding.inflate(layoutInflater) }
    override val viewModel: LoginViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }

    /**
     * Backs isEventBusEnabled and starts true, so successful login events reach this screen.
     */
    private var enabledFlag = true

    override fun initView() {
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.titleText,
            ResourceStrings.getString(R.string.title_bar_forget_pwd_next)
        )

        binding.passwordInput.clearButton.setOnClick { clearPassword() }
        binding.confirmPasswordInput.clearButton.setOnClick { clearConfirmPassword() }
        binding.passwordInput.ivTogglePassword.setOnClick { onTogglePasswordClick() }
        binding.confirmPasswordInput.ivTogglePassword.setOnClick { onToggleConfirmClick() }
        binding.loginButton.setOnClick { onSubmitClick(it) }

        // 密码输入监听
        binding.passwordInput.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty, both for the clear icon and for the button
                // lock.
                binding.passwordInput.clearButton.isVisible = !s.isNullOrBlank()
                updateConfirmButton()
            }
        })

        binding.confirmPasswordInput.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.confirmPasswordInput.clearButton.isVisible = !s.isNullOrBlank()
                updateConfirmButton()
            }
        })

        // Switches the shared view model to ForgetPwdNext mode; the lines below relabel the shared
        // login layout for this step.
        viewModel.setLoginMode(LoginViewModel.LoginMode.ForgetPwdNext)
        binding.helpText.text = "重置密码"
        binding.hintText.text = "6-18位密码、数字或字母"
        binding.loginButton.text = "确定"
        binding.confirmPasswordInput.etInput.hint = "请再次输入"
        // The button tag is still null, so this first call always styles the button; with both
        // fields empty it starts locked.
        updateConfirmButton()

        ViewUtils.setViewsVisibleOrGone(
            true,
            binding.passwordInput.inputContainer,
            binding.confirmPasswordInput.inputContainer
        )
        ViewUtils.setViewsVisibleOrGone(
            false,
            binding.protocolCheck.root,
            binding.passwordLabel,
            binding.footerLayout
        )

        AccelManager.bindFocusListeners(
            this,
            { setupTags() },
            binding.passwordInput.etInput,
            binding.confirmPasswordInput.etInput
        )

        // 设置输入过滤器
        binding.passwordInput.etInput.filters = arrayOf(PasswordInputFilter(), InputSymbolFilter())
        // Both fields get identical filters, so anything the first field accepts, the second
        // accepts too.
        binding.confirmPasswordInput.etInput.filters = arrayOf(PasswordInputFilter(), InputSymbolFilter())
    }

    // 焦点变化时需要联动的视图
    private fun setupTags() {
        // Keyed tags tie each password field to its own container and clear icon for the focus
        // handling set up by bindFocusListeners.
        binding.passwordInput.etInput.setTag(R.id.phoneClearE, binding.passwordInput.inputContainer)
        binding.passwordInput.etInput.setTag(R.id.phoneClearImgV, binding.passwordInput.clearButton)
        binding.confirmPasswordInput.etInput.setTag(R.id.phoneClearE, binding.confirmPasswordInput.inputContainer)
        binding.confirmPasswordInput.etInput.setTag(R.id.phoneClearImgV, binding.confirmPasswordInput.clearButton)
    }

    override val isHideKeyboardOnTouch: Boolean = true

    override fun onResume() {
        super.onResume()
        // Stops any WeChat login whenever this screen returns to the front.
        viewModel.stopWeChatLogin()
    }

    override val isEventBusEnabled: Boolean
        get() = enabledFlag

    /**
     * Main-thread handler that finishes the screen only on a successful Login event; null events,
     * other event types and failures are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginLogoutEvent(event: UserLoginLogoutEvent?) {
        val eventType = event?.eventType

        if (UserLoginLogoutEvent.EventType.Login == eventType) {
            if (true == event?.success) {
                finish()
            }
        }
    }

    private fun clearPassword() {
        // Clearing the text fires the watcher, which hides the clear icon and locks the confirm
        // button.
        binding.passwordInput.etInput.setText("")
    }

    private fun clearConfirmPassword() {
        binding.confirmPasswordInput.etInput.setText("")
    }

    private fun onTogglePasswordClick() {
        togglePasswordVisibility(binding.passwordInput.ivTogglePassword, binding.passwordInput.etInput)
    }

    private fun onToggleConfirmClick() {
        togglePasswordVisibility(binding.confirmPasswordInput.ivTogglePassword, binding.confirmPasswordInput.etInput)
    }

    private fun onSubmitClick(view: View) {
        // A tag of true means the last style applied was locked, so the tap is ignored.
        if (view.tag == true) {
            return
        }
        // 重置密码
        viewModel.resetPassword(
            intent?.getStringExtra("phone"), intent?.getStringExtra("sms_code"),
            binding.passwordInput.etInput.text.toString(), binding.confirmPasswordInput.etInput.text.toString()
        )
    }

    /**
     * A field showing plain text (HideReturnsTransformationMethod) becomes masked and gets the
     * hidden-eye icon. Any other state, including the initial one, becomes plain text with the
     * shown-eye icon. The caret is then moved to the end of the text.
     */
    private fun togglePasswordVisibility(pwdEyeImgV: ImageView, passwordE: EditText) {
        if (passwordE.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
            passwordE.transformationMethod = PasswordTransformationMethod.getInstance()
            pwdEyeImgV.setBackgroundResource(R.drawable.ic_pwd_eye_hidden)
        } else {
            passwordE.transformationMethod = HideReturnsTransformationMethod.getInstance()
            pwdEyeImgV.setBackgroundResource(R.drawable.ic_pwd_eye_shown)
        }
        passwordE.moveCursorToEnd()
    }

    /**
     * Without an override, the button is locked when either password field is blank; length and
     * equality are not checked here.
     */
    private fun updateConfirmButton(isForceLocked: Boolean? = null) {
        val newState = when {
            isForceLocked != null -> isForceLocked == true
            else -> {
                binding.passwordInput.etInput.text.toString().isBlank() ||
                    binding.confirmPasswordInput.etInput.text.toString().isBlank()
            }
        }

        Logger.log("======updateConfirmBtnEffect======isForceLocked:$isForceLocked====>isLocked:$newState")

        // The cached tag means colours are redrawn only when the locked state actually changes.
        if (newState == binding.loginButton.tag) {
            return
        }

        if (newState) {
            binding.loginButton.setTextColor(Color.parseColor("#66FFFFFF"))
            ViewUtils.setShapeBackground(
                context = this,
                view = binding.loginButton,
                bgColor = Color.parseColor("#662969FF"),
                cornerRadius = 16F
            )
        } else {
            binding.loginButton.setTextColor(Color.WHITE)
            ViewUtils.setShapeBackground(
                context = this,
                view = binding.loginButton,
                bgColor = Color.parseColor("#FF2969FF"),
                cornerRadius = 16F
            )
        }
        binding.loginButton.tag = newState
    }
}
