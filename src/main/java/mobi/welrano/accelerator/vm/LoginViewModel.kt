/*
 * Runs the login screens' logic: SMS-code login, account or phone password login, carrier one-key
 * login, WeChat login with phone binding, password reset and a forced phone bind for account
 * logins. Most paths send a request through QyNetRequester, read a credential out of the JSON
 * answer, pass it to UserManager.K, and end in finishLogin. finishLogin saves the user, waits for
 * the benefits and then posts a login event. The screen sets loginMode and bindPhoneType first,
 * because they pick the branch that checkSmsCodeAndContinue takes. One shared CountDownTimer feeds
 * countdownLiveData for the resend button: a successful SMS send starts it, and checking a code or
 * finishing a login cancels it. On failure, each request hands a lambda that repeats it to
 * AccelManager.handleHttpError; the repeat passes isFromRetry = true, so its own failure returns
 * true without offering another one.
 */
package mobi.welrano.accelerator.vm

import app.util.AccelManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.qy.app.secguard.NativeUtil
import com.qy.net.requester.QyNetRequester
import app.event.postEvent
import app.event.UserLoginLogoutEvent
import app.util.AliOneKeyLogin
import app.util.AppHelper
import app.util.JsonUtils
import app.util.LoadingHelper
import app.util.ToastHelper
import app.util.UserManager
import app.util.WeChatUserUtils
import app.storage2.Logger
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.BenefitsBean
import mobi.welrano.accelerator.model.LoginUserBean
import mobi.welrano.accelerator.model.WeChatLoginBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.v.LoginByBindPhoneActivity
import mobi.welrano.accelerator.v.LoginByForgetPwdNextActivity
import org.json.JSONObject
import app.util.ResourceStrings

class LoginViewModel : BaseViewModel() {
    /**
     * Screens this view model serves. Only VerifyCode, ForgetPwd and BindPhone have a branch in
     * checkSmsCodeAndContinue; AccountPwd and ForgetPwdNext fall to its logged else branch there.
     */
    enum class LoginMode {
        VerifyCode,
        AccountPwd,
        ForgetPwd,
        ForgetPwdNext,
        BindPhone
    }

    /**
     * Defaults to VerifyCode. onPageLoad reads it, so setLoginMode must come before onPageLoad for
     * another mode to take effect there.
     */
    private var loginMode: LoginMode = LoginMode.VerifyCode

    /**
     * Created only by onPageLoad in VerifyCode mode and never set back to null; in other modes it
     * stays null, and the null checks in onPageLoad and release skip it.
     */
    private var aliLoginTool: AliOneKeyLogin? = null

    /**
     * Non-null exactly while a countdown runs. onFinish clears it, whether the timer ends by
     * itself or is ended by cancelCountdown or release, so a null field lets startCountdown begin
     * a new one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The getter gets its own JVM name so it cannot clash with the public getCountdownLiveData()
     * method, which has the same JVM signature. The LiveData is built on first use and starts at
     * null, so observers see null until the first tick.
     */
    @get:JvmName("countdownLiveDataLazy")
    private val countdownLiveData by lazy { MutableLiveData<Int>(null) }

    /**
     * Read only in BindPhone mode; a null value there leads to the branch that just logs and does
     * nothing.
     */
    private var bindPhoneType: LoginByBindPhoneActivity.BindType? = null

    /**
     * A non-null result means a countdown is running and startCountdown would ignore a new
     * request.
     */
    fun getCountDownTimer(): CountDownTimer? {
        return countDownTimer
    }

    fun getCountdownLiveData(): MutableLiveData<Int> {
        return countdownLiveData
    }

    fun getBindPhoneType(): LoginByBindPhoneActivity.BindType? {
        return bindPhoneType
    }

    fun setBindPhoneType(type: LoginByBindPhoneActivity.BindType?) {
        this.bindPhoneType = type
    }

    fun setLoginMode(mode: LoginMode) {
        loginMode = mode
    }

    /**
     * The one-key SDK callback carries the token in its second argument on AuthSuccess and an
     * error message otherwise. The token goes on to the server login, and a non-null error message
     * is shown as a toast.
     */
    override fun onPageLoad() {
        // Only this mode builds a fresh AliOneKeyLogin. Each call in this mode replaces the
        // earlier instance without releasing it.
        if (this.loginMode == LoginMode.VerifyCode) {
            this.aliLoginTool = AliOneKeyLogin()
        }
        this.aliLoginTool?.initOneKeyLogin(getApp()) { authResult, tokenOrErrMsg, referralCode ->
            Logger.debug("======Morgan==========aliOneKeyLoginTool===authResult:$authResult")
            if (authResult == AliOneKeyLogin.AuthResult.AuthSuccess) {
                loginByOneKeyToken(tokenOrErrMsg, referralCode)
            } else if (tokenOrErrMsg != null) {
                ToastHelper.showToast(tokenOrErrMsg)
            }
        }
    }

    /**
     * WeChat login. Both WeChat answers cover bound and unbound accounts: a bound account finishes
     * the login at once, and an unbound one opens the bind-phone screen, whose later SMS check
     * ends in checkWeChatBind.
     */
    fun loginWithWeChat() {
        WeChatUserUtils.getInstance().startWeChatLogin(object : WeChatUserUtils.LoginCallback {
            override fun onResult(loginSuccessBean: WeChatLoginBean?, errMsg: String?) {
                // Runs before any branch, so it happens on every result, success or failure.
                WeChatUserUtils.getInstance().resetLoginPending(true)
                if (loginSuccessBean != null) {
                    val isBind = loginSuccessBean.is_bind
                    // A null is_bind counts as bound; only an exact 0 takes the unbound branch and
                    // opens the bind-phone screen.
                    if (isBind == null || isBind != 0) {
                        if (loginSuccessBean.bind_user_info != null) {
                            finishLogin(
                                loginSuccessBean.bind_user_info,
                                ResourceStrings.getString(R.string.login_user_success)
                            )
                        } else {
                            // Used when the answer has no bind_user_info. The callback's bean goes
                            // to finishLogin, and a null error message falls back to the generic
                            // failure text.
                            UserManager.K(
                                loginSuccessBean.bind_login_credential
                            ) { bindUserBean, bindUserErrMsg ->
                                finishLogin(
                                    bindUserBean,
                                    ResourceStrings.getString(R.string.login_user_success),
                                    bindUserErrMsg ?: ResourceStrings.getString(R.string.login_user_failure)
                                )
                            }
                        }
                    } else {
                        // This branch never reaches finishLogin, which would otherwise dismiss the
                        // loading indicator, so it is dismissed here.
                        LoadingHelper.dismiss()
                        val bundle = Bundle()
                        // The bind type travels as its ordinal, so reordering BindType changes
                        // which mode the bind screen sees.
                        bundle.putInt(
                            "page_data",
                            LoginByBindPhoneActivity.BindType.WechatBind.ordinal
                        )
                        // checkWeChatBind later reads this "open_id" extra from the top activity's
                        // intent, so the bind screen must still be on top when its code is
                        // checked.
                        bundle.putString("open_id", loginSuccessBean.openid)
                        ActivityUtils.startActivity(bundle, LoginByBindPhoneActivity::class.java)
                    }
                } else {
                    LoadingHelper.dismiss()
                    ToastHelper.showToast(errMsg ?: "微信登录异常,请重试!")
                }
            }
        })
    }

    /**
     * Passes false, where the WeChat result callback passes true.
     */
    fun stopWeChatLogin() {
        WeChatUserUtils.getInstance().resetLoginPending(false)
    }

    /**
     * Stops the countdown the same way cancelCountdown does, then closes the one-key login page.
     * aliLoginTool is kept, not nulled.
     */
    fun release() {
        if (this.countDownTimer != null) {
            this.countDownTimer!!.cancel()
            // cancel() alone does not call onFinish, so it is called by hand: observers get 0 and
            // onFinish clears the field.
            this.countDownTimer!!.onFinish()
            this.countDownTimer = null as CountDownTimer?
        }
        if (this.aliLoginTool != null) {
            this.aliLoginTool!!.releaseLoginPage()
        }
    }

    fun startCountdown() {
        // Only one countdown at a time. The field is nulled when the timer ends on its own or
        // after cancelCountdown() or release(), so a new countdown can then start.
        if (this.countDownTimer != null) {
            return
        }
        // 60 s in all, one tick per second; the last value, 0, comes from onFinish.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                // 0 marks "done". cancelCountdown and release also post it, because they call
                // onFinish directly.
                this@LoginViewModel.getCountdownLiveData().value = Integer.valueOf(0)
                this@LoginViewModel.countDownTimer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, truncated: 59 600 ms gives 59.6, which becomes 59.
                this@LoginViewModel.getCountdownLiveData().value =
                    Integer.valueOf(((millisUntilFinished / 1000.toFloat()).toInt()))
            }
        }.start()
    }

    /**
     * The countdown is reset in full, not just paused: observers see 0 and the field is cleared,
     * so startCountdown can run again. Calling it again with no timer running does nothing.
     */
    fun cancelCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer!!.cancel()
            this.countDownTimer!!.onFinish()
            this.countDownTimer = null as CountDownTimer?
        }
    }

    /**
     * Checks the phone, then sends the code. The optional protocol check receives the send step as
     * a lambda: if it returns true, the request goes at once; if it returns false, the request
     * goes only when the check itself calls that lambda, for example after the user agrees.
     */
    fun sendSmsCode(
        areaCodeStr: String?,
        phoneNumStr: String?,
        smsType: String?,
        isFromRetry: Boolean? = false,
        checkProtocolReadGoToContinue: ((() -> Unit) -> Boolean)? = null,
        sendSmsSuccessCallback: (() -> Unit)? = null
    ) {
        // A missing area code or bad phone length shows a toast here, and no request is made.
        if (!isValidPhone(areaCodeStr, phoneNumStr, true)) {
            return
        }
        // Passes the protocol check and success callback along, so a retry started from the error
        // handler runs the whole sendSmsCode again, with validation and protocol check.
        val next = {
            sendSmsRequest(
                areaCodeStr,
                phoneNumStr,
                smsType,
                this,
                sendSmsSuccessCallback,
                isFromRetry,
                checkProtocolReadGoToContinue
            )
        }
        if (checkProtocolReadGoToContinue != null) {
            if (checkProtocolReadGoToContinue { next.invoke() }) {
                next.invoke()
            }
        } else {
            next.invoke()
        }
    }

    /**
     * Validates the phone and code, runs the caller's last check and then branches on loginMode.
     * For example, VerifyCode goes loginBySmsCode, then loginWithSmsLoginData, then
     * refreshUserFromLoginData with "login_credential". If finalValidate returns false, nothing
     * happens and no toast is shown.
     */
    fun checkSmsCodeAndContinue(
        areaCodeStr: String?,
        phoneNumStr: String?,
        smsCodeStr: String?,
        finalValidate: (() -> Boolean)? = null
    ) {
        if (!isValidPhone(areaCodeStr, phoneNumStr, true)) {
            return
        }
        if (smsCodeStr.isNullOrBlank()) {
            ToastHelper.showToast("请输入短信验证码")
            return
        }
        if (finalValidate == null || finalValidate()) {
            // The countdown is stopped before the request goes out, so the resend button comes
            // back whether or not the check succeeds.
            cancelCountdown()
            when (this.loginMode) {
                LoginMode.VerifyCode -> loginBySmsCode(
                    areaCodeStr,
                    phoneNumStr,
                    smsCodeStr
                ) {
                    this@LoginViewModel.loginWithSmsLoginData(it)
                }

                // The phone is joined as "areaCode-number", e.g. "86" and "12345" give "86-12345",
                // the same form the code was sent to; "RESET_PWD" names the SMS type being
                // checked.
                LoginMode.ForgetPwd -> verifySmsCodeFor(
                    areaCodeStr + "-" + phoneNumStr,
                    smsCodeStr,
                    "RESET_PWD"
                ) {
                    // The code already checked here is handed on unchanged to the next screen as
                    // "sms_code".
                    openForgetPwdNext(areaCodeStr, phoneNumStr, smsCodeStr)
                }

                LoginMode.BindPhone -> {
                    when (this.bindPhoneType) {
                        // A WeChat bind first logs in by SMS code, then passes that login answer
                        // to the WeChat bind check.
                        LoginByBindPhoneActivity.BindType.WechatBind -> loginBySmsCode(
                            areaCodeStr,
                            phoneNumStr,
                            smsCodeStr
                        ) {
                            this@LoginViewModel.checkWeChatBindWithLoginData(it)
                        }

                        // An account bind attaches this phone to the account named in the current
                        // screen's intent.
                        LoginByBindPhoneActivity.BindType.AccountBind -> requestBindPhoneFor(
                            areaCodeStr + "-" + phoneNumStr,
                            smsCodeStr
                        )

                        else -> {
                            Logger.warn("====checkSmsCodeAndContinue===>mCurBindPhoneType无匹配,忽略")
                        }
                    }
                }

                else -> {
                    Logger.warn("====checkSmsCodeAndContinue===>mCurLoginMode无匹配,忽略")
                }
            }
        }
    }

    /**
     * Checks run in this order: both fields present, equal, no invalid characters, then length 6
     * to 18 inclusive. A 5-character password gets the length toast, and an 18-character one is
     * sent. Any failed check shows a toast and sends nothing.
     */
    fun resetPassword(
        phone: String?,
        smsCode: String?,
        password: String?,
        confirmPassword: String?,
        isFromRetry: Boolean? = false
    ) {
        if (!password.isNullOrBlank() && !confirmPassword.isNullOrBlank()) {
            if (password != confirmPassword) {
                ToastHelper.showToast("两次密码不一致")
                return
            }
            if (AppHelper.hasInvalidChars(password, false)) {
                ToastHelper.showToast("密码不可输入特殊字符")
                return
            }
            val length = password.length
            if (length in 6..18) {
                // The indicator is shown here and the requester is told not to show its own;
                // onFailure or finishLogin dismisses it.
                LoadingHelper.show()
                QyNetRequester.instance.execNetApiRequest(
                    ApiService::class.java,
                    object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                            return retrofitService.execUserResetPassword(phone, smsCode, password)
                        }
                    },
                    isSelfLoadingShow = false,
                    curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                        override fun onSuccess(data: String?, reqFlagParam: Any?) {
                            // The credential sits inside the answer's "member" object under
                            // "new_login_credential". No account is passed, so this path never
                            // opens the forced phone bind.
                            refreshUserFromLoginData(
                                JSONObject(data).optString("member"),
                                ResourceStrings.getString(R.string.reset_password_success),
                                ResourceStrings.getString(R.string.reset_password_failure),
                                "new_login_credential"
                            )
                        }

                        override fun onFailure(
                            errCode: Int,
                            errMsg: String?,
                            httpCode: Int,
                            reqFlagParam: Any?
                        ): Boolean {
                            // Dismissed before the error handler; a retry calls resetPassword
                            // again, which shows the indicator anew.
                            LoadingHelper.dismiss()
                            return if (isFromRetry == true) {
                                true
                            } else {
                                AccelManager.handleHttpError(httpCode, errCode) {
                                    resetPassword(phone, smsCode, password, confirmPassword, true)
                                }
                            }
                        }
                    }
                )
                return
            }
            ToastHelper.showToast("密码长度限制6~18个字符")
            return
        }
        ToastHelper.showToast("请完整输入两次密码")
    }

    /**
     * Sends the code to "areaCode-number". On success it starts the resend countdown and then
     * calls the caller's callback; on failure it may repeat through sendSmsCode with isFromRetry =
     * true.
     */
    private fun sendSmsRequest(
        areaCode: String?,
        phoneNum: String?,
        smsType: String?,
        model: LoginViewModel,
        successCallback: (() -> Unit)?,
        isFromRetry: Boolean?,
        checkProtocol: ((() -> Unit) -> Boolean)?
    ) {
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.sendSmsVerifyCode(
                        "$areaCode-$phoneNum",
                        smsType
                    )
                }
            },
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    ToastHelper.showSuccess("发送成功")
                    // Goes through model, which is always this instance here; if a countdown is
                    // already running, startCountdown ignores the call.
                    model.startCountdown()
                    successCallback?.invoke()
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    return if (isFromRetry == true) {
                        true
                    } else {
                        AccelManager.handleHttpError(httpCode, errCode) {
                            model.sendSmsCode(
                                areaCode,
                                phoneNum,
                                smsType,
                                true,
                                checkProtocol,
                                successCallback
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * Checks an SMS code without logging in and runs successCallback only when the server accepts
     * it. The retry keeps the same callback.
     */
    private fun verifySmsCodeFor(
        phone: String?,
        smsCode: String?,
        smsType: String?,
        isFromRetry: Boolean? = false,
        successCallback: () -> Unit
    ) {
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.verifySmsVerifyCode(phone, smsCode, smsType)
                }
            },
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // checkSmsCodeAndContinue has already cancelled the countdown; cancelCountdown
                    // checks for null, so this second call does nothing if no timer is running.
                    this@LoginViewModel.cancelCountdown()
                    successCallback.invoke()
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    return if (isFromRetry == true) {
                        true
                    } else {
                        AccelManager.handleHttpError(httpCode, errCode) {
                            verifySmsCodeFor(phone, smsCode, smsType, true, successCallback)
                        }
                    }
                }
            }
        )
    }

    /**
     * Binds a phone to an account that logged in by password without a mobile number.
     * handleRefreshedUser put the "account" extra on the bind screen's intent and passed the login
     * credential to UserManager.saveLoginCredential with true before opening that screen.
     */
    private fun requestBindPhoneFor(
        phone: String?,
        smsCode: String?,
        isFromRetry: Boolean? = false
    ) {
        val curTopActivity = ActivityUtils.getTopActivity()
        // Without a top activity there is no intent to read the account from, so the login ends as
        // a failure with a toast.
        if (curTopActivity == null) {
            finishLogin(null, hintFailureMsg = "绑定手机号失败,上下文为空!")
            return
        }
        val account = curTopActivity.getIntent()?.getStringExtra("account")
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.bindPhoneForAccount(account, phone, smsCode, UserManager.getPendingLoginCredential())
                }
            },
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // The credential is read at the top level under "login_credential". No account
                    // is passed on, so a successful bind cannot lead back into the forced-bind
                    // screen.
                    refreshUserFromLoginData(
                        data,
                        ResourceStrings.getString(R.string.bind_phone_success),
                        ResourceStrings.getString(R.string.bind_phone_failure),
                        "login_credential"
                    )
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    return if (isFromRetry == true) {
                        true
                    } else {
                        AccelManager.handleHttpError(httpCode, errCode) {
                            requestBindPhoneFor(phone, smsCode, true)
                        }
                    }
                }
            }
        )
    }

    /**
     * Only checks that an area code was picked and that AppHelper accepts the phone length;
     * isToast = false would keep it silent. Every caller in this class passes true.
     */
    private fun isValidPhone(
        areaCodeStr: String?,
        phoneNumStr: String?,
        isToast: Boolean
    ): Boolean {
        if (areaCodeStr.isNullOrBlank()) {
            if (isToast) {
                ToastHelper.showToast("请选择区号")
            }
            return false
        }
        if (!AppHelper.isValidPhoneLength(phoneNumStr)) {
            if (isToast) {
                ToastHelper.showToast("请输入正确格式的手机号")
            }
            return false
        }
        return true
    }

    /**
     * Also used for one-key login results. It passes no account, so these logins never reach the
     * forced phone bind.
     */
    private fun loginWithSmsLoginData(any: String) {
        refreshUserFromLoginData(
            any,
            ResourceStrings.getString(R.string.login_user_success),
            ResourceStrings.getString(R.string.login_user_failure),
            "login_credential",
            null
        )
    }

    /**
     * Hands the checked phone, in "areaCode-number" form, and the code to the screen that takes
     * the new password.
     */
    private fun openForgetPwdNext(areaCodeStr: String?, phoneNumStr: String?, smsCodeStr: String?) {
        val bundle = Bundle()
        bundle.putString("phone", "$areaCodeStr-$phoneNumStr")
        bundle.putString("sms_code", smsCodeStr)
        ActivityUtils.startActivity(bundle, LoginByForgetPwdNextActivity::class.java)
    }

    /**
     * The user passed on here is parsed straight from the SMS-login answer, not obtained through
     * UserManager.K.
     */
    private fun checkWeChatBindWithLoginData(any: String) {
        checkWeChatBind(JsonUtils.fromJson(any, LoginUserBean::class.java))
    }

    /**
     * Ties the WeChat openid to the user who just logged in by SMS. The openid comes from the top
     * activity's intent, which loginWithWeChat filled when it opened the bind screen.
     */
    private fun checkWeChatBind(preLoginUserBean: LoginUserBean?) {
        val curTopActivity = ActivityUtils.getTopActivity()
        if (curTopActivity == null) {
            finishLogin(null, hintFailureMsg = "绑定手机号失败,上下文为空!")
            return
        }
        val openId = curTopActivity.getIntent()?.getStringExtra("open_id")
        WeChatUserUtils.getInstance().bindWeChat(openId, preLoginUserBean) { bindBean, errMsg ->
            if (bindBean != null) {
                val has_bind = bindBean.has_bind
                // Any has_bind other than exactly 1, null included, means no conflict, and the
                // SMS-login user is finished at once.
                if (has_bind == null || 1 != has_bind) {
                    this@LoginViewModel.finishLogin(
                        preLoginUserBean,
                        ResourceStrings.getString(R.string.bind_phone_success)
                    )
                } else {
                    // The phone is already tied to another WeChat account: one button ends the
                    // login, the other unbinds it and finishes with the user that the unbind
                    // returns.
                    CommonDialog.showDialog(
                        CommonDialog(
                            message = SpannableString("该手机号已绑定其他微信号"),
                            btnDisableString = "换绑其他手机号",
                            btnConfirmString = "继续绑定",
                            disableCallback = { pView ->
                                this@LoginViewModel.finishLogin(null)
                            },
                            confirmCallback = { pView ->
                                WeChatUserUtils.getInstance()?.unbindWeChat(
                                    openId,
                                    preLoginUserBean
                                ) { onSuccess, onFailOrErrMsg ->
                                    this@LoginViewModel.finishLogin(
                                        onSuccess,
                                        ResourceStrings.getString(R.string.bind_phone_success),
                                        onFailOrErrMsg
                                            ?: ResourceStrings.getString(R.string.bind_phone_failure)
                                    )
                                }
                            }
                        )
                    )
                }
            } else {
                this@LoginViewModel.finishLogin(
                    null,
                    hintFailureMsg = errMsg ?: "绑定用户为空,请重试"
                )
            }
        }
    }

    /**
     * Decides whether a password login by account name must first bind a phone. That happens only
     * when a user came back, an account was given, the user has no mobile and
     * FORCE_BIND_MOBILE_SWITCH equals "1". Every other case finishes the login, preferring the
     * server's error text over the default failure text.
     */
    private fun handleRefreshedUser(
        checkBindPhoneAccount: String?,
        hintSuccessMsg: String?,
        hintFailureMsg: String?,
        bean: LoginUserBean?,
        errMsg: String?
    ) {
        if (bean != null && !checkBindPhoneAccount.isNullOrBlank()) {
            val mobile = bean.mobile
            // A plain string match, so a missing config value or any value but "1" skips the bind.
            if (mobile.isNullOrBlank() && "1" == AccelManager.getClientConfig("FORCE_BIND_MOBILE_SWITCH")) {
                LoadingHelper.dismiss()
                val bundle = Bundle()
                bundle.putInt("page_data", LoginByBindPhoneActivity.BindType.AccountBind.ordinal)
                bundle.putString("account", checkBindPhoneAccount)
                ActivityUtils.startActivity(bundle, LoginByBindPhoneActivity::class.java)
                // Only the credential is stored here; saveLoginUser, the benefits and the login
                // event wait until requestBindPhoneFor succeeds.
                UserManager.saveLoginCredential(true, bean.login_credential)
            } else {
                finishLogin(bean, hintSuccessMsg, errMsg ?: hintFailureMsg)
            }
        } else {
            finishLogin(bean, hintSuccessMsg, errMsg ?: hintFailureMsg)
        }
    }

    /**
     * Last step of a successful login: it shows the success text if there is one and posts a Login
     * event with true.
     */
    private fun onBenefitsLoaded(data: String?, tips: BenefitsBean.Data?) {
        // A no-op when no countdown runs, since cancelCountdown checks for null.
        cancelCountdown()
        if (data != null) {
            ToastHelper.showToast(data)
        }
        postEvent(
            UserLoginLogoutEvent(
                UserLoginLogoutEvent.EventType.Login,
                true
            )
        )
    }

    /** SMS-code login; the phone goes as "areaCode-number", as when the code was sent. */
    private fun loginBySmsCode(
        areaCodeStr: String?,
        phoneNumStr: String?,
        smsCodeStr: String?,
        isFromRetry: Boolean? = false,
        loginSuccessCallback: (String) -> Unit
    ) {
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // A null code is sent as an empty string; the callers here already reject
                    // blank codes before this point.
                    return retrofitService.loginBySmsVerifyCode("$areaCodeStr-$phoneNumStr", smsCodeStr ?: "")
                }
            },
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // A null answer becomes "", which later yields a blank credential and the
                    // failure path.
                    loginSuccessCallback(data ?: "")
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    return if (isFromRetry == true) {
                        true
                    } else {
                        AccelManager.handleHttpError(httpCode, errCode) {
                            loginBySmsCode(areaCodeStr, phoneNumStr, smsCodeStr, true, loginSuccessCallback)
                        }
                    }
                }
            }
        )
    }

    /** One-key (carrier) login with the token the number-auth SDK gave. */
    private fun loginByOneKeyToken(
        aliTokenStrOrErrMsg: String?,
        referralCode: String?,
        isFromRetry: Boolean? = false
    ) {
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // Null token or referral code are sent as empty strings.
                    return retrofitService.loginByOneKeyAuth(aliTokenStrOrErrMsg ?: "", referralCode ?: "")
                }
            },
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // A one-key result has the same shape as an SMS login answer, so it takes the
                    // same path.
                    loginWithSmsLoginData(data ?: "")
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    return if (isFromRetry == true) {
                        true
                    } else {
                        AccelManager.handleHttpError(httpCode, errCode) {
                            loginByOneKeyToken(aliTokenStrOrErrMsg, referralCode, true)
                        }
                    }
                }
            }
        )
    }

    /**
     * Takes the credential out of a login answer (under [useLoginCredentialKey]) and fetches the
     * user it belongs to; [handleRefreshedUser] decides what follows.
     */
    private fun refreshUserFromLoginData(
        loginDataStr: String?,
        hintSuccessMsg: String?,
        hintFailureMsg: String?,
        useLoginCredentialKey: String? = null,
        checkBindPhoneAccount: String? = null
    ) {
        // The key defaults to "login_credential". Answers that cannot be parsed give null, and a
        // missing key makes optString return "", so both end as blank and take the failure branch.
        val loginCredential = JsonUtils.toJsonObject(loginDataStr)?.optString(useLoginCredentialKey ?: "login_credential")
        if (loginCredential.isNullOrBlank()) {
            finishLogin(null, hintSuccessMsg, hintFailureMsg)
            return
        }
        // The callback's bean and error message go to handleRefreshedUser together with the hint
        // texts and the optional account.
        UserManager.K(loginCredential) { bean, errMsg ->
            handleRefreshedUser(checkBindPhoneAccount, hintSuccessMsg, hintFailureMsg, bean, errMsg)
        }
    }

    /** Ends a login: a user is saved and announced once the benefits are in; none shows the failure. */
    private fun finishLogin(
        refreshSuccessUserBean: LoginUserBean?,
        hintSuccessMsg: String? = null,
        hintFailureMsg: String? = null
    ) {
        // With no user, only the failure text is shown, and only when it is not blank.
        if (refreshSuccessUserBean == null) {
            LoadingHelper.dismiss()
            if (!hintFailureMsg.isNullOrBlank()) {
                ToastHelper.showToast(hintFailureMsg)
            }
            return
        }
        UserManager.saveLoginUser(refreshSuccessUserBean)
        // The loading indicator stays up until the benefits callback, and the success toast and
        // login event wait for it too.
        UserManager.refreshLoginUserBenefits { benefits ->
            LoadingHelper.dismiss()
            onBenefitsLoaded(hintSuccessMsg, benefits)
        }
    }

    /**
     * Password login by account name or by phone ("areaCode-number"). An account login is passed
     * on for the forced phone bind.
     */
    fun loginByPassword(
        isPhoneType: Boolean,
        accountOrPhoneStr: String?,
        passwordStr: String?,
        isFromRetry: Boolean? = false,
        finalValidate: (() -> Boolean)? = null
    ) {
        // A false result stops the login silently; a retry runs finalValidate again before the new
        // request.
        if (finalValidate != null && !finalValidate()) {
            return
        }
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // Account names and "areaCode-number" phones go through the same server call.
                    return retrofitService.loginByAccountPassword(accountOrPhoneStr ?: "", passwordStr ?: "")
                }
            },
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    refreshUserFromLoginData(
                        data,
                        ResourceStrings.getString(R.string.login_user_success),
                        ResourceStrings.getString(R.string.login_user_failure),
                        "login_credential",
                        if (isPhoneType) null else accountOrPhoneStr
                    )
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    return if (isFromRetry == true) {
                        true
                    } else {
                        AccelManager.handleHttpError(httpCode, errCode) {
                            loginByPassword(isPhoneType, accountOrPhoneStr, passwordStr, true, finalValidate)
                        }
                    }
                }
            }
        )
    }

    /**
     * It declares no members; its init block is the class's one piece of static setup.
     */
    companion object {
        init {
            // This runs when LoginViewModel is first initialized.
            NativeUtil.classes5Init0(23)
        }
    }
}
