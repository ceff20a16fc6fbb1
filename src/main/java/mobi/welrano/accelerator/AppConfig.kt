package mobi.welrano.accelerator

import app.util.AccelManager as AnalyticsTracker
import util.AppInstallUtils
import app.util.UserManager

/**
 * Every val below is evaluated once, on first access to AppConfig. App.appContext must be ready by
 * then, and vipReminderTipsKey keeps the member id read at that moment even if the user changes
 * later.
 */
object AppConfig {

    // 品牌
    var brandName = "SAMPLEBRAND"
    /**
     * This copies brandName once at initialisation. Later assignments to brandName do not reach
     * it, and only code inside AppConfig can reassign it.
     */
    var currentBrandName: String = brandName
        private set

    // 项目 code
    var projectCode: Int? = 761

    // VIP 提醒提示键值
    val vipReminderTipsKey: String = "KeyVipReminderTipsFor${UserManager.getMemberId()}"

    // 友盟 AppKey
    val umAppKey: String = AppInstallUtils.getMetaDataString(App.appContext, "UM_APP_KEY")

    // 用户协议地址
    var userAgreementUrl: String = "https://newmobile.sample-accel.example/userAgreementAndroid?channel="

    // 友盟推送密钥
    val umPushSecret: String = AppInstallUtils.getMetaDataString(App.appContext, "UM_PUSH_SECRET")

    // 接口固定 client_id
    val clientId: String = "YOUR_CLIENT_ID"

    // 小米推送相关
    val xiaomiPushAppId: String = AppInstallUtils.getMetaDataString(App.appContext, "XIAOMI_PUSH_APP_ID")
    val xiaomiPushAppKey: String = AppInstallUtils.getMetaDataString(App.appContext, "XIAOMI_PUSH_APP_KEY")

    // 魅族推送相关
    val meizuPushAppId: String = AppInstallUtils.getMetaDataString(App.appContext, "MEIZU_PUSH_APP_ID")
    val meizuPushAppKey: String = AppInstallUtils.getMetaDataString(App.appContext, "MEIZU_PUSH_APP_KEY")

    // OPPO推送相关
    val oppoPushAppKey: String = AppInstallUtils.getMetaDataString(App.appContext, "OPPO_PUSH_APP_KEY")
    val oppoPushAppSecret: String = AppInstallUtils.getMetaDataString(App.appContext, "OPPO_PUSH_APP_SECRET")

    // 客服
    val sobotAppKey: String = AppInstallUtils.getMetaDataString(App.appContext, "SOBOT_APP_KEY")

    // 微信 AppID  微信 AppSecret
    val wechatKey: String = AppInstallUtils.getMetaDataString(App.appContext, "WECHAT_KEY")
    val wechatSecret: String = AppInstallUtils.getMetaDataString(App.appContext, "WECHAT_SECRET")

    // QQ AppID  QQ AppSecret
    val qqAppId: String = AppInstallUtils.getMetaDataString(App.appContext, "QQ_APPID")
    val qqSecret: String = AppInstallUtils.getMetaDataString(App.appContext, "QQ_SECRET")

    // 新浪微博 AppID  新浪微博 AppSecret
    val sinaKey: String = AppInstallUtils.getMetaDataString(App.appContext, "SINA_KEY")
    val sinaSecret: String = AppInstallUtils.getMetaDataString(App.appContext, "SINA_SECRET")

    // 服务器地址
    val serverUrls: ArrayList<String> = if (AnalyticsTracker.isTestEnv) {//测试环境
        arrayListOf("http://testenv.sample-vendor.example")//测试环境用
    } else {//正式环境
        arrayListOf(
            "https://apiurl.sample-accel.example",//基础 api
            "https://mirror.sample-fast.example"
        )
    }

}
