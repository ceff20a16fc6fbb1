/*
 * Drives WeChat sign-in and account binding through one lazily created instance. startWeChatLogin
 * sends a SendAuth request through the WeChat SDK. The code that comes back is passed to
 * requestAuthCode, which swaps it on the server for an access token and openid.
 * loginWithAccessToken then signs in and reports to the LoginCallback stored by the latest
 * startWeChatLogin. checkWeChatBind, bindWeChat and unbindWeChat are separate server calls that
 * answer through their own lambdas. Every request goes through QyNetRequester with a provider
 * object that picks the ApiService call and a callback object that maps the outcome.
 */
package app.util

import com.blankj.utilcode.util.AppUtils
import app.storage2.Logger
import com.qy.net.requester.QyNetRequester
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.model.LoginUserBean
import mobi.welrano.accelerator.model.WeChatBindInfo
import mobi.welrano.accelerator.model.WeChatCheckBind
import mobi.welrano.accelerator.model.WeChatLoginBean
import mobi.welrano.accelerator.net.ApiService

class WeChatUserUtils private constructor() {

    companion object {
        /**
         * lazy uses the default synchronized mode, so concurrent first calls to getInstance still
         * build only one instance, and the SDK setup in init runs once.
         */
        private val instanceLazy: Lazy<WeChatUserUtils> = lazy { WeChatUserUtils() }

        fun getInstance(): WeChatUserUtils {
            return instanceLazy.value
        }
    }

    /**
     * Created and registered in init; nothing in this class reassigns it afterwards.
     */
    private var wxApi: IWXAPI? = null

    // Set once the loading dialog shown for the WeChat login is dismissed
    private var loginPending = false

    /**
     * Holds the callback from the most recent startWeChatLogin. The token and login callbacks
     * report through it, so a later login takes over the results of a request still in flight. If
     * it was never set, those results are dropped.
     */
    private var loginCallback: LoginCallback? = null

    init {
        // wxApi is still null while init runs, so this branch runs on every construction, which
        // the singleton limits to once.
        if (wxApi == null) {
            // The third argument turns the SDK's signature check off. registerApp then registers
            // the same AppConfig.wechatKey.
            wxApi = WXAPIFactory.createWXAPI(App.context, AppConfig.wechatKey, false)
            wxApi?.registerApp(AppConfig.wechatKey)
        }
    }

    fun getWxApi(): IWXAPI? {
        return wxApi
    }

    /**
     * With true, only the flag is cleared. With false, the loading dialog is dismissed too, but
     * only when the flag shows the onDismiss handler from startWeChatLogin has already run; the
     * flag is then cleared.
     */
    fun resetLoginPending(isOnlySetFalse: Boolean) {
        if (isOnlySetFalse) {
            loginPending = false
        } else {
            if (loginPending) {
                AppDialogs.dismissLoading()
                loginPending = false
            }
        }
    }

    fun startWeChatLogin(onWeChatLoginCallBack: LoginCallback?) {
        // The loading dialog is shown before any check. Dismissing it sets loginPending, which
        // resetLoginPending reads.
        AppDialogs.showLoading(onDismiss = {
            loginPending = true
        })
        // Stored first so the later token and login callbacks, which read loginCallback rather
        // than a parameter, report to this caller.
        loginCallback = onWeChatLoginCallBack
        // Both the package lookup and the SDK's own check must pass. If either fails, the caller
        // gets a null bean and a fixed message, and no request is sent.
        if (!AppUtils.isAppInstalled("com.tencent.mm") || wxApi?.isWXAppInstalled() != true) {
            onWeChatLoginCallBack?.onResult(null, "请先安装微信")
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The scope asks for user-info access. The state value from DeviceIds goes out with
            // the request.
            req.state = DeviceIds.getOrCreate().generateState()
            wxApi?.sendReq(req)
        }
    }

    /**
     *  查询微信绑定信息
     */
    fun checkWeChatBind(
        isFromRetry: Boolean? = false, onWeChatBindCallBack: ((
            weChatBindInfo: WeChatBindInfo?, errMsg: String?,
        ) -> Unit)? = null
    ) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any =
                    retrofitService.checkWeChatBindInfo()
            },
            null,
            false, null, false, null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<WeChatBindInfo> {

                override fun onSuccess(data: WeChatBindInfo?, reqFlagParam: Any?) {
                    // The fixed message is passed even when data is non-null, so callers must test
                    // data, not errMsg, to tell success from an empty reply.
                    onWeChatBindCallBack?.invoke(data, "获取微信绑定信息为空")
                }

                override fun onFailure(
                    errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?,
                ): Boolean {
                    // On a first attempt, the failure goes to AccelManager.handleHttpError with a
                    // lambda that repeats this call with isFromRetry true, and the caller hears of
                    // it only when the handler returns true. A retried call skips the handler and
                    // always reports, so this path never retries a retry. Every callback class
                    // below follows the same pattern.
                    if (true == isFromRetry || AccelManager.handleHttpError(
                            httpCode, errCode
                        ) { this@WeChatUserUtils.checkWeChatBind(true, onWeChatBindCallBack) }
                    ) {
                        // The server's errMsg is used when present; the fixed text only fills in
                        // for null.
                        onWeChatBindCallBack?.invoke(null, errMsg ?: "获取微信绑定信息错误")
                    }
                    // false is returned to the requester in every branch.
                    return false
                }
            })
    }

    /**
     * A null openId becomes an empty string, while new_register and login_credential pass through
     * as they are, or as null when there is no user bean.
     */
    private class BindRequestProvider(
        private val openId: String?, private val loginUser: LoginUserBean?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.bindPhoneForWeChat(
                openId = openId ?: "",
                isNewUser = loginUser?.new_register,
                thisUseLoginCredential = loginUser?.login_credential
            )
        }
    }

    /**
     * Keeps every argument of bindWeChat so the retry lambda can repeat the same call, with the
     * same callback and isFromRetry set to true.
     */
    private class BindCheckCallback(
        private val callback: ((
            weChatBean: WeChatCheckBind?, errMsg: String?,
        ) -> Unit)?,
        private val isFromRetry: Boolean?,
        private val owner: WeChatUserUtils,
        private val weChatBindOpenId: String?,
        private val preLoginUserBean: LoginUserBean?,
    ) : QyNetRequester.QyNetRequesterAllCallback<WeChatCheckBind> {
        override fun onSuccess(data: WeChatCheckBind?, reqFlagParam: Any?) {
            // Success passes the server's data with a null message, even when data itself is null.
            callback?.invoke(data, null)
        }

        override fun onFailure(
            errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?,
        ): Boolean {
            if (true == isFromRetry || AccelManager.handleHttpError(
                    httpCode, errCode
                ) {
                    owner.bindWeChat(
                        weChatBindOpenId, preLoginUserBean, true, callback
                    )
                }
            ) {
                callback?.invoke(null, errMsg ?: "绑定用户失败,请重试")
            }
            return false
        }
    }

    /**
     *  绑定微信
     */
    fun bindWeChat(
        weChatBindOpenId: String?, preLoginUserBean: LoginUserBean?,
        isFromRetry: Boolean? = false, onWeChatBindCallBack: ((
            weChatBean: WeChatCheckBind?, errMsg: String?,
        ) -> Unit)? = null
    ) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, BindRequestProvider(
                weChatBindOpenId, preLoginUserBean
            ), null, false, null, false, null, null, BindCheckCallback(
                callback = onWeChatBindCallBack,
                isFromRetry = isFromRetry,
                owner = this@WeChatUserUtils,
                weChatBindOpenId = weChatBindOpenId,
                preLoginUserBean = preLoginUserBean
            )
        )
    }

    /**
     * Takes the user first and then the openId. The openId is sent as new_open_id, and a missing
     * credential or openId is sent as an empty string.
     */
    private class UnbindRequestProvider(
        private val loginUser: LoginUserBean?, private val openId: String?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.changeWeChatBindInfo(
                thisUseLoginCredential = loginUser?.login_credential ?: "", new_open_id = openId ?: ""
            )
        }
    }

    private class UnbindCallback(
        private val callback: ((
            needCloseDialog: LoginUserBean?, errMsg: String?,
        ) -> Unit)?,
        private val preLoginUserBean: LoginUserBean?,
        private val isFromRetry: Boolean?,
        private val owner: WeChatUserUtils,
        private val weChatBindOpenId: String?,
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            // The server's String is ignored on success; the caller gets back the preLoginUserBean
            // it passed in, with a null message.
            callback?.invoke(preLoginUserBean, null)
        }

        override fun onFailure(
            errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?,
        ): Boolean {
            if (true == isFromRetry || AccelManager.handleHttpError(
                    httpCode, errCode
                ) {
                    owner.unbindWeChat(
                        weChatBindOpenId, preLoginUserBean, true, callback
                    )
                }
            ) {
                // With no user bean, a fixed message replaces a null errMsg. With a bean, errMsg
                // goes through as is, so both arguments can be null.
                callback?.invoke(
                    null,
                    if (preLoginUserBean == null) (errMsg ?: "解绑微信异常,请重试") else errMsg
                )
            }
            return false
        }
    }

    /**
     *  解绑微信
     */
    fun unbindWeChat(
        weChatBindOpenId: String?, preLoginUserBean: LoginUserBean?,
        isFromRetry: Boolean? = false, onWeChatBindCallBack: ((
            needCloseDialog: LoginUserBean?, errMsg: String?,
        ) -> Unit)? = null
    ) {
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            UnbindRequestProvider(preLoginUserBean, weChatBindOpenId),
            null,
            false, null, false, null, null,
            UnbindCallback(
                callback = onWeChatBindCallBack,
                preLoginUserBean = preLoginUserBean,
                isFromRetry = isFromRetry,
                owner = this@WeChatUserUtils,
                weChatBindOpenId = weChatBindOpenId
            ))
    }

    /**
     * Receives a bean with a null message on success, or a null bean with a message on failure.
     * The message can be null when the server gave none.
     */
    interface LoginCallback {
        fun onResult(
            loginSuccessBean: WeChatLoginBean?, errMsg: String?,
        )
    }

    private class AuthCodeProvider(
        private val weChatCode: String?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // The WeChat code goes to the server, which answers with a raw String. A null code is
            // sent as an empty string.
            return retrofitService.loadWeChatAccessToken(weChatCode ?: "")
        }
    }

    private class WeChatAuthCallback(
        private val owner: WeChatUserUtils,
        private val isFromRetry: Boolean?,
        private val weChatCode: String?,
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.debug("=====WeChatUserUtils======handleWeChatLoginRes====onSuccess====>")
            // The reply is parsed here, not by the requester. Sign-in goes on only when both the
            // access_token and openid keys are present; a reply holding only access_token, or a
            // null parse result, ends with the missing-info message.
            val json = JsonUtils.toJsonObject(data)
            if (json != null && json.has("access_token") && json.has("openid")) {

                // Starts the login request as a first attempt, so it gets its own single retry,
                // independent of this request's.
                owner.loginWithAccessToken(
                    json.optString("openid"),
                    json.optString("access_token"), false
                )

            } else {
                owner.loginCallback?.onResult(null, "微信授权信息缺失,请重试")
            }
        }

        override fun onFailure(
            errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?,
        ): Boolean {
            Logger.debug(
                "=====WeChatUserUtils======handleWeChatLoginRes====onFailure====>httpCode:$httpCode====>errCode:$errCode===>errMsg:$errMsg"
            )
            if (true == isFromRetry || AccelManager.handleHttpError(
                    httpCode, errCode
                ) {
                    // The retry reuses the same code. This path reports a fixed message and does
                    // not pass on errMsg.
                    owner.requestAuthCode(weChatCode, true)
                }) {
                owner.loginCallback?.onResult(null, "微信授权数据获取失败,请重试")
            }
            return false
        }
    }

    /**
     * Entry point for the code from WeChat's auth reply. Results go to the callback stored by
     * startWeChatLogin, not to a parameter.
     */
    fun requestAuthCode(weChatCode: String?, isFromRetry: Boolean? = false) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, AuthCodeProvider(weChatCode), null, false, null, false, null,
            null, WeChatAuthCallback(
                owner = this@WeChatUserUtils,
                isFromRetry = isFromRetry,
                weChatCode = weChatCode
            )
        )
    }

    private class WeChatLoginProvider(
        private val openId: String?,
        private val accessToken: String?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.startWeChatLoginInfo(
                openId = openId ?: "",
                accessToken = accessToken ?: ""
            )
        }
    }

    private class WeChatLoginCallback(
        private val openId: String?,
        private val owner: WeChatUserUtils,
        private val isFromRetry: Boolean?,
        private val accessToken: String?,
    ) : QyNetRequester.QyNetRequesterAllCallback<WeChatLoginBean> {
        override fun onSuccess(data: WeChatLoginBean?, reqFlagParam: Any?) {
            if (data != null) {
                // A missing or blank openid in the reply is filled from the openid found in the
                // token step, so callers still get one when the server leaves it out.
                if (data.openid.isNullOrBlank()) {
                    data.openid = openId
                }
                owner.loginCallback?.onResult(data, null)
            } else {
                owner.loginCallback?.onResult(null, "微信登录返回为空,请重试")
            }
        }

        override fun onFailure(
            errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?,
        ): Boolean {
            if (true == isFromRetry || AccelManager.handleHttpError(
                    httpCode, errCode
                ) {
                    owner.loginWithAccessToken(
                        openId, accessToken, true
                    )
                }) {
                // errMsg is passed as is, so the callback can get null for both the bean and the
                // message.
                owner.loginCallback?.onResult(null, errMsg)
            }
            return false
        }
    }

    /**
     * Private, and reached only from the token callback and from its own retry lambda.
     */
    private fun loginWithAccessToken(
        openId: String?, accessToken: String?, isFromRetry: Boolean? = false,
    ) {
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            WeChatLoginProvider(openId, accessToken), null, false, null, false,
            null, null, WeChatLoginCallback(
                openId = openId,
                owner = this@WeChatUserUtils,
                isFromRetry = isFromRetry,
                accessToken = accessToken
            ))
    }
}
