/*
 * Runs a phone-number login screen in two steps. First the main button requests an SMS code; once
 * the send succeeds it shows the code field and becomes the login button that checks the code.
 * Enabled states are kept in view tags rather than fields: the main button, the send button and
 * the checkbox icon each hold a Boolean tag, and click handlers do nothing while a button's tag is
 * true. Text watchers and the view model's countdown LiveData recompute these states as input
 * changes. A successful login event closes the page.
 */
package mobi.welrano.accelerator.v

import app.event.UserLoginLogoutEvent
import app.util.AccelManager
import app.util.AppDialogs
import app.util.PageRouter
import app.util.ToastHelper
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import app.storage2.Logger
import app.util.setVisibleOrHidden as visibleOrHidden
import org.greenrobot.eventbus.Subscribe
import app.util.ResourceStrings
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityUserLoginBinding
import mobi.welrano.accelerator.model.PhoneAreaCodeBean
import mobi.welrano.accelerator.vm.LoginViewModel
import text.filter.InputSymbolFilter
import text.filter.NumericInputFilter
import app.storage.KeyValueStore
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.ThreadMode

class LoginByVerifyCodeActivity : BaseActivity<ActivityUserLoginBinding, LoginViewModel>() {

    fun isSwipeEnabled(): Boolean {
        return true
    }
    /**
     * Repaints the send button on each countdown tick. A null value is ignored, and while seconds
     * remain the button stays locked.
     */
    override fun observePageState() {
        super.observePageState()
        viewModel.getCountdownLiveData().observe(this) { time: Int? ->
            if (time == null) return@observe
            if (time > 0) {
                binding.verifyCodeInput.sendButton.text =
                    "重新获取（${if (time < 10) "0$time" else time}）"
                setCodeButtonLocked(true)
            } else {
                binding.verifyCodeInput.sendButton.text = "重新获取"
                if (time <= 0) {
                    viewModel.cancelCountdown()
                }
                // Passing false does not force an unlock. setCodeButtonLocked still keeps the
                // button locked if a timer exists or the phone field is blank.
                setCodeButtonLocked(false)
            }
        }
    }
    override val binding: ActivityUserLoginBinding by lazy { ActivityUserLoginBinding.inflate(layoutInflater) }

    override val viewModel: LoginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    override val isHideKeyboardOnTouch: Boolean = true

    override val isEventBusEnabled: Boolean = true

    override fun initView() {
        initTitleBar(
            titleRootView = binding.titleBar.titleView,
            backBtnView = binding.titleBar.backButton,
            isBackBtnClickFinish = true,
            titleTextView = binding.titleBar.titleText,
            titleTextStr = ResourceStrings.getString(R.string.mon3tr),
            otherShowViewAry = *arrayOf(
                binding.titleBar.shadowView,
                binding.titleBar.rightText
            )
        )
        binding.titleBar.rightText.text = "密码登录"
        binding.phoneInput.label.setDebouncedClickListener {
            showAreaCodePicker(binding.phoneInput.label)
        }
        binding.phoneInput.qdangIconCmCancelBlack.setDebouncedClickListener {
            binding.phoneInput.tvPhoneNum.setText("")
        }
        binding.loginButton.setDebouncedClickListener {
            onLoginButtonClick(binding.loginButton)
        }
        binding.verifyCodeInput.sendButton.setDebouncedClickListener {
            onLoginClick(binding.verifyCodeInput.sendButton)
        }
        binding.titleBar.rightText.setDebouncedClickListener {
            openPasswordLogin()
        }
        binding.formLayout.setDebouncedClickListener {
            onGetCodeClick(binding.formLayout)
        }

        binding.protocolCheck.checkImageViewLoyout.setDebouncedClickListener {
            // A tag that is not exactly true counts as unchecked, so each tap flips the state.
            setProtocolChecked(!(binding.protocolCheck.ivProtocolCheck.tag == true))
        }
        binding.protocolCheck.protocolText.setDebouncedClickListener {
            openUserAgreement()
        }
        binding.protocolCheck.contentText.setDebouncedClickListener {
            openPrivacyPolicy()
        }
        binding.phoneInput.tvPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon and the send button both follow whether the phone field has
                // non-blank text; typing "1" shows the icon and can unlock sending.
                binding.phoneInput.qdangIconCmCancelBlack.visibleOrHidden(!binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank())
                setCodeButtonLocked(binding.phoneInput.tvPhoneNum.text.toString().isNullOrBlank())
                updateConfirmButton()
            }

        })

        binding.verifyCodeInput.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A change to the code field only affects the main button, because sending a code
                // depends on the phone number alone.
                updateConfirmButton()
            }

        })
        // Sets the view model to the verify-code mode before any send or check can run.
        viewModel.setLoginMode(LoginViewModel.LoginMode.VerifyCode)
        binding.helpText.text = ResourceStrings.getString(R.string.admiral07)
        binding.hintText.text = ResourceStrings.getString(R.string.laffey)
        // Starts in the send-code step: the code container has not been shown yet, so
        // onLoginButtonClick takes the sendSmsCode branch.
        binding.loginButton.text = "获取验证码"
        updateConfirmButton()
        // Gives the checkbox an explicit false tag, which checkProtocolReadGoToContinue reads as
        // not accepted.
        setProtocolChecked(false)
        ViewUtils.setViewsVisibleOrGone(true, binding.phoneInput.label)
        ("1" == AccelManager.getClientConfig("THIRD_PARTY_LOGIN_WECHAT_SWITCH")).let {
            ViewUtils.setViewsVisibleOrGone(
                it,
                binding.formLayout,
                binding.passwordLabel
            )
        }
        // Fills the prefix label with the stored area code. Both sendSmsCode and
        // checkSmsCodeAndContinue later read the area code back from this label's text.
        binding.phoneInput.label.text = "+${AccelManager.getAreaCode()}"
        // restoreViewTags runs as the preBindTag step, so the related views are attached as tags
        // on both inputs before the listeners are bound.
        AccelManager.bindFocusListeners(
            this,
            preBindTag = {
                restoreViewTags()
            },
            binding.phoneInput.tvPhoneNum, binding.verifyCodeInput.input
        )
        binding.phoneInput.tvPhoneNum.filters = arrayOf(
            NumericInputFilter(),
            InputSymbolFilter()
        )
        // The code field accepts the same characters as the phone field and is capped at 6
        // characters.
        binding.verifyCodeInput.input.filters = arrayOf(
            NumericInputFilter(), InputSymbolFilter(),
            InputFilter.LengthFilter(6),
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases view-model resources after the base class has finished its own teardown.
        viewModel.release()
    }

    override fun onResume() {
        super.onResume()
        // Calls stopWeChatLogin each time the page comes back to the foreground.
        viewModel.stopWeChatLogin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginLogoutEvent(userLoginLogoutEvent: UserLoginLogoutEvent?) {
        // Only a Login event whose success is exactly true closes the page; a null event, a failed
        // login or any other type is ignored.
        when (userLoginLogoutEvent?.eventType) {
            UserLoginLogoutEvent.EventType.Login -> {
                if (userLoginLogoutEvent?.success == true) {
                    finish()
                }
            }

            else -> {}
        }
    }


    /**
     * Returns true when the checkbox tag is true. Otherwise it prompts the user and returns false,
     * and the caller must stop. Which prompt appears depends on AppConfig.brandName.
     */
    private fun checkProtocolReadGoToContinue(continueCallback: () -> kotlin.Unit): Boolean {
        if (binding.protocolCheck.ivProtocolCheck.tag != true) {
            if (AppConfig.brandName == "") {
                ToastHelper.showToast("请同意并勾选协议")
                AppDialogs.showLoginHintProtocol(binding.protocolCheck.protocolText, binding.protocolCheck.ivProtocolCheck)
            } else {
                AppDialogs.showUserProtocolDialog { result ->
                    if (result) {
                        // Clicking the checkbox row flips its tag from false to true, so
                        // continueCallback re-runs the action with the check now passing.
                        binding.protocolCheck.checkImageViewLoyout.performClick()
                        continueCallback()
                    }
                }
            }
            return false
        }
        return true
    }

    /**
     * Works out whether the main button is locked. A non-null isForceLocked overrides the input
     * check; example: phone "138" with an empty code while the code field is shown gives a locked
     * button.
     */
    private fun updateConfirmButton(isForceLocked: Boolean? = null) {

        var isLocked = false

        if (isForceLocked != null) {
            isLocked = isForceLocked
        } else if (binding.verifyCodeInput.inputContainer.isShown) {
            // 验证码模式：手机号 和 验证码都不为空才 解锁登录按钮
            val phone = binding.phoneInput.tvPhoneNum.text.toString()
            val verifyCode = binding.verifyCodeInput.input.text.toString()
            isLocked = phone.isNullOrBlank() || verifyCode.isNullOrBlank()
        } else {
            // 验证码输入未显示：手机号不为空 就 解锁登录按钮
            val phone = binding.phoneInput.tvPhoneNum.text.toString()
            isLocked = phone.isNullOrBlank()
        }

        Logger.debug("======updateConfirmBtnEffect======isForceLocked:${isForceLocked}====>isLocked:${isLocked}")

        // Skips repainting when the state is unchanged. The tag starts as null, which never equals
        // a Boolean, so the first call always paints.
        if (isLocked == binding.loginButton.tag) return

        if (isLocked) {
            binding.loginButton.setTextColor(Color.parseColor("#66FFFFFF"))
            ViewUtils.setShapeBackground(
                this,
                binding.loginButton,
                bgColor = Color.parseColor("#662969FF"),
                cornerRadius = 16f
            )

        } else {
            binding.loginButton.setTextColor(Color.parseColor("#FFFFFFFF"))
            ViewUtils.setShapeBackground(
                this,
                binding.loginButton,
                bgColor = Color.parseColor("#FF2969FF"),
                cornerRadius = 16f
            )
        }
        // Stores the new state so the check above and onLoginButtonClick can read it.
        binding.loginButton.tag = isLocked
    }

    /**
     * The tag holds the checked state and the icon shows aj_q for checked or aj_o for unchecked;
     * the two always change together here.
     */
    private fun setProtocolChecked(isChecked: Boolean) {
        val icon = binding.protocolCheck.ivProtocolCheck
        icon.tag = isChecked
        icon.setImageResource(
            if (icon.tag == true) R.drawable.aj_q else R.drawable.aj_o
        )
    }

    /**
     * An unlock request is turned into a lock while viewModel.getCountDownTimer() is non-null or
     * the phone is blank. Example: an unlock with phone "138" and no timer gives an unlocked
     * button.
     */
    private fun setCodeButtonLocked(isLocked: Boolean) {
        var isLockedTmp = isLocked
        if (!isLockedTmp) {
            if (viewModel.getCountDownTimer() != null) {
                isLockedTmp = true
            } else {
                val phone = binding.phoneInput.tvPhoneNum.text.toString()
                isLockedTmp = phone.isNullOrBlank()
            }
        }
        // The tag is the lock flag that onLoginClick checks before sending.
        binding.verifyCodeInput.sendButton.tag = isLockedTmp
        binding.verifyCodeInput.sendButton.setTextColor(
            if (isLockedTmp) Color.parseColor("#FF94A3B8") else Color.parseColor("#FFFFFFFF")
        )
        ViewUtils.setShapeBackground(
            this,
            binding.verifyCodeInput.sendButton,
            bgColor = Color.parseColor(if (isLockedTmp) "#FF202B3C" else "#B32969FF"),
            cornerRadius = 6f
        )

    }

    private fun onLoginButtonClick(view: View) {
        // A locked button, tag true, ignores the tap.
        if (view.tag == true) return
        if (binding.verifyCodeInput.inputContainer.isShown) {
            val areaCode = binding.phoneInput.label.text.toString()
            val phone = binding.phoneInput.tvPhoneNum.text.toString()
            val verifyCode = binding.verifyCodeInput.input.text.toString()
            // Checks the entered code. If the protocol gate then asks for acceptance, performClick
            // re-enters this method once the user agrees, and the check repeats.
            viewModel.checkSmsCodeAndContinue(areaCode,phone,verifyCode) {
               checkProtocolReadGoToContinue {
                   view.performClick()
               }
            }
        } else {
            // Before the code field is shown, this tap sends a LOGIN SMS. On success it shows the
            // field, recomputes the lock and relabels the button, so the next tap takes the check
            // branch above.
            viewModel.sendSmsCode(
                areaCodeStr = binding.phoneInput.label.text.toString(),
                phoneNumStr = binding.phoneInput.tvPhoneNum.text.toString(),
                smsType = "LOGIN",
                checkProtocolReadGoToContinue = { checkProtocolReadGoToContinue(it) },
                sendSmsSuccessCallback = {
                    ViewUtils.setViewsVisibleOrGone(true, binding.verifyCodeInput.inputContainer)
                    updateConfirmButton()
                    binding.loginButton.text="登录"
                })
        }
    }

    /**
     * Wired to the send button, this resends a LOGIN code without changing the page step. It is
     * blocked while the countdown keeps the button's tag true.
     */
    private fun onLoginClick(view: View) {
        if (view.tag == true) return
        viewModel.sendSmsCode(
            areaCodeStr = binding.phoneInput.label.text.toString(),
            phoneNumStr = binding.phoneInput.tvPhoneNum.text.toString(),
            smsType = "LOGIN",
            checkProtocolReadGoToContinue = { checkProtocolReadGoToContinue(it) })
    }

    /**
     * Attaches the area-code label and clear icon to the phone field under their ids, and the code
     * container to the code field as its plain tag.
     */
    private fun restoreViewTags() {
        binding.phoneInput.tvPhoneNum.setTag(
            R.id.area_code_row,
            binding.phoneInput.label
        )
        binding.phoneInput.tvPhoneNum.setTag(
            R.id.clear_phone_button,
            binding.phoneInput.qdangIconCmCancelBlack,
        )
        binding.verifyCodeInput.input.setTag(
            binding.verifyCodeInput.inputContainer
        )
    }

    private fun showAreaCodePicker(textView: TextView) {
        AppDialogs.showPhoneAreaCodeSelect(
            this,
            selectedCallback = { selectedItem -> onAreaCodeSelected(selectedItem) })
    }

    private fun onAreaCodeSelected(selectedItem: PhoneAreaCodeBean?) {
        // A null selection from the picker changes nothing. Otherwise the label shows "+" and the
        // code, and the chosen item is saved under KeySelectedPhoneAreaBean.
        selectedItem?.apply {
            binding.phoneInput.label.text = "+${code}"
            KeyValueStore.put("KeySelectedPhoneAreaBean", selectedItem)
        }
    }

    private fun openPasswordLogin() {
        com.blankj.utilcode.util.ActivityUtils.startActivity(LoginByAccountPwdActivity::class.java)
    }

    /**
     * Calls loginWithWeChat only when the agreement is already accepted. Otherwise acceptance in
     * the dialog re-clicks this view to try again.
     */
    private fun onGetCodeClick(view: View) {
        if (checkProtocolReadGoToContinue {
            view.performClick()
        }){
            viewModel.loginWithWeChat()
        }
    }

    private fun openUserAgreement() {
        // Opens the user agreement URL from AppConfig, while the privacy page below uses a fixed
        // address.
        PageRouter.openWebPage(AppConfig.userAgreementUrl)
    }

    private fun openPrivacyPolicy() {
        PageRouter.openWebPage("https://newmobile.example/privacy")
    }

}
