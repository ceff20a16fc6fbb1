/*
 * Keeps the logged-in user as a LoginUserBean in KeyValueStore under one key, and works out the
 * membership type and expiry from it; the member getters read that stored bean again on every
 * call. saveLoginUser is the one place that writes the bean. A non-null bean gets its VIP fields
 * recomputed and its credential handed to the accelerator, the net requester, the log identity and
 * the push alias, while null wipes the stored user data and stops downloads. Each server call
 * pairs a provider, which picks the ApiService request, with a callback for its result. A refresh
 * through K ends in saveLoginUser when no explicit credential is given. Login gating, the trial
 * reward flow and the bind check before account cancellation all build on these calls.
 */
package app.util

import android.app.Activity
import android.text.SpannableString
import app.download3.DolphinGameInstaller
import app.event.EmptyEvent
import app.event.UserExpandInfoEvent
import app.event.UserLoginLogoutEvent
import app.event.postEvent
import app.event.postStickyEvent
import app.storage2.Logger
import com.qy.log.recorder.AppStorage
import app.util.DateUtils
import app.util.ResourceStrings
import app.storage.KeyValueStore
import com.blankj.utilcode.util.ActivityUtils
import com.renvatec.qyvpn.QyAccelerator
import com.qy.app.secguard.NativeUtil
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.BenefitsBean
import mobi.welrano.accelerator.model.LoginUserBean
import mobi.welrano.accelerator.model.ReceiveRewardBean
import mobi.welrano.accelerator.model.TrialMemberPermissionBean
import mobi.welrano.accelerator.model.UserBindRelationBean
import mobi.welrano.accelerator.model.VipStateModel
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.v.LoginByVerifyCodeActivity
import org.json.JSONObject

object UserManager {

    /**
     * Kotlin runs this block once, the first time the object is used, so the native call happens
     * before any member runs.
     */
    init {
        NativeUtil.classes5Init0(20)
    }

    /**
     * Holds the time of the last gotoLogin that went through. It starts at -1 so the first call
     * always passes the 1.5-second throttle.
     */
    private var lastGotoLoginTime = -1L
    /** 判断是否登录 */
    fun isLoggedIn(): Boolean {
        // The key must exist and also decode to a non-null bean. A key holding null therefore
        // counts as logged out.
        return KeyValueStore.contains("KeyUserLoginInfoBean") && KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null) != null
    }

    /** 去登录再做某事情的"判断"，使用短路结果来中断处理。
     * @param isGoToLogin true 如果未登录则直接去登录
     * @param hintMsg 未登录时提示语，如果为空，则不提示。
     * @param activity 用于跳转登录的 Activity。
     * 使用例：
     *
     * if (UserManager.checkLoginOrRedirect()) {
     *     // 处理已登录的逻辑
     * } else {
     *     // 处理未登录的逻辑
     * }
     * UserManager.checkLoginOrRedirect(isGoToLogin = true, hintMsg = "请先登录")
     */
    fun checkLoginOrRedirect(isGoToLogin: Boolean? = true, hintMsg: String? = "请先登录", activity: Activity? = null): Boolean {
        // A null isGoToLogin counts as false. With isGoToLogin false and a null hintMsg, a
        // logged-out user gets false with no toast and no redirect.
        if (!isLoggedIn()) {
            if (isGoToLogin == true) {
                gotoLogin(hintMsg, activity)
            } else if (hintMsg != null) {
                ToastHelper.showShortToast(hintMsg)
            }
            return false
        } else {
            return true
        }
    }

    /**
     * Runs next whether the refresh produced a bean or an error message, so checkLoginThen
     * continues even when the refresh fails.
     */
    private fun invokeNext(next: Function0<Unit>, retBean: LoginUserBean?, retErrMsg: String?) {
        next.invoke()
    }

    /** 检查登录后执行下一步。已登录时先刷新用户信息再执行。
     *
     * 使用例：
     *
     * checkLoginThen {
     *
     *   // 处理已登录的逻辑
     *   其他任何代码 ...
     * }
     */
    fun checkLoginThen(next: () -> Unit) {
        // Saving the stored bean again makes saveLoginUser recompute the VIP fields against the
        // bean's own serverSecond. When nothing is stored, the argument is null and this takes the
        // logout branch. That branch removes the stored user data, posts a Logout event and closes
        // game downloads on every call.
        saveLoginUser(KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)) // 重新计算会员状态
        val isLogged = isLoggedIn()
        if (isLogged) {
            // K with no credential uses the stored one, and its callback saves the refreshed user
            // before next runs.
            K { retBean, retErrMsg -> invokeNext(next, retBean, retErrMsg) }
        } else {
            next.invoke() // 未登录直接执行，已登录在刷新用户信息后执行
        }
    }

    /** 使用旧 token 换取新的登录凭证，获取成功后刷新用户信息 */
    external fun d()

    /** 刷新用户扩展信息 */
    fun refreshVipState() {
        // Without a user there is no credential to authenticate the request, so it is skipped.
        if (!isLoggedIn()) return
        QyNetRequester.getInstance().execNetApiRequest(  ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.refreshLoginUserExpandInfo()
            }
        }, isSelfLoadingShow = false, curNetRequesterResultCallback = object
            : QyNetRequester.QyNetRequesterCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                // The expand info is only posted as an event, never stored. Subscribers receive a
                // null bean when parsing yields nothing.
                val bean =
                    JsonUtils.fromJson2(data, LoginUserBean.ExpandInfo::class.java) as LoginUserBean.ExpandInfo?
                postEvent(UserExpandInfoEvent(bean))
            }
        })
    }

    /** 获取登录用户权益并缓存 */
    fun refreshLoginUserBenefits(callBack: ((BenefitsBean.Data?) -> Unit)? = null) {
        QyNetRequester.getInstance().execNetApiRequest(  ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getLoginUserBenefits()
                }
            }, isSelfLoadingShow = false, curNetRequesterResultCallback = object
                : QyNetRequester.QyNetRequesterAllCallback<BenefitsBean> {

                override fun onSuccess(benefitsBean: BenefitsBean?, reqFlagParam: Any?) {
                    val data = benefitsBean?.data
                    // A null data payload leaves the previously cached benefits in place, but the
                    // callback still receives null.
                    if (data != null) {
                        KeyValueStore.put("KeyLoginUserBenefits", data)
                    }
                    callBack?.invoke(benefitsBean?.data)
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    // A failure is reported to the caller as null, just like an empty success.
                    callBack?.invoke(null)
                    return false
                }
            })
    }

    /** 设置加速 token 的结果无需处理 */
    private fun onQyTokenResult(error: Boolean, errorMsg: String?, data: Any?) {
    }

    /** 保存用户信息，及其他访问时使用 */
    fun saveLoginUser(loginUserBean: LoginUserBean?) {
        if (loginUserBean != null) {
            // The VIP fields are reset first, so values from an earlier save never survive. A user
            // with no serverSecond or no accounts is stored as NORMAL_USER with date -1.
            loginUserBean.userVipDate = -1L
            loginUserBean.userVipType = "NORMAL_USER"

            //找出最高级vip
            if (loginUserBean.serverSecond != null && !loginUserBean.accounts.isNullOrEmpty()) {
                var totalTiming = 0L

                // 按账户类型确定最高级会员
                for (item in loginUserBean.accounts!!) {
                    val dateSB = item?.amount // 会员为到期秒数，计时为分钟数
                    when (item?.account_type) {
                        LoginUserBean.UserType.PC_USER.name -> {
                            // Only unexpired paid memberships count. An amount equal to
                            // serverSecond still counts; an earlier one is skipped.
                            if (dateSB!! >= loginUserBean.serverSecond!!) {
                                val duration = dateSB - loginUserBean.serverSecond!! // 剩余时间
                                loginUserBean.userVipDate = dateSB
                                loginUserBean.userVipType = LoginUserBean.UserType.PC_USER.name
                                totalTiming = duration.coerceAtLeast(totalTiming)
                            }
                        }

                        LoginUserBean.UserType.MOBILE_USER.name -> {
                            if (dateSB!! >= loginUserBean.serverSecond!!) {
                                val duration = dateSB - loginUserBean.serverSecond!! // 剩余时间
                                if (loginUserBean.userVipType != LoginUserBean.UserType.PC_USER.name) { // 优先 PC_USER
                                    loginUserBean.userVipDate = dateSB
                                    loginUserBean.userVipType = LoginUserBean.UserType.MOBILE_USER.name
                                }
                                totalTiming = duration.coerceAtLeast(totalTiming)
                            }
                        }

                        LoginUserBean.UserType.PC_TIMING.name -> {
                            // Timing minutes only set the type when no paid membership was chosen
                            // before this entry. A paid account listed after this entry still
                            // replaces it, and an amount of 0 changes nothing.
                            if (loginUserBean.userVipType == LoginUserBean.UserType.PC_USER.name || loginUserBean.userVipType == LoginUserBean.UserType.MOBILE_USER.name) {
                                // ignore
                            } else if (dateSB!! > 0) {
                                loginUserBean.userVipDate = dateSB
                                loginUserBean.userVipType = LoginUserBean.UserType.PC_TIMING.name
                            }
                            totalTiming = (dateSB!! * 60).coerceAtLeast(totalTiming)
                        }

                        LoginUserBean.UserType.MOBILE_TIMING.name -> {
                            // MOBILE_TIMING ranks lowest and yields to PC_TIMING as well. Example:
                            // an account of 45 minutes becomes type MOBILE_TIMING with date 45,
                            // but only if no earlier entry set any other type.
                            if (loginUserBean.userVipType == LoginUserBean.UserType.PC_USER.name || loginUserBean.userVipType == LoginUserBean.UserType.MOBILE_USER.name
                                || loginUserBean.userVipType == LoginUserBean.UserType.PC_TIMING.name
                            ) {
                                // ignore
                            } else if (dateSB!! > 0) {
                                loginUserBean.userVipDate = dateSB
                                loginUserBean.userVipType = LoginUserBean.UserType.MOBILE_TIMING.name
                            }
                            totalTiming = (dateSB!! * 60).coerceAtLeast(totalTiming)
                        }
                    }
                }
            }
            // The bean is stored before the following calls because getLoginCredential,
            // getMemberId and getMobile read it back from the store.
            KeyValueStore.put("KeyUserLoginInfoBean", loginUserBean)
            QyAccelerator.getInstance().setQyUserToken(
                getLoginCredential(), getMemberId(), null
            ) { error: Boolean, errorMsg: String?, data: Any? -> onQyTokenResult(error, errorMsg, data) }
            QyNetRequester.getInstance().updateQyUserToken(getLoginCredential())
            // The identity string has the form deviceId-memberId-mobile. A missing member id or
            // mobile appears as the text null.
            AppStorage.getInstance().setUserIdentity(DeviceIds.getOrCreate().getOaidOrUuid(App.getContext()) + "-" +getMemberId() + "-" + getMobile())

            val memberId = getMemberId()
            if (!memberId.isNullOrBlank()) { // 登录后设置用户推送 ID
                PushManager.setAlias2(memberId)
            }
        } else {
            // The old member id has to be read before the stored bean is removed below, because
            // getMemberId reads from the store.
            val oldMemberId = getMemberId()
            if (!oldMemberId.isNullOrBlank()) {
                PushManager.deleteAlias2(oldMemberId)
            }
            //清除用户信息
            KeyValueStore.remove("KeyUserLoginInfoBean")
            KeyValueStore.remove("KeyLoginUserBenefits")
            // Cached benefits and the coupon-dialog timestamp are dropped too, so the next account
            // starts without them.
            KeyValueStore.remove("ShowCouponDialogTime")
            QyAccelerator.getInstance().delQyUserToken()
            QyNetRequester.getInstance().updateQyUserToken(null)
            // Without a user, the identity falls back to the device id alone.
            AppStorage.getInstance().setUserIdentity(DeviceIds.getOrCreate().getOaidOrUuid(App.getContext()).toString())
            postEvent(UserLoginLogoutEvent(UserLoginLogoutEvent.EventType.Logout, true))
            // 停止下载
            FileDownloaderUtils.getInstance().closeAll(type = 1, downloadTaskListener = FileDownloaderUtils.getInstance().gameListener)
            DolphinGameInstaller.reset()
        }
    }

    /** 检查新用户引导 **/
    fun checkNewUserGuide() {
        // An existing dialog with this tag means the guide is already on screen, so it is not
        // opened a second time.
        if (CommonDialog.findDialogByTag("DialogTagForGuideNewUser") != null) {
            return // 如果已有弹窗，则不显示新用户引导
        }

        if (hasPaidMembership()) {
            return // 如果已付费，则不显示新用户引导
        }

        // This is reached only when hasPaidMembership is false. Example: a NORMAL_USER whose
        // benefits show only PC_PAYMENT_MEMBER still gets the guide, because only the mobile flag
        // is checked here. Missing benefits also count as not paid.
        val notPaid = !(getBenefits()?.MB_PAYMENT_MEMBER ?: false)
        if (notPaid) {
            // The dialog is attached to the main activity kept in the global bean, not to the
            // current screen.
            AppDialogs.showGuideNewVip(App.getInstance().globalBean.mMainActivity) // 付费会员弹窗
        }
    }

    /** 检查会员过期是否提醒 **/
    fun refreshVipExpireRemind() {
        if (!isLoggedIn()) return
        QyNetRequester.getInstance().execNetApiRequest(  ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.checkVipExpireRemind()
                }
            }, isSelfLoadingShow = false, curNetRequesterResultCallback = object
                : QyNetRequester.QyNetRequesterAllCallback<VipStateModel> {

                override fun onSuccess(data: VipStateModel?, reqFlagParam: Any?) {
                    Logger.d("checkVipState: $data")
                    if (data != null) {
                        // The event is posted sticky, so subscribers that register later still
                        // receive the last state. A null result posts nothing.
                        postStickyEvent(data)
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    return false// 交给全局处理
                }
            })
    }

    /** 退出登录 */
    fun requestLogout(isForceLogout: Boolean? = false, thisUseLoginCredential: String? = null, callBack: ((isSuccess: Boolean) -> Unit)? = null) {
        QyNetRequester.getInstance().execNetApiRequest(  ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // A null credential leaves the choice of account to ApiService. A non-null one
                    // names a different login to sign out, and the current user stays stored.
                    return retrofitService.execLogoutUser(thisUseLoginCredential)
                }
            }, curNetRequesterResultCallback = object
                : QyNetRequester.QyNetRequesterAllCallback<String> {

                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // Only a logout of the current account clears local data. Logging out another
                    // credential leaves the stored user untouched.
                    if (thisUseLoginCredential.isNullOrBlank()) {
                        saveLoginUser(null) // 未指定凭证时退出当前账号
                    }
                    callBack?.invoke(true)
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    if (thisUseLoginCredential.isNullOrBlank()) {
                        if (isForceLogout == true) {
                            saveLoginUser(null) // 强制退出时即使请求失败也清除当前账号
                        }
                    }
                    callBack?.invoke(false)
                    // A forced logout returns true from the failure path; every other failure
                    // returns false.
                    return isForceLogout != true
                }
            })
    }

    /** 获取 VipExpireDate 文本表示 */
    fun getVipExpireText(): String {
        // Logged-out users get an empty string, and so do NORMAL_USER accounts because their date
        // is -1.
        val date = getVipExpireDate() ?: return ""
        if (date < 0) return ""
        val vipTypeName = getVipType()
        // For timing types the stored value is minutes. Example: 150 gives 9,000,000 ms, which is
        // 2 hours and 30 minutes, shown as 2小时30分. The value 120 gives 2小时, and 0 gives 0小时.
        val expireText = if (vipTypeName == LoginUserBean.UserType.MOBILE_TIMING.name || vipTypeName == LoginUserBean.UserType.PC_TIMING.name) {
            val totalMillis = (getVipExpireDate() ?: 0) * 60 * 1000
            val hours = totalMillis / (1000 * 60 * 60)
            val minutes = (totalMillis % (1000 * 60 * 60)) / (1000 * 60)

            buildString {
                append("$hours")
                append("小时")
                if (minutes > 0) append("$minutes")
                if (minutes > 0) append("分")
            }
        } else {
            // For membership types the stored value is expiry seconds, so it is scaled to
            // milliseconds before formatting.
            DateUtils.formatDate(date * 1000, "yyyy/MM/dd HH:mm")
        }
        return expireText
    }

    /** 获取会员到期时间戳（毫秒） */
    fun getVipRemainMillis(): Long {
        val vipType = getVipType()
        // Timing types return an absolute time. Example: 30 minutes gives 1,800,000 ms added to
        // AccelManager.getServerTime(). Other types return the stored seconds times 1000, which is
        // 0 when logged out and -1000 for a NORMAL_USER.
        return if (vipType == LoginUserBean.UserType.MOBILE_TIMING.name || vipType == LoginUserBean.UserType.PC_TIMING.name) {
            val vipMinutes = getVipExpireDate() ?: 0L
            val vipMills = vipMinutes * 60 * 1000
            vipMills + AccelManager.getServerTime()
        } else {
            (getVipExpireDate() ?: 0L) * 1000
        }
    }

    /** 获取 VipType */
    fun getVipType(): String? {
        return KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)?.userVipType
    }

    /** 获取 getVipTypeName 文本表示 */
    fun getVipTypeName(): String {
        // A logged-out user has a null type and falls through to the unknown-type text.
        return when (getVipType()) {
            LoginUserBean.UserType.MOBILE_TIMING.name -> {
                "手游计时"
            }

            LoginUserBean.UserType.PC_TIMING.name -> {
                "计时"
            }

            LoginUserBean.UserType.PC_USER.name -> {
                "超级会员"
            }

            LoginUserBean.UserType.MOBILE_USER.name -> {
                "手游会员"
            }

            LoginUserBean.UserType.NORMAL_USER.name -> {
                "普通会员"
            }

            else -> {
                "未知类型会员"
            }
        }
    }

    /** 获取会员到期时间（秒）或计时时长（分钟），未登录为 null */
    fun getVipExpireDate(): Long? {
        // NORMAL_USER beans hold -1 here, because saveLoginUser always resets this field.
        return KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)?.userVipDate
    }

    /** 获取 member_id */
    fun getMemberId(): String? {
        return KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)?.member_id
    }

    /** 获取 member_name */
    fun getMemberName(): String? {
        return KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)?.member_name
    }

    /** 获取 mobile */
    fun getMobile(): String? {
        return KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)?.mobile
    }

    /**
     * Keeps the credential of a login that still has to bind a phone (the user is not saved yet),
     * so the bind request can send it; [isPending] false clears it.
     */
    fun saveLoginCredential(isPending: Boolean, loginCredential: String?) {
        if (isPending && !loginCredential.isNullOrEmpty()) {
            KeyValueStore.put("KeyPendingLoginCredential", loginCredential)
        } else {
            KeyValueStore.remove("KeyPendingLoginCredential")
        }
    }

    /**
     * Returns null after saveLoginCredential(false, ...) or when no pending login was ever saved.
     */
    fun getPendingLoginCredential(): String? = KeyValueStore.get<String?>("KeyPendingLoginCredential", null)

    /** 获取 login_credential */
    fun getLoginCredential(): String? {
        return KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)?.login_credential
    }

    /**
     * Builds the user-info request for one credential. A null credential is sent as an empty
     * string; K never passes null here.
     */
    class RefreshLoginInfoProvider(private val loginCredential: String?) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService):
                Any {
            return retrofitService.refreshLoginUserInfo(loginCredential ?: "")
        }
    }

    /** 刷新用户信息的回调，未指定凭证时保存为当前登录用户 */
    class RefreshLoginInfoCallback(
        private val loginCredential: String?,
        private val callBack: ((retBean: LoginUserBean?, retErrMsg: String?) -> Unit)?
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {

        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            // data must be JSON object text, since the org.json constructor throws on anything
            // else. The user is parsed from the member field.
            val bean = JsonUtils.fromJson2(JSONObject(data).optString("member"), LoginUserBean::class.java) as LoginUserBean?
            if (bean != null) {
                // serverSecond is set before saveLoginUser runs, because the VIP calculation
                // compares account amounts with it. A missing server_at gives 0, which makes every
                // paid membership count as unexpired.
                bean.serverSecond = JSONObject(data).optLong("server_at")
            }
            if (bean != null) {
                // The credential is attached before saving, so saveLoginUser hands a credential to
                // the accelerator and the net requester. Without an explicit credential, the
                // credential that was used for the request is kept.
                bean.login_credential = if (!loginCredential.isNullOrBlank()) loginCredential else getLoginCredential()
            }
            // The result is saved as the current user only for refreshes of the current login.
            // Refreshes made with an explicit credential only return the bean, and the caller
            // decides whether to save it.
            if (loginCredential.isNullOrBlank()) {
                saveLoginUser(bean)
                postEvent(EmptyEvent())
                refreshLoginUserBenefits()
            }
            callBack?.invoke(bean, null)
            // Runs after success and after failure, but refreshVipState does nothing when no user
            // is stored.
            refreshVipState()
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack?.invoke(null, errMsg)
            refreshVipState()
            return false
        }
    }

    /** 用旧 token 换取新登录凭证的请求 */
    class OldTokenProvider(private val oldToken: String?) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        /**
         * A null old token is sent as an empty string.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.replacementOldToken(oldToken ?: "")
        }
    }

    /** 换取到新登录凭证后刷新并保存用户信息 */
    class OldTokenCallback : QyNetRequester.QyNetRequesterAllCallback<String> {

        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.d("checkOldToken replacementOldToken: " + data)
            if (data != null) {
                // The new credential comes from the login_credential field of the reply. A missing
                // field gives an empty string and ends the flow.
                val loginCredential = JsonUtils.toJsonObject(data)?.optString("login_credential")
                Logger.d("checkOldToken loginCredential: " + loginCredential)
                if (!loginCredential.isNullOrEmpty()) {
                    // K is given an explicit credential, so RefreshLoginInfoCallback will not save
                    // the result. This lambda saves it and announces the login itself, and a
                    // failed refresh leaves the old state as it was.
                    K(loginCredential) { retBean, retErrMsg ->
                        if (retBean != null) {
                            saveLoginUser(retBean)
                            postEvent(UserLoginLogoutEvent(UserLoginLogoutEvent.EventType.Login, true))
                        }
                    }
                } else {
                    Logger.d("checkOldToken loginCredential null")
                }
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            return false
        }
    }

    /** 判断是否付费会员 */
    fun hasPaidMembership(): Boolean {
        // Two conditions are required: a type other than NORMAL_USER, and at least one payment
        // flag in the cached benefits. Missing benefits give false.
        return if (isNotNormalUser() && (getBenefits()?.MB_PAYMENT_MEMBER == true || getBenefits()?.PC_PAYMENT_MEMBER == true)) { // 判断是否付费会员
            true
        } else {
            false
        }
    }

    fun isNotNormalUser(): Boolean {
        // A logged-out user has a null type, which also counts as not NORMAL_USER.
        return getVipType() != LoginUserBean.UserType.NORMAL_USER.name
    }

    /** 获取 accounts */
    fun getAccounts(): List<LoginUserBean.Account>? {
        return KeyValueStore.get<LoginUserBean?>("KeyUserLoginInfoBean", null)?.accounts
    }

    /** 获取登录用户权益 */
    fun getBenefits(): BenefitsBean.Data? {
        return if (KeyValueStore.contains("KeyLoginUserBenefits")) {
            // The stored value is cast to BenefitsBean.Data, so refreshLoginUserBenefits must be
            // what wrote this key.
            KeyValueStore.get("KeyLoginUserBenefits") as BenefitsBean.Data?
        } else {
            null
        }
    }

    /** 去登录
     * 使用例：
     *
     * gotoLogin("hi", this)
     *
     * gotoLogin("hi")
     *
     * gotoLogin(activity = this)
     *
     * gotoLogin()
     */
    fun gotoLogin(hintMsg: String? = "请先登录", activity: Activity? = null): Boolean {
        // The activity is looked up in order: the one passed in, then the top activity, then the
        // current activity in the global bean. If all are null, nothing happens and the call
        // returns false.
        val prefActivity = activity ?: ActivityUtils.getTopActivity()
        ?: App.getInstance().globalBean?.mCurrentActivity
        if (prefActivity != null) { // 当前界面是否存在，不存在不会后台去启动登录界面
            // A second call within 1500 ms of the last successful one returns false, so a burst of
            // failed requests opens only one login screen.
            if (System.currentTimeMillis() - lastGotoLoginTime <= 1500) return false // 1.5 秒内多次调用到这里，就不要再去登录
            lastGotoLoginTime = System.currentTimeMillis()
            // 清除本地用户信息
            saveLoginUser(null)
            // prefActivity only decides whether to go on. The screen is started through
            // ActivityUtils and does not use that activity.
            ActivityUtils.startActivity(LoginByVerifyCodeActivity::class.java)
            if (hintMsg != null) {
                ToastHelper.showShortToast(hintMsg)
            }
            return true
        }
        return false
    }

    /**
     * 使用登录凭证刷新用户信息
     * Without [thisUseLoginCredential] the current user's credential is used; with neither there is
     * nothing to refresh and the callback gets no bean.
     */
    fun K(
        thisUseLoginCredential: String? = null,
        isLoading: Boolean? = false,
        callBack: ((retBean: LoginUserBean?, retErrMsg: String?) -> Unit)? = null
    ) {
        // An explicit credential wins over the stored one. With neither, the callback gets (null,
        // null) at once and no request is made.
        val credential = if (thisUseLoginCredential.isNullOrBlank()) getLoginCredential() else thisUseLoginCredential
        if (credential.isNullOrBlank()) {
            callBack?.invoke(null, null)
            return
        }
        // The callback receives the caller's argument, not the resolved credential. A blank
        // argument is how RefreshLoginInfoCallback knows to save the result as the current user.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            RefreshLoginInfoProvider(credential), isSelfLoadingShow = isLoading,
            curNetRequesterResultCallback = RefreshLoginInfoCallback(thisUseLoginCredential, callBack))
    }

    /**
    检查试玩会员时长的资格
     */
    fun f(activity: Activity?, callBack: ((Float) -> Unit)?) {
        // The callback ends with 0 when the user does not qualify or when any step fails.
        // Otherwise it ends with the granted hours.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            TrialQualificationProvider(), isSelfLoadingShow = false,
            curNetRequesterResultCallback = TrialPermissionCallback(callBack, activity))
    }

    /** 查询试玩会员资格的请求 */
    class TrialQualificationProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.rewardQualification()
        }
    }

    /**
     * Chains two requests: the qualification check and then the reward claim. callBack is invoked
     * once on each path.
     */
    class TrialPermissionCallback(private val callBack: ((Float) -> Unit)?, private val activity: Activity?) : QyNetRequester.QyNetRequesterAllCallback<TrialMemberPermissionBean> {

        override fun onSuccess(data: TrialMemberPermissionBean?, reqFlagParam: Any?) {
            Logger.d("checkTrialMemberPermission===>retData:" + data)
            if (data == null) {
                callBack?.invoke(0f)
                return
            }
            if (data.qualification != true) {
                callBack?.invoke(0f)
                return
            }
            var canGiveHour = 0f
            if (data.reward_amount != null && data.reward_amount!!.toInt() > 0) {
                // reward_amount is minutes, so 90 gives 1.5 hours. A missing or non-positive
                // amount leaves 0 and ends the flow before any claim is made.
                canGiveHour = data.reward_amount!!.toInt() / 60f
            }
            Logger.d("checkTrialMemberPermission===>canGiveHour:$canGiveHour")
            if (canGiveHour <= 0) {
                callBack?.invoke(0f)
                return
            }
            // 领取奖励
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
                object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                        return retrofitService.receiveRewardQualification()
                    }
                }, isSelfLoadingShow = false, curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<ReceiveRewardBean> {
                    override fun onSuccess(data: ReceiveRewardBean?, reqFlagParam: Any?) {
                        Logger.d("checkTrialMemberPermission===>receiveRewardQualification: " + data)
                        if (data != null) {
                            if (data.reward == true) {
                                // The refreshed user is saved after the reward so the new timing
                                // shows up. K already saves it when no credential is passed, and
                                // this lambda saves it again.
                                K { retBean, retErrMsg ->
                                    if (retBean != null) {
                                        saveLoginUser(retBean)
                                    }
                                }
                                // The dialog and the callback do not wait for the refresh above;
                                // they use the hours computed before the claim.
                                AppDialogs.showGetFreeTime(activity, canGiveHour)
                                callBack?.invoke(canGiveHour)
                            } else {
                                callBack?.invoke(0f)
                            }
                        } else {
                            callBack?.invoke(0f)
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        callBack?.invoke(0f)
                        return false
                    }
                }
            )
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack?.invoke(0f)
            return false
        }
    }

    /** 检查账号绑定信息 */
    fun checkUserBindInfo() {
        // The bind relation decides between a hint dialog and opening the cancellation page
        // directly. A failed request is handled as having no bindings.
        requestBindRelation { bean -> handleBindRelation(bean) }
    }

    /** 请求账号绑定信息接口 */
    private fun requestBindRelation(callback: (UserBindRelationBean?) -> Unit) {
        QyNetRequester.getInstance().execNetApiRequest(  ApiService::class.java,
            object: QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getBindRelation()
                }
            }, curNetRequesterResultCallback =
                object : QyNetRequester.QyNetRequesterAllCallback<UserBindRelationBean> {
                    override fun onSuccess(data: UserBindRelationBean?, reqFlagParam: Any?) {
                        Logger.d("UserUtils-->getUserBindInfo-->onSuccess: $data")
                        callback(data)
                    }

                    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        Logger.d("UserUtils-->getUserBindInfo-->onFailure: $errCode $errMsg $httpCode $reqFlagParam")
                        callback(null)
                        return false
                    }
                })
    }

    /** 根据账号绑定信息提示，无绑定时直接打开注销账号页面 */
    private fun handleBindRelation(bean: UserBindRelationBean?) {
        val content = when {
            // Only the two foreign_source values checked below count, compared ignoring case. Any
            // other source leaves content null.
            bean != null && !bean.result.isNullOrEmpty() -> {
                var hasApple = false
                var hasWechat = false

                bean.result!!.forEach {
                    when {
                        "Apple".equals(it.foreign_source, ignoreCase = true) -> hasApple = true
                        "Wechat".equals(it.foreign_source, ignoreCase = true) -> hasWechat = true
                    }
                }

                when {
                    // The string chosen depends on the bindings: both sources give the "four"
                    // text, only the first gives "two", and only the second gives "three".
                    hasApple && hasWechat -> ResourceStrings.getString(R.string.tips_cancellation_agreement_four)
                    hasApple -> ResourceStrings.getString(R.string.tips_cancellation_agreement_two)
                    hasWechat -> ResourceStrings.getString(R.string.tips_cancellation_agreement_three)
                    else -> null
                }
            }

            else -> null
        }

        // With no recognised binding, the dialog is skipped and the cancellation page opens at
        // once.
        if (content.isNullOrEmpty()) return openCancelAccountPage()

        CommonDialog.show(
            CommonDialog(message = SpannableString(content),
                imgRes = R.drawable.rectangle_verify_code_edit_bg_f5f5f5,
                btnConfirmString = ResourceStrings.getString(R.string.go_to_cancellation))
        )
    }

    private fun openCancelAccountPage() {
        // The cancellation page is a fixed web address opened through PageRouter.
        PageRouter.openWebPage(url = "https://newmobile.example/cancelAccount")
    }

}
