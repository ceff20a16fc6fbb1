/*
 * Runs a one-key phone-number login through the gateway auth SDK's PhoneNumberAuthHelper and
 * reports the outcome through one callback that takes an AuthResult, a string and the phone field
 * text. initOneKeyLogin creates the helper with a token listener, sets the SDK key once, applies
 * the UI config and click listener, resets the flags, then calls checkEnvAvailable(2). Result code
 * 600024 leads to startLoginPage, which registers the custom layout through LoginViewDelegate and
 * requests the login token. Token code 600000 with a non-blank token gives AuthSuccess, other
 * codes, exceptions and failures give AuthFailure, and the WeChat logo gives NeedLoginWx, all
 * passing through finishAuthWithDelay. Click events 700002 and 700003 update loginBtnClicked and
 * protocolChecked, which decide whether the agreement prompt appears and whether failures carry a
 * message.
 */
package app.util

import app.storage2.Logger

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate

import app.util.ResourceStrings

import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R

class AliOneKeyLogin {

    /**
     * The first argument of every onAuthResult call; the second argument is the token on success
     * and a message otherwise, and the third is the phone field text.
     */
    enum class AuthResult {
        AuthSuccess, AuthFailure, NeedLoginWx
    }

    /**
     * Set by LoginViewDelegate.onViewCreated; until the custom layout is built it is null, so
     * results report null as the phone text.
     */
    private var phoneEditText: EditText? = null
    /**
     * Replaced on each initOneKeyLogin; every use is a safe call, so calls made before init do
     * nothing.
     */
    private var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Mirrors the checkbox state taken from click event 700003; reset to false on each init,
     * matching setPrivacyState(false).
     */
    private var protocolChecked = false
    /**
     * Becomes true on a login button click event; failure results carry a user-facing message only
     * after that, and otherwise carry an empty string or null.
     */
    private var loginBtnClicked = false
    /**
     * Guards the one-time logger switch and SDK key setup, so later init calls on the same
     * instance skip them.
     */
    private var sdkInfoSet = false

    /**
     * 要求用户同意隐私政策协议。
     *
     * 如果用户已经勾选隐私政策协议，回调函数 [onProtocolAgreed] 将立即以 true 被调用。
     * 否则弹出协议对话框，用户在对话框中确认同意后，自动勾选协议并以 false 回调 [onProtocolAgreed]。
     *
     * @param onProtocolAgreed 隐私政策同意回调函数，参数表示调用前协议是否已勾选。
     */
    private fun requireProtocolAgreement(onProtocolAgreed: (Boolean) -> Unit) {
        // With the box already ticked the callback gets true at once; the 700002 handler then does
        // nothing more.
        if (protocolChecked) {
            onProtocolAgreed(true)
            return
        }
        // 协议未勾选：查找授权页标题栏及协议文本控件
        var titleBar: View? =
            ViewUtils.findChildView(App.app.globalBean.mCurrentActivity?.window?.decorView as ViewGroup?, R.id.authsdk_title_bar_parent, 0)
        // The cast to TextView? throws ClassCastException if the view found is some other type;
        // the surrounding click handler catches it.
        val protocolT =
            ViewUtils.findChildView(App.app.globalBean.mCurrentActivity?.window?.decorView as ViewGroup?, R.id.authsdk_title_bar_parent, 1) as TextView?
        Logger.debug("=====AliOneKeyAuthTool====tryGetThirdPartyView====>titleBarRy:${titleBar}====>protocolT:${protocolT}")
        // With an empty brand name only a toast and the hint dialog are shown, and
        // onProtocolAgreed is never called, so the user must tick the box and press login again.
        if (AppConfig.brandName == "") {
            ToastHelper.showLongToast("请同意并勾选协议")
            val tRy = titleBar
            AppDialogs.showLoginHintProtocol(tRy, protocolT, true)
        } else {
            // The protocol text is cast to SpannableString?, so plain String text would throw;
            // declining the dialog calls nothing.
            AppDialogs.showUserProtocolDialog(protocolT?.text as SpannableString?) { agree ->
                if (agree) {
                    // 用户同意后，主动点击授权页的协议勾选框
                    titleBar = ViewUtils.findChildView(
                        App.app.globalBean.mCurrentActivity?.window?.decorView as ViewGroup?,
                        R.id.one_key_protocol_checkbox
                    )
                    Logger.debug("=====AliOneKeyAuthTool====tryGetThirdPartyView====>protocolCbV:${titleBar}")
                    // The checkbox is clicked before the callback runs, so it is already ticked
                    // when the caller clicks the login button again.
                    titleBar?.performClick()
                    // false tells the caller that agreement was obtained just now rather than
                    // already given.
                    onProtocolAgreed(false)
                }
            }
        }
    }

    /**
     * Closes the page and clears the listeners at once, then delivers the result 1000 ms later
     * through AppHelper.delayInvoke.
     */
    private fun finishAuthWithDelay(
        what: AuthResult,
        arg1: String?,
        obj: String?,
        onAuthResult: (AuthResult, String?, String?) -> Unit,
    ) {
        releaseLoginPage()
        AppHelper.delayInvoke(1000L) {
            onAuthResult(what, arg1, obj)
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun startLoginPage(
        context: Context,
        onAuthResult: (AuthResult, String?, String?) -> Unit
    ) {
        // Any earlier XML config is removed first, so the one registered here holds a fresh
        // LoginViewDelegate bound to this onAuthResult.
        authHelper?.removeAuthRegisterXmlConfig()
        val authRegisterXmlConfig = AuthRegisterXmlConfig.Builder()
            .setLayout(R.layout.activity_login, LoginViewDelegate(context,this, onAuthResult))
            .build()
        authHelper?.addAuthRegisterXmlConfig(authRegisterXmlConfig)
        // 5 * 1000 = 5000 ms timeout; the outcome arrives at the TokenResultListener given in
        // initOneKeyLogin.
        authHelper?.getLoginToken(context, 5 * 1000)
    }

    /**
     * Also called by the delegate's back and WeChat-group clicks; because both listeners are
     * cleared, restarting the flow needs another initOneKeyLogin.
     */
    fun releaseLoginPage() {
        authHelper?.quitLoginPage()
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.setAuthListener(null)
        authHelper?.setUIClickListener(null)
    }

    /**
     * 初始化阿里一键登录并检测环境，环境可用时调起授权页
     */
    @SuppressLint("CheckResult", "ResourceAsColor")
    fun initOneKeyLogin(
        context: Context,
        onAuthResult: (AuthResult, String?, String?) -> Unit,
    ) {
        // Each init passes a new listener that captures this call's context and onAuthResult.
        authHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
            /**
             * 描述：获取token成功
             */
            override fun onTokenSuccess(msg: String?) {
                Logger.debug("=====AliOneKeyAuthTool====获取token成功====>msg:$msg")
                try {
                    // A null TokenRet or null code falls to the else branch and ends as
                    // AuthFailure.
                    when (TokenRet.fromJson(msg)?.code) {
                        "600000" -> {
                            // 获取登录Token成功
                            val jsonObject = JsonUtils.toJsonObject(msg)
                            // The token is read again from the raw JSON; a missing or blank token
                            // counts as failure even with code 600000.
                            if (jsonObject?.has("token") == true && !jsonObject.getString("token")
                                    .isNullOrBlank()
                            ) {
                                // 一键认证成功后直接获取要使用的阿里token值，原值回传
                                val aliToken = jsonObject.getString("token")
                                Logger.debug("=====AliOneKeyAuthTool====oneKeyLogin====>aliToken:${aliToken}")
                                finishAuthWithDelay(
                                    AuthResult.AuthSuccess,
                                    aliToken,
                                    phoneEditText?.text?.toString(),
                                    onAuthResult
                                )
                            } else {
                                finishAuthWithDelay(
                                    AuthResult.AuthFailure,
                                    if (loginBtnClicked) "一键登录返回为空，请选择其他方式登录" else "",
                                    phoneEditText?.text?.toString(),
                                    onAuthResult
                                )
                            }
                        }
                        "600001" -> {
                            // 调起授权页成功
                            Logger.debug("=====AliOneKeyAuthTool====唤起授权页成功====>msg:$msg")
                        }
                        "600024" -> {
                            // This code opens the custom login page, which in turn asks for the
                            // login token.
                            startLoginPage(context, onAuthResult)
                        }
                        else -> {
                            finishAuthWithDelay(
                                AuthResult.AuthFailure,
                                if (loginBtnClicked) "一键登录失败，请选择其他方式登录" else "",
                                phoneEditText?.text?.toString(),
                                onAuthResult
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while parsing ends the flow as AuthFailure instead of
                    // leaving the page open.
                    e.logException()
                    finishAuthWithDelay(
                        AuthResult.AuthFailure,
                        if (loginBtnClicked) "一键登录异常，请选择其他方式登录" else "",
                        phoneEditText?.text?.toString(),
                        onAuthResult
                    )
                }
            }

            /**
             * 描述：获取token失败
             */
            override fun onTokenFailed(msg: String?) {
                // 认证失败
                Logger.debug("=====AliOneKeyAuthTool====获取token失败====>msg:$msg")
                // Before a login click this passes null, while the onTokenSuccess failure paths
                // pass "", so callers see two different "no message" values.
                finishAuthWithDelay(
                    AuthResult.AuthFailure,
                    if (loginBtnClicked) "一键认证失败，请选择其他方式登录" else null,
                    phoneEditText?.text?.toString(),
                    onAuthResult
                )
            }
        })
        // 首次初始化时关闭SDK日志并设置SDK密钥
        if (!sdkInfoSet) {
            authHelper?.reporter?.setLoggerEnable(false)
            // The SDK key is read from the manifest meta-data entry ALINUMBERAUTH_KEY.
            authHelper?.setAuthSDKInfo(AppHelper.getMetaDataString(App.appContext, "ALINUMBERAUTH_KEY"))
            sdkInfoSet = true
        }

        // 构造Ui配置，并传入到sdk的授权登录Api上
        val authUIConfig = AuthUIConfig.Builder()
            // 隐私勾选框是否默认勾选,true 默认勾选；false 默认不勾选
            .setPrivacyState(false)
            // 用户协议和隐私协议的名称和url
            .setAppPrivacyTwo("《用户协议》", AppConfig.userAgreementUrl)
            .setAppPrivacyThree("《隐私协议》", "https://app.example/privacy")
            .setAppPrivacyColor(Color.GRAY, Color.parseColor("#FF2969FF"))
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            // 选中按钮图片
            .setCheckedImgPath("icon_radio_selected")
            // 未选中按钮图片
            .setUncheckedImgPath("icon_radio_unselect")
            // 关闭默认按钮点击显示的toast
            .setLogBtnToastHidden(true)
            // 设置状态栏颜色
            .setStatusBarColor(Color.parseColor("#1B202B"))
            // 状态栏字体颜色模式
            .setLightColor(false)
            // 一键登录按钮背景
            .setLogBtnBackgroundPath("ali_auth_login_btn_normal")
            // webview相关配置
            // 导航条背景
            .setWebNavColor(R.color.app_white)
            // webview状态栏颜色
            .setWebViewStatusBarColor(R.color.black_2)
            // 导航条是否隐藏
            .setNavHidden(true)
            // logo是否隐藏
            .setLogoHidden(true)
            // slogan是否隐藏
            .setSloganHidden(false)
            // 切换到其他账号是否隐藏
            .setSwitchAccHidden(true)
            // 隐私勾选框按钮是否隐藏
            .setCheckboxHidden(false)
            // webview导航栏标题文字大小
            .setWebNavTextSizeDp(20)
            // 号码字体大小
            .setNumberSizeDp(20)
            // 设置号码字体颜色
            .setNumberColor(Color.WHITE)
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            .create()
        // The UI config is applied before the environment check, which can open the page.
        authHelper?.setAuthUIConfig(authUIConfig)

        authHelper?.setUIClickListener { code, _, jsonString ->
            try {
                Logger.debug("=====AliOneKeyAuthTool====setUIClickListener====>code:$code;jsonString:$jsonString")
                // Codes other than 700002 and 700003 are only logged.
                when (code) {
                    "700002" -> {
                        Logger.debug("=====AliOneKeyAuthTool====点击登录按钮事件====>")
                        // 协议未勾选时先让用户同意协议，同意后再主动点击一键登录按钮
                        requireProtocolAgreement { agree ->
                            if (agree) {
                                // true means the box was ticked before this click, so nothing more
                                // is done here.
                                return@requireProtocolAgreement
                            }
                            var loginBtnV =
                                ViewUtils.findChildView(
                                    App.app.globalBean.mCurrentActivity?.window?.decorView as ViewGroup?,
                                    R.id.one_key_login_button
                                )
                            Logger.debug("=====AliOneKeyAuthTool====tryGetThirdPartyView====>loginBtnV:${loginBtnV}")
                            // After agreement is given in the dialog, the login button is clicked
                            // again for the user.
                            loginBtnV?.performClick()
                        }
                        // Set on every login click event, whether or not agreement has been given
                        // yet.
                        loginBtnClicked = true
                    }
                    "700003" -> {
                        val jsonObject = JsonUtils.toJsonObject(jsonString)
                        // 获取用户选择隐私协议勾选框状态
                        protocolChecked = if (jsonObject?.has("isChecked") == true) {
                            jsonObject.getBoolean("isChecked")
                        } else {
                            false
                        }
                        Logger.debug("=====AliOneKeyAuthTool====用户点击CHECKBOX====>isProtocolChecked:$protocolChecked")
                    }
                }
            } catch (e: Exception) {
                e.logException()
            }
        }

        // 重置状态
        loginBtnClicked = false
        // Both flags are cleared before the environment check, so state from an earlier session
        // cannot change this session's prompts or messages.
        protocolChecked = false
        // 检测当前终端环境是否支持一键登录
        authHelper?.checkEnvAvailable(2)
    }

    /**
     * The view delegate for R.layout.activity_login; it holds the outer instance to reach its
     * private members and to report results through the same onAuthResult.
     */
    class LoginViewDelegate(
        private val context: Context,
        private val aliOneKeyLogin: AliOneKeyLogin,
        private val onAuthResult: (AuthResult, String?, String?) -> Unit,
    ): AbstractPnsViewDelegate() {
        /**
         * Besides wiring the views, this stores the phone EditText in the outer instance so the
         * token callbacks can read its text.
         */
        override fun onViewCreated(customView: View?) {
            val tipsTv = findViewById<TextView>(R.id.login_tv_tips)
            // 一键登录提示语句(仅限当前页面)
            tipsTv.text =
                "温馨提示：未注册${context.getString(R.string.app_name)}账号的手机号，登录时将自动注册"

            // 微信登录元素
            val wxLoginGroupV = findViewById<View>(R.id.wx_login_group)
            val login_wx_txt = findViewById<TextView>(R.id.login_wx_txt)
            val login_wx_logo = findViewById<View>(R.id.login_wx_logo)
            // Shows the WeChat group and its label.
            ViewUtils.setViewsVisibleOrGone(true, wxLoginGroupV, login_wx_txt)
            login_wx_txt.text = ResourceStrings.getString(R.string.login_with_wechat);
            // The agree flag is ignored: once agreement is given, either earlier or in the dialog,
            // the result is NeedLoginWx with a fixed message.
            login_wx_logo.setDebouncedClickListener { v: View? ->
                aliOneKeyLogin.requireProtocolAgreement { agree: Boolean ->
                    aliOneKeyLogin.finishAuthWithDelay(
                        AuthResult.NeedLoginWx,
                        "选择微信登录",
                        aliOneKeyLogin.phoneEditText?.text?.toString(),
                        onAuthResult
                    )
                }
            }
            // 在AuthUI回调中需要获取editext的文本，所以用成员变量(phoneEditText)把editext持有下
            aliOneKeyLogin.phoneEditText = customView?.findViewById(R.id.phone_number_edit)
            // 点击微信登录区域时关闭授权页
            wxLoginGroupV.setDebouncedClickListener { v ->
                aliOneKeyLogin.releaseLoginPage()
            }
            // 自定义back按钮
            findViewById<View>(R.id.one_back_iv).setDebouncedClickListener { v ->
                aliOneKeyLogin.releaseLoginPage()
            }
        }
    }
}
