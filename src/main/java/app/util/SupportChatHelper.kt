/*
 * Connects the app to the Sobot customer-service chat SDK. init registers the SDK with an app key
 * and the device's OAID. startChat builds an Information object describing the user, the device
 * and the last acceleration session, then opens the chat with it. Both init and startChat get the
 * app key through the same lookup: remote client config when set, otherwise the AppConfig default.
 * Every custom field passes through orDash, so a missing value shows as a dash.
 */
package app.util

import android.os.Build
import app.util.DateUtils
import app.storage2.Logger
import app.storage.KeyValueStore
import app.util2.XapkInstaller
import com.blankj.utilcode.util.NetworkUtils
import com.renvatec.qyvpn.QyAccelerator
import com.sobot.chat.ZCSobotApi
import com.sobot.chat.api.model.Information
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R

object SupportChatHelper {

    /**
     * Null or empty input becomes "-"; any other string, including whitespace, is returned
     * unchanged.
     */
    private fun orDash(s: String?): String = if (s.isNullOrEmpty()) "-" else s

    private fun getAppKey(): String {
        // A remote SOBOT_KEY that is null or empty falls back to AppConfig.sobotAppKey, and both
        // values are logged on each call.
        val sobotKey = AccelManager.getClientConfig("SOBOT_KEY")
        Logger.log("SobotSdkUtilsLog-->getSobotAppKey-->getClientConfig=$sobotKey  default=${AppConfig.sobotAppKey}")
        return if (!sobotKey.isNullOrEmpty()) sobotKey else AppConfig.sobotAppKey
    }

    private fun getDefaultAvatarUrl(): String =
        "https://staticx.example/upload/img/sobot/sobot_icon.png"

    fun init() {
        val context = App.getApp()
        // The same OAID is sent as partnerid in startChat.
        ZCSobotApi.initSobotSDK(context, getAppKey(), DeviceIds.getOrCreate().oaid)
        ZCSobotApi.setShowDebug(false)
        ZCSobotApi.setNotificationFlag(context, true, R.drawable.sobot_chat_small, R.drawable.sobot_chat_larger)
    }

    fun openChat(information: Information) {
        ZCSobotApi.openZCChat(App.getApp(), information)
    }

    /**
     * Defaults are evaluated on each call, so isQueueFirst reflects UserManager.isNotNormalUser at
     * the moment the chat starts.
     */
    fun startChat(
        source: String? = null,
        avatarUrl: String = getDefaultAvatarUrl(),
        isQueueFirst: Boolean = UserManager.isNotNormalUser(),
        operator: String? = null,
        userIpStr: String? = null,
        gameName: String? = null,
        accAreaInfo: String? = null,
        accModeName: String? = null,
        accStartTime: String? = null,
        accError: String? = null
    ) {
        val sobotInfo = Information()
        sobotInfo.app_key = getAppKey()
        sobotInfo.partnerid = DeviceIds.getOrCreate().oaid
        sobotInfo.face = avatarUrl
        sobotInfo.tranReceptionistFlag = 1

        val fields = HashMap<String, String>()
        // The stored last-operator record supplies the operator and user_ip fields only when the
        // caller passes none; if it yields no object, those fields become "-".
        val forEchoJsonObj = JsonUtils.toJsonObject(KeyValueStore.get("KeyLastAccNetOperator") as String?)
        fields["customField4"] = orDash(UserManager.getMobile())
        // Session fields follow one precedence: an explicit argument first, then the stored or
        // last-accelerated value, and finally "-".
        fields["customField5"] = orDash(operator ?: forEchoJsonObj?.optString("operator"))
        fields["customField6"] = orDash(com.blankj.utilcode.util.AppUtils.getAppVersionName())
        fields["customField15"] = orDash(gameName ?: QyAccelerator.getInstance().lastAccGameName)
        fields["customField16"] = orDash(accAreaInfo ?: QyAccelerator.getInstance().lastAccZoneName)
        fields["customField17"] = orDash(accModeName ?: QyAccelerator.getInstance().lastAccMode?.modeName())
        fields["customField7"] = orDash(DeviceIds.getOrCreate().oaid)
        fields["customField8"] = orDash(com.blankj.utilcode.util.AppUtils.getAppVersionName())
        fields["customField10"] = orDash(Build.MODEL)
        fields["customField11"] = orDash(NetworkUtils.getNetworkType().name)
        fields["customField12"] = orDash(userIpStr ?: forEchoJsonObj?.optString("user_ip"))
        fields["customField13"] = orDash(source)
        fields["customField14"] = orDash(if (UserManager.isLoggedIn()) UserManager.getVipTypeName() else "")

        val startTimestamp = QyAccelerator.getInstance().lastAccStartTimestamp
        // An accStartTime argument is used as given. Otherwise a positive lastAccStartTimestamp is
        // formatted as yyyy-MM-dd HH:mm, and a null or zero timestamp yields an empty string that
        // orDash turns into "-".
        fields["customField21"] = orDash(
            accStartTime
                ?: if (startTimestamp != null && startTimestamp > 0) DateUtils.formatTimestamp(
                    startTimestamp,
                    "yyyy-MM-dd HH:mm"
                ) else ""
        )
        // The stored failure message is read only if its key exists, and a caller-supplied
        // accError takes precedence over it.
        fields["customField22"] = orDash(accError ?: if (KeyValueStore.contains("KeyLastAccFailMessage")) KeyValueStore.getString(
            "KeyLastAccFailMessage", "") else "")
        fields["customField23"] = orDash(UserManager.getMemberId())
        fields["customField24"] = orDash(UserManager.getMemberName())
        // OS label and release are joined with no separator; for example, a release of 13 on plain
        // Android gives android13.
        fields["customField30"] = orDash((if (XapkInstaller.isHarmonyOs()) "harmonyos" else "android") + Build.VERSION.RELEASE)

        sobotInfo.customer_fields = fields
        // The queue-first flag is set last, just before the Information object goes to openChat.
        sobotInfo.setIs_Queue_First(isQueueFirst)
        openChat(sobotInfo)
    }
}
