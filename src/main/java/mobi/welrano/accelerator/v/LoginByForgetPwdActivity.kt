/*
 * Drives the first step of password recovery: the user picks an area code, enters a phone number,
 * requests an SMS code and then submits the phone and code to LoginViewModel. It reuses the shared
 * login layout, hiding unrelated parts and replacing its texts in initView. The confirm button has
 * two phases, chosen by whether the code input container is shown: before that it sends a code,
 * and after the send callback reveals the container it checks the code. Each button keeps its
 * locked state as a Boolean view tag that its click handler reads to ignore taps, and the
 * countdown LiveData drives the resend button's label and lock.
 */
package mobi.welrano.accelerator.v

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.Subscribe
import app.event.UserLoginLogoutEvent
import text.filter.InputSymbolFilter
import text.filter.NumericInputFilter
import app.storage2.Logger
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityUserLoginBinding
import mobi.welrano.accelerator.model.PhoneAreaCodeBean
import mobi.welrano.accelerator.vm.LoginViewModel
import org.greenrobot.eventbus.ThreadMode
import app.util.ResourceStrings
import app.storage.KeyValueStore
import androidx.core.view.isVisible
import app.util.AccelManager
import app.util.AppDialogs
import app.util.ViewUtils
import app.util.setDebouncedClickListener as setOnClick

class LoginByForgetPwdActivity : BaseActivity<ActivityUserLoginBinding, LoginViewModel>() {

    override val binding: ActivityUserLoginBinding by lazy { ActivityUserLoginBinding.inflate(layoutInflater) }
    override val viewModel: LoginViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }

    /**
     * Backs isEventBusEnabled and starts true, so the activity receives UserLoginLogoutEvent.
     */
    private var enabledFlag = true

    override fun initView() {
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.titleText,
            ResourceStrings.getString(R.string.title_bar_forget_pwd)
        )

        binding.phoneInput.label.setOnClick { onAreaCodeClick(it) }
        binding.phoneInput.qdangIconCmCancelBlack.setOnClick { clearPhoneInput(it) }
        binding.loginButton.setOnClick { onConfirmClick(it) }
        binding.verifyCodeInput.sendButton.setOnClick { onResendClick(it) }

        // 手机号输入监听
        binding.phoneInput.tvPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank or whitespace-only text counts as empty, so it hides the clear icon and
                // locks both buttons just as an empty field does.
                val hasText = !s.isNullOrBlank()
                // 清除按钮显示/隐藏
                binding.phoneInput.qdangIconCmCancelBlack.isVisible = hasText
                // 验证码按钮锁定状态
                updateResendButton(!hasText)
                // 确认按钮状态
                updateConfirmButton()
            }
        })

        // 验证码输入监听
        binding.verifyCodeInput.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButton()
            }
        })

        // Puts the shared view model into ForgetPwd mode; the lines below then relabel the shared
        // layout for this step.
        viewModel.setLoginMode(LoginViewModel.LoginMode.ForgetPwd)
        binding.helpText.text = "验证手机号"
        binding.hintText.text = "注册的手机号码"
        binding.loginButton.text = "获取验证码"
        // The loginButton tag is still null here, so this first call always applies a style; with
        // an empty phone field the button starts locked.
        updateConfirmButton()

        ViewUtils.setViewsVisibleOrGone(true, binding.phoneInput.shapePhone)
        ViewUtils.setViewsVisibleOrGone(
            false,
            binding.protocolCheck.root,
            binding.passwordLabel,
            binding.footerLayout
        )

        // 设置区号
        binding.phoneInput.label.text = "+${AccelManager.getAreaCode()}"

        // 绑定焦点变化处理
        AccelManager.bindFocusListeners(this, { setupTags() }, binding.phoneInput.tvPhoneNum, binding.verifyCodeInput.input)

        // 设置输入过滤器
        binding.phoneInput.tvPhoneNum.filters = arrayOf(NumericInputFilter(), InputSymbolFilter())
        // Codes accept digits only and are cut at 6 characters.
        binding.verifyCodeInput.input.filters =
            arrayOf(NumericInputFilter(), InputSymbolFilter(), InputFilter.LengthFilter(6))
    }

    // 焦点变化时需要联动的视图
    private fun setupTags() {
        // Keyed tags link each input to the container and clear icon that react to its focus; the
        // code input only gets its container, set as the plain tag.
        binding.phoneInput.tvPhoneNum.setTag(R.id.phoneClearE, binding.phoneInput.shapePhone)
        binding.phoneInput.tvPhoneNum.setTag(R.id.phoneClearImgV, binding.phoneInput.qdangIconCmCancelBlack)
        binding.verifyCodeInput.input.setTag(binding.verifyCodeInput.inputContainer)
    }

    override val isHideKeyboardOnTouch: Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    override fun onResume() {
        super.onResume()
        // Any WeChat login still running is stopped whenever this screen comes back to the front.
        viewModel.stopWeChatLogin()
    }

    override val isEventBusEnabled: Boolean
        get() = enabledFlag

    /**
     * Runs on the main thread and closes this screen only for a Login event with success true; a
     * null event, a Logout or a failed login leave it open.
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

    override fun observePageState() {
        super.observePageState()
        // The observer is bound to this activity's lifecycle, so countdown ticks stop reaching the
        // views once it is destroyed.
        viewModel.getCountdownLiveData().observe(this) { onCountdownChanged(it) }
    }

    /**
     * A null count is ignored. While positive, the label shows it padded to two digits (7 gives
     * "07", 12 gives "12") and the button is locked; at zero or below the countdown is cancelled
     * and the lock is recomputed.
     */
    private fun onCountdownChanged(count: Int?) {
        val countdownValue = count ?: return
        if (countdownValue > 0) {
            binding.verifyCodeInput.sendButton.text =
                "重新获取（${if (countdownValue < 10) "0$countdownValue" else "$countdownValue"}）"
            updateResendButton(true)
        } else {
            binding.verifyCodeInput.sendButton.text = "重新获取"
            if (countdownValue <= 0) {
                viewModel.cancelCountdown()
            }
            // This is not a forced unlock: updateResendButton still locks if getCountDownTimer()
            // is non-null or the phone field is blank.
            updateResendButton(false)
        }
    }

    private fun onAreaCodeClick(view: View) {
        // 区号选择弹窗
        AppDialogs.showPhoneAreaCodeSelect(this) { bean -> onAreaCodeSelected(bean) }
    }

    /**
     * A null pick from the dialog changes nothing; otherwise the label shows the new code and the
     * whole bean is stored under "KeySelectedPhoneAreaBean".
     */
    private fun onAreaCodeSelected(bean: PhoneAreaCodeBean?) {
        if (bean != null) {
            binding.phoneInput.label.text = "+${bean.code}"
            // 保存用户选择
            KeyValueStore.put("KeySelectedPhoneAreaBean", bean)
        }
    }

    private fun clearPhoneInput(view: View) {
        // Setting empty text fires the phone watcher, which hides the clear icon and relocks both
        // buttons.
        binding.phoneInput.tvPhoneNum.setText("")
    }

    private fun onConfirmClick(view: View) {
        // A tag of true means updateConfirmButton last styled the button as locked, so the tap is
        // dropped; a null tag does not block.
        if (view.tag == true) {
            return
        }

        // isShown becomes true only after restoreConfirmButton has revealed the code container, so
        // the first tap sends a code and later taps verify it.
        if (binding.verifyCodeInput.inputContainer.isShown) {
            // 登录按钮
            viewModel.checkSmsCodeAndContinue(
                binding.phoneInput.label.text.toString(),
                binding.phoneInput.tvPhoneNum.text.toString(),
                binding.verifyCodeInput.input.text.toString()
            )
        } else {
            // 获取验证码按钮
            viewModel.sendSmsCode(
                binding.phoneInput.label.text.toString(),
                binding.phoneInput.tvPhoneNum.text.toString(),
                smsType = "RESET_PWD"
            ) { restoreConfirmButton() }
        }
    }

    /**
     * Runs as the sendSmsCode callback. The code input is revealed first so that
     * updateConfirmButton now also requires a code, which relocks the button until one is typed.
     */
    private fun restoreConfirmButton() {
        ViewUtils.setViewsVisibleOrGone(true, binding.verifyCodeInput.inputContainer)
        updateConfirmButton()
        binding.loginButton.text = "确定"
    }

    private fun onResendClick(view: View) {
        // updateResendButton writes this tag; true means a countdown is running or no phone number
        // is entered.
        if (view.tag == true) {
            return
        }
        // 重新发送验证码
        viewModel.sendSmsCode(
            binding.phoneInput.label.text.toString(),
            binding.phoneInput.tvPhoneNum.text.toString(),
            smsType = "RESET_PWD"
        )
    }

    /**
     * Passing true forces a lock. Passing false recomputes the lock: the button stays locked while
     * the view model has a countdown timer, and otherwise only when the phone field is blank. The
     * result is stored in the tag for onResendClick and sets the colours.
     */
    private fun updateResendButton(isTmpLocked: Boolean) {
        var isLocked = isTmpLocked

        // 倒计时进行中或手机号为空时锁定
        if (!isLocked) {
            if (viewModel.getCountDownTimer() == null) {
                isLocked = binding.phoneInput.tvPhoneNum.text.toString().isBlank()
            } else {
                isLocked = true
            }
        }

        binding.verifyCodeInput.sendButton.tag = isLocked
        // 验证码倒计时按钮颜色
        binding.verifyCodeInput.sendButton.setTextColor(if (isLocked) Color.parseColor("#FF94A3B8") else Color.WHITE)
        // 验证码倒计时按钮Bg颜色
        ViewUtils.setShapeBackground(
            context = this,
            view = binding.verifyCodeInput.sendButton,
            bgColor = Color.parseColor(if (isLocked) "#FF202B3C" else "#B32969FF"),
            cornerRadius = 6F
        )
    }

    /**
     * A non-null isForceLocked wins. Otherwise the button is locked when the phone is blank, or,
     * once the code input is shown, when either the phone or the code is blank.
     */
    private fun updateConfirmButton(isForceLocked: Boolean? = null) {
        val newState = when {
            isForceLocked != null -> isForceLocked == true
            binding.verifyCodeInput.inputContainer.isShown -> {
                binding.phoneInput.tvPhoneNum.text.toString().isBlank() ||
                    binding.verifyCodeInput.input.text.toString().isBlank()
            }

            else -> {
                binding.phoneInput.tvPhoneNum.text.toString().isBlank()
            }
        }

        Logger.log("======updateConfirmBtnEffect======isForceLocked:$isForceLocked====>isLocked:$newState")

        // The tag caches the last applied state, so keystrokes that do not change the lock skip
        // restyling.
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
