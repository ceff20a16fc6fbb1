/*
 * Wraps the Umeng analytics and push SDKs in one singleton. initPush configures the SDK, starts
 * push registration and installs the notification click handler. PushRegisterCallback reacts to a
 * successful registration by binding the current member id as an alias through setAlias2.
 * registerPush separately picks one vendor channel by ROM type, so callers must invoke it
 * themselves. Clicked notifications set the shared pushEnabled flag and go through
 * handleReceivedMessage, which turns redirect extras into a sticky RedirectInfoEvent;
 * handlePushInfo later routes such a bean to PageRouter.
 */
package app.util

import android.app.Activity
import android.content.Context
import app.event.RedirectInfoEvent
import app.event.postStickyEvent
import com.taobao.accs.utl.ALog
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import app.storage2.Logger
import app.util.StringUtils
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.model.RedirectInfoBean
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

/**
 * 友盟相关
 */
object PushManager {

    /**
     * Only NotificationClickHandler writes this flag, and it only sets it to true, so nothing in
     * this object turns it back to false.
     */
    var pushEnabled = false

    /**
     * 设置别名
     *
     * @param aliasId
     */
    fun setAlias2(aliasId: String, type: String = AppConfig.clientId) {
        // The result is only logged through onSetAliasResult, with no retry. The alias type
        // defaults to AppConfig.clientId, so deleteAlias2 must be called with the same type to
        // remove the alias.
        val mPushAgent = PushAgent.getInstance(App.app)
        mPushAgent.setAlias(aliasId, type) { isSuccess: Boolean, message: String ->
            onSetAliasResult(
                isSuccess,
                message
            )
        }
    }

    /**
     * 设置别名回调
     *
     * @param isSuccess
     * @param message
     */
    private fun onSetAliasResult(isSuccess: Boolean, message: String?) {
        Logger.info("UMSdkUtils==>setAlias ---> isSuccess:$isSuccess   message:$message")
    }

    /**
     * 删除别名
     *
     * @param aliasId
     */
    fun deleteAlias2(aliasId: String, type: String = AppConfig.clientId) {
        val mPushAgent = PushAgent.getInstance(App.app)
        // This mirrors setAlias2. The outcome is only logged, and a failed delete leaves the alias
        // bound.
        mPushAgent.deleteAlias(aliasId, type) { isSuccess: Boolean, message: String ->
            onDeleteAliasResult(
                isSuccess,
                message
            )
        }
    }


    /**
     * 删除别名服务端返回回调
     *
     * @param isSuccess
     * @param message
     */
    private fun onDeleteAliasResult(isSuccess: Boolean, message: String?) {
        Logger.info("UMSdkUtils==>deleteAlias ---> isSuccess:$isSuccess   message:$message")
    }

    /**
     * 发送统计事件
     *
     * @param name     事件名称
     * @param paramMap 参数
     */
    fun postEvent(
        name: String,
        paramMap: HashMap<String, String>? = null,
    ) {
        Logger.info("UMSdkUtils==>postEvent: name=$name  paramMap=$paramMap")
        // A null map and an empty map both fall to the name-only overload. For example,
        // postEvent("x", hashMapOf()) calls onEvent(App.app, "x").
        if (paramMap != null && paramMap.isNotEmpty()) {
            MobclickAgent.onEvent(App.app, name, paramMap)
        } else {
            MobclickAgent.onEvent(App.app, name)
        }
    }

    /**
     * 注册荣耀推送
     */
    private fun registerHonorPush() {
        Logger.info("UMSdkUtils==>registerHonorPush")
        HonorRegister.register(App.app)
    }

    /**
     * 注册华为推送
     */
    private fun registerHuaweiPush() {
        Logger.info("UMSdkUtils==>registerHuaweiPush")
        HuaWeiRegister.register(App.app)
    }

    /**
     * 注册魅族推送
     */
    private fun registerMeizuPush() {
        Logger.info("UMSdkUtils==>registerMeizuPush")
        // The Meizu and OPPO channels take an id/key pair from AppConfig, while the Huawei, vivo
        // and Honor channels receive only the context.
        MeizuRegister.register(
            App.app,
            AppConfig.meizuPushAppId,
            AppConfig.meizuPushAppKey
        )
    }

    /**
     * 注册OPPO推送
     */
    private fun registerOppoPush() {
        Logger.info("UMSdkUtils==>registerOppoPush")
        OppoRegister.register(
            App.app,
            AppConfig.oppoPushAppKey,
            AppConfig.oppoPushAppSecret
        )
    }

    /**
     * 注册vivo推送
     */
    private fun registerVivoPush() {
        Logger.info("UMSdkUtils==>registerVivoPush")
        VivoRegister.register(App.app)
    }

    /**
     * 注册小米推送
     */
    private fun registerXiaomiPush() {
        Logger.info("UMSdkUtils==>registerXiaomiPush: ${AppConfig.xiaomiPushAppId}")
        //小米手机推送
        MiPushRegistar.register(
            App.app,
            AppConfig.xiaomiPushAppId,
            AppConfig.xiaomiPushAppKey,
            false
        )
    }

    /**
     * 前往推送内容跳转页面
     *
     * @param umPushRedirectInfoBean 推送信息实体类
     * @param activity
     */
    fun handlePushInfo(activity: Activity, umPushRedirectInfoBean: RedirectInfoBean) {
        Logger.info("UMSdkUtils==>handlePushInfo--->umPushRedirectInfoBean:$umPushRedirectInfoBean")
        // Both fields are required by the router. If either is null or empty, the method returns
        // without navigating and without logging the reason.
        if (umPushRedirectInfoBean.redirect_way.isNullOrEmpty() || umPushRedirectInfoBean.redirect_content.isNullOrEmpty()) return
        PageRouter.jumpToRedirect(
            activity,
            umPushRedirectInfoBean.redirect_way, umPushRedirectInfoBean.redirect_content
        )
    }

    fun initPush() {
        // 禁用日志
        UMConfigure.setLogEnabled(false)
        // This silences the ACCS transport logging as well as the UMConfigure logging above.
        ALog.isPrintLog = false

        // 设置页面统计的采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        // 预初始化
        UMConfigure.preInit(App.app, AppConfig.umAppKey, AppConfig.currentBrandName)
        // 初始化 并配置相关参数：context, umengKey,Channel(App分发渠道名称),UMConfigure.DEVICE_TYPE_PHONE：手机，
        // pushSecret 推送密钥。
        UMConfigure.init(
            App.app,
            AppConfig.umAppKey,
            AppConfig.currentBrandName,
            UMConfigure.DEVICE_TYPE_PHONE,
            AppConfig.umPushSecret
        )

        // 获取消息推送代理示例
        val mPushAgent = PushAgent.getInstance(App.app)
        // 通知声音设置
        mPushAgent.notificationPlaySound = 0
        // The registration outcome arrives through PushRegisterCallback, which sets the alias only
        // on success, so an alias is never bound here directly.
        mPushAgent.register(PushRegisterCallback())
        // 应用打开统计接口
        mPushAgent.onAppStart()
        //设置通知折叠数量
        mPushAgent.setDisplayNotificationNumber(0)

        // This is set after register, and any later notification click is routed through
        // handleReceivedMessage.
        mPushAgent.notificationClickHandler = NotificationClickHandler()

        // 腾讯SDK权限授权
        Tencent.setIsPermissionGranted(true)
    }

    private class NotificationClickHandler : UmengNotificationClickHandler() {
        /**
         * 点击后操作
         */
        override fun openActivity(context: Context?, msg: UMessage?) {
            Logger.info("UMSdkUtils==>UmengNotificationClickHandler ---> openActivity:$msg")
            // The flag is set before the message is inspected, so it becomes true even when the
            // message carries no usable redirect data.
            pushEnabled = true
            handleReceivedMessage(msg)
        }
    }

    /**
     * 注册推送
     */
    fun registerPush() {
        // The first matching ROM wins, so exactly one vendor channel is registered at most. On a
        // device matching none of these checks, no vendor channel is registered.
        when {
            RomChecker.isXiaomi() -> registerXiaomiPush()
            RomChecker.isHuawei() -> registerHuaweiPush()
            RomChecker.isMeizu() -> registerMeizuPush()
            RomChecker.isOppo() -> registerOppoPush()
            RomChecker.isVivo() -> registerVivoPush()
            RomChecker.isHonor() -> registerHonorPush()
        }

    }

    /**
     * 友盟消息推送注册回调
     */
    private class PushRegisterCallback : UPushRegisterCallback {

        /**
         * The device token is only logged and is not stored anywhere in this object.
         */
        override fun onSuccess(deviceToken: String?) {
            //注册成功会返回device token
            Logger.info("UMSdkUtils==>UM push register onSuccess ---> deviceToken:$deviceToken")
            //注册成功后，为当前用户设置别名
            val memberId = UserManager.getMemberId()
            // A null or empty member id skips alias binding. Otherwise the alias is set with the
            // default type, AppConfig.clientId.
            if (memberId != null && !StringUtils.isEmpty(memberId)) {
                setAlias2(memberId)
            }
        }

        override fun onFailure(p0: String?, p1: String?) {
            // Both failure strings are only logged, and registration is not retried here.
            Logger.info("UMSdkUtils==>UM push register onFailure ---> p0:$p0   p1:$p1")
        }
    }

    /**
     * push--处理最新收到的一条消息
     */
    fun handleReceivedMessage(msg: UMessage?): Boolean {
        // Because apply is inline, the return inside it exits handleReceivedMessage itself. For
        // example, extras containing redirect_way but no redirect_content skip the event and reach
        // return false.
        try {

            msg?.apply {
                val redirectWay = this.extra?.get("redirect_way")
                val redirectContent = this.extra?.get("redirect_content")
                Logger.info("UMSdkUtils==>onReceivedUMPushMsg --->redirectWay:$redirectWay")
                Logger.info("UMSdkUtils==>onReceivedUMPushMsg --->redirectContent:$redirectContent")
                if (!redirectWay.isNullOrEmpty() && !redirectContent.isNullOrEmpty()) {
                    // The event is posted as sticky, so a subscriber that registers after the
                    // click, such as an activity still starting, still receives the redirect.
                    postStickyEvent(RedirectInfoEvent(RedirectInfoBean(redirectWay, redirectContent)))
                    return true
                }
            }

        } catch (e: Exception) {
            // Any exception, including one thrown while posting the event, is reported here, and
            // the method then returns false.
            ErrorReporter.logException(e)
        }
        return false
    }

}
