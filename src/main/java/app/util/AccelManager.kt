/*
 * Collects the app's shared glue code around the network requester, the accelerator SDK and the
 * local key-value store. Most public methods start a request through QyNetRequester with a small
 * provider class that only picks the ApiService call. A paired callback class then either turns
 * the reply into stored state (client config, guest mode, area code, time offset) or hands it to
 * the caller's lambda. Other methods read and rewrite KeyValueStore entries (blacklists, read
 * hints, coupons, daily usage) on each call, so a write is seen by the next read. The object's own
 * mutable state is the server-time offset, the real-name dialog guard with its jump-over callback,
 * and the pendant countdown timer. initNetRequester and initAccelerator configure both SDKs with
 * the same user agent and common headers, and each request event the requester reports is routed
 * back through handleRequestError.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SDCardUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccNotifyConfigBean
import com.renvatec.qyvpn.utils.QyAccConfig
import com.qy.app.secguard.NativeUtil
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetInitConfig
import com.qy.net.requester.bean.QyNetOnceRequestBean
import com.qy.net.requester.bean.QyNetOnceRequestTag
import com.qy.net.requester.bean.QyNetSaasConfigBean
import com.qy.net.requester.bean.QyNetTimeoutConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import app.storage2.Logger
import stats.StatReporter
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemSettingsBinding
import mobi.welrano.accelerator.model.AccRecommendGamesBean
import mobi.welrano.accelerator.model.AliHttpErrorModel
import mobi.welrano.accelerator.model.BaseAppAdEventInfo
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForAction
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.model.BeanAppEventForStartUp
import mobi.welrano.accelerator.model.BulletinListBean
import mobi.welrano.accelerator.model.CouponsBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GamePackAgeListBean
import mobi.welrano.accelerator.model.GamePackage
import mobi.welrano.accelerator.model.GuestBean
import mobi.welrano.accelerator.model.PhoneAreaCodeBean
import mobi.welrano.accelerator.model.RewardAdExtraBean
import mobi.welrano.accelerator.model.RewardAdStrategyBean
import mobi.welrano.accelerator.model.ThemeConfigBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tool.dialogmanager.DialogManager
import mobi.welrano.accelerator.tool.dialogmanager.DialogParam
import mobi.welrano.accelerator.tool.dialogmanager.XPopupDialog
import mobi.welrano.accelerator.widget.JumpOverCallback
import mobi.welrano.accelerator.widget.RealNameAuthOrNonageCenterPopup
import mobi.welrano.accelerator.widget.RewardAdDurationDetailsPopup
import org.json.JSONException
import com.lxj.xpopup.XPopup as PopupFactory
import app.storage.KeyValueStore
import app.util.ViewVisibilityUtils
import app.util.DensityUtils
import app.storage.KeyValueStore as LocalPrefs
import app.util.ResourceStrings as ResStrings
import app.util.DateUtils as TimeSpanUtils
import app.event.RewardAdStrategyEvent
import app.event.postEvent
import com.lxj.xpopup.core.BasePopupView
import com.renvatec.qyvpn.utils.OnMultiHopTrackEventListener
import com.renvatec.qyvpn.utils.OnQyAccAssistantSimpleListener
import com.renvatec.qyvpn.utils.OnQyLogEventListener
import com.qy.net.requester.listener.OnQyNetBackupDomainDataToListParser
import com.qy.net.requester.listener.OnQyNetLogCheckConverter
import com.qy.net.requester.listener.OnQyNetLogEventListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import app.util.JsonUtils
import app.util.ResourceStrings
import mobi.welrano.accelerator.model.AppUpdateBean
import mobi.welrano.accelerator.model.ChannelInfoBean
import com.lxj.xpopup.interfaces.SimpleCallback as PopupCallback
import com.qy.log.recorder.AppStorage
import app.event.AreaCodeEvent
import app.storage2.logE
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import mobi.welrano.accelerator.model.NtpTimeBean
import java.util.Comparator
import app.update.OnBtnClickListener
import auth.AuthManager
import app.update.UpdateAppUtils
import app.update.UpdateConfig
import app.update.UpdateUiConfig

/**
 * A Kotlin object, so serverTimeOffset, pendantCountDownTimer and the real-name dialog fields are
 * process-wide and shared by every caller and by the nested callback classes that write them.
 */
object AccelManager {
    /** A named user action for the event log (callers name it by what was tapped or shown). */
    fun trackEvent(name: String?) {
        // Only writes one line to Logger; nothing is sent to the server here, which is what
        // reportEvent and reportAdEvent are for.
        Logger.info("event: $name")
    }

    /**
     * onEvent, logEvent and record are plain aliases, so whichever name a caller uses, the same
     * single log line results.
     */
    fun onEvent(name: String?) = trackEvent(name)

    fun logEvent(name: String?) = trackEvent(name)

    fun record(name: String?) = trackEvent(name)


    /**
     * Milliseconds to add to local time to get server time (added by getServerTime). It stays 0
     * until an NTP response with a timestamp arrives, and a failed request keeps the previous value.
     */
    var serverTimeOffset: Long = 0L
    /**
     * Shared by showPendant, the pendant's close handler and CountdownTimerListener.onFinish; each
     * of them cancels and clears it, so at most one pendant countdown runs at a time.
     */
    var pendantCountDownTimer: CountDownTimer? = null
    /**
     * Set through setRealNameAuthOrNonageDialogCallBack and handed to every real-name dialog that
     * handleRequestError opens; it may be null.
     */
    private var realNameDialogJumpOver: JumpOverCallback? = null
    /**
     * Guard that keeps showRealNameAuthDialog from scheduling a second dialog while one is pending
     * or shown.
     */
    private var isRealNameDialogShowing = false

    /**
     * Runs once, when AccelManager is first accessed and before any of its members run.
     */
    init {
        NativeUtil.classes5Init0(30)
    }

    // ===== Native methods =====
    external fun m0(address: String?, gameId: Int?): String?
    external fun O0(gameId: Int?, zoneId: Int?, callback: (RewardAdStrategyBean) -> Unit)
    external fun X(gameId: Int?, jumpOver: JumpOverCallback?, callBack: (String, Boolean) -> Unit)

    private external fun r1(data: String, finishCallback: (Boolean) -> Unit)

    /**
     * Keeps the client config the server sent (a JSON object of named values) for getClientConfig;
     * [finishCallback] tells whether it could be read.
     */
    fun handleData(data: String?, finishCallback: (Boolean) -> Unit) {
        // The raw text is stored only when JsonUtils.parseObject accepts it as an object, which
        // means getClientConfig reads only text that once parsed; a rejected payload leaves the
        // earlier config in place and reports false.
        if (JsonUtils.parseObject(data) == null) {
            finishCallback(false)
            return
        }
        KeyValueStore.put("ClientConfigInfo", data)
        finishCallback(true)
    }

    fun requestInitConfig(finishCallback: (Boolean) -> Unit) {
        // The path is ClientConfigProvideMethod, then the getClientConfig API, then
        // ClientConfigCallback, then handleData; a network failure reports false without touching
        // the stored config.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, ClientConfigProvideMethod(), isSelfLoadingShow = false, curNetRequesterResultCallback = ClientConfigCallback(finishCallback))
    }

    fun fetchBulletins(callback: (BulletinListBean?) -> Unit) {
        // A reply with missing or empty notices gives null; otherwise filterBulletinList drops
        // expired notices and marks read ones before callback runs.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, BulletinListProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = BulletinListCallback(callback))
    }

    fun handleRequestError(reqResObj: Any?) {
        // Called from NetRequestTrackListener for each request event. Only QyNetOnceRequestBean
        // values are examined, and 401 and 433 are the only HTTP codes acted on; any other code,
        // or a null code, does nothing.
        if (reqResObj != null && reqResObj is QyNetOnceRequestBean) {
            val httpCode = reqResObj.http_code
            if (httpCode == null || httpCode != 401) {
                // A 433 reply carries a JSON error body. A biz_code of NOT_AUTH marks auth as
                // required even for a logged-out user. For a logged-in user, any non-empty
                // biz_code opens the real-name dialog after 1500 ms: type 1 for NOT_AUTH and 2
                // otherwise. The close button depends on win_close being "SHOW", and the skip
                // button on is_allow_skip being true.
                if (httpCode != null && httpCode == 433) {
                    val responseOrigin = reqResObj.response_origin
                    if (responseOrigin != null) {
                        try {
                            val errorModel = Gson().fromJson(responseOrigin, AliHttpErrorModel::class.java)
                            if (errorModel != null && "NOT_AUTH" == errorModel.biz_code) AuthManager.setAuthRequired(true)
                            if (errorModel != null && !TextUtils.isEmpty(errorModel.biz_code) && UserManager.isLoggedIn()) {
                                val showClose = "SHOW" == errorModel.win_close
                                val showAllowSkip = errorModel.is_allow_skip == true
                                showRealNameAuthDialog(if ("NOT_AUTH" == errorModel.biz_code) 1 else 2, showClose, showAllowSkip, 1500L, errorModel.error_msg, errorModel.reward_desc, realNameDialogJumpOver)
                            }
                        } catch (e: Exception) {
                            // A body that Gson can't read throws here; the error is logged and no
                            // dialog is shown.
                            logException(e)
                        }
                    }
                }
            } else {
                // A 401 while logged in clears the saved user, logs out and shows a login-expired
                // toast; a 401 while no user is logged in is ignored.
                if (!UserManager.isLoggedIn()) return
                UserManager.saveLoginUser(null)
                UserManager.requestLogout(true)
                ToastHelper.showToast("登录过期，请重新登录")
            }
        }
    }

    fun handleHttpError(httpCode: Int, errCode: Int, retryExecCallback: (() -> Unit)?): Boolean {
        // Only HTTP 400 with error code 4 counts as a request for human verification. That case
        // returns false at once and runs the verification on the main thread; a passed check
        // replays the request through retryExecCallback, and a failed one shows a retry toast.
        // Every other pair returns true with no side effects.
        if (httpCode == 400 && errCode == 4) {
            showHumanVerify(true) { isVerified ->
                if (isVerified) {
                    retryExecCallback?.invoke()
                } else {
                    ToastHelper.show("人机验证失败,请重试")
                }
            }
            return false
        }
        return true
    }

    fun getGameDetailByGameId(gameIdListStr: String?, callBack: (List<GameListBean.Game>?) -> Unit) {
        Logger.debug("=====>getGameDetailByGameId gameIdListStr:$gameIdListStr")
        // A null or blank id list answers null without a request. For example, an empty
        // recommendation list joined with "," gives "" and ends here.
        if (!gameIdListStr.isNullOrBlank()) {
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, GameDetailProvider(gameIdListStr), isSelfLoadingShow = false, curNetRequesterResultCallback = GameListCallback(callBack))
            return
        }
        callBack(null)
    }

    /** Which packages belong to which game, to match the games installed on this device. */
    fun requestGamePackages(callBack: (List<GamePackage>?) -> Unit) {
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, GamePackageProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = GamePackageCallback(callBack))
    }

    class GamePackageProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getAppGamePackage()
        }
    }

    private class GamePackageCallback(private val callBack: (List<GamePackage>?) -> Unit) :
        QyNetRequester.QyNetRequesterAllCallback<GamePackAgeListBean> {
        override fun onSuccess(data: GamePackAgeListBean?, reqFlagParam: Any?) {
            // A successful reply without game_package_list becomes an empty list, while a failed
            // request gives null, so null means the request failed.
            callBack(data?.game_package_list ?: emptyList())
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack(null)
            return false
        }
    }

    fun fetchGameList(next: (List<GameListBean.Game>?) -> Unit) {
        // The recommendation list is filtered by the recommend blacklist and filled in with game
        // details before next receives it; AccRecommendGamesCallback does both steps.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, AccRecommendGamesProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = AccRecommendGamesCallback(next))
    }

    /** The channel list (the channel's id), then the version check of that channel; [showToast]: say when there is no newer version. */
    fun fetchNetworkConfig(isSelfLoadingShow: Boolean = false, showToast: Boolean = false) {
        // ChannelIdCallback calls this lambda on success and on failure, and the lambda ignores
        // the flag. The update check in AppUpdateCallback therefore runs even when the channel
        // list could not be loaded, using whatever AppConfig.projectCode held before.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, ClientChannelListProvideMethod(), isSelfLoadingShow = isSelfLoadingShow, curNetRequesterResultCallback = ChannelIdCallback {
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, ProvideMethodWithDefaults(), isSelfLoadingShow = isSelfLoadingShow, curNetRequesterResultCallback = AppUpdateCallback(showToast))
        })
    }

    fun buildSettingsItem(layoutInflater: LayoutInflater, parentView: ViewGroup, name: String, iconResId: Int = 0, msg: String? = null, isSwitch: Boolean, isJmpItem: Boolean): ItemSettingsBinding {
        val itemBin = ItemSettingsBinding.inflate(layoutInflater)
        // The callers write a row's value (cache size, grant state, phone) into titleText and click
        // or toggle the icon as rightIcon and the jump arrow as leftIcon: the name goes to
        // summaryText.
        itemBin.summaryText.text = name
        // An iconResId of 0 or less, which is the default, hides the icon.
        if (iconResId > 0) {
            itemBin.rightIcon.visibility = View.VISIBLE
            itemBin.rightIcon.setImageResource(iconResId)
        } else {
            itemBin.rightIcon.visibility = View.GONE
        }
        // Only null hides titleText; an empty string still shows the view, with no text.
        if (msg == null) {
            itemBin.titleText.visibility = View.GONE
        } else {
            itemBin.titleText.visibility = View.VISIBLE
            itemBin.titleText.text = msg
        }
        itemBin.switchButton.visibility = if (isSwitch) View.VISIBLE else View.GONE
        itemBin.leftIcon.visibility = if (isJmpItem) View.VISIBLE else View.GONE
        // The row is appended to parentView here, and the binding is returned so the caller can
        // attach listeners to switchButton and the icons.
        parentView.addView(itemBin.root)
        return itemBin
    }

    /**
     * For example, a local time of 1,000,000 ms with an offset of 5,000 gives 1,005,000.
     */
    fun getServerTime(): Long = System.currentTimeMillis() + serverTimeOffset

    fun addDividerView(parentView: ViewGroup) {
        val lineView = View(parentView.context)
        lineView.setBackgroundColor(Color.parseColor("#80384860"))
        // LinearLayout.LayoutParams are used, so the 1 dp height and the 20 dp side margins apply
        // as given only when parentView is a LinearLayout.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1F))
        val margin = DensityUtils.dpToPx(20F)
        layoutParams.setMargins(margin, 0, margin, 0)
        lineView.layoutParams = layoutParams
        parentView.addView(lineView)
    }

    @SuppressLint("CheckResult")
    fun getSkinBean(positionName: String?, defaultVal: String?): ThemeConfigBean.SkinBean? {
        // Starts from a bean built from defaultVal, or null when defaultVal is blank. That value
        // is returned unchanged when the global theme flag is explicitly false; a null flag falls
        // through to the lookup. The stored KeyChangeThemeConfig list is then searched, and the
        // first bean whose skin_item_key equals positionName replaces the default.
        var skinBean: ThemeConfigBean.SkinBean? = if (!defaultVal.isNullOrBlank()) ThemeConfigBean.SkinBean(positionName, skin_item_value = defaultVal) else null
        if (false == App.getInstance().globalBean.isUseConfigTheme) return skinBean
        if (!positionName.isNullOrBlank()) {
            val list = KeyValueStore.get("KeyChangeThemeConfig") as List<ThemeConfigBean.SkinBean?>?
            if (!list.isNullOrEmpty()) {
                for (bean in list) {
                    if (bean != null && bean.skin_item_key == positionName) {
                        skinBean = bean
                        break
                    }
                }
            }
        }
        return skinBean
    }

    fun getClientConfig(key: String, defaultVal: String = ""): String {
        var result: String = defaultVal
        try {
            // The stored JSON is parsed again on every call, so values written by handleData are
            // seen at once. A missing key, a missing config or a parse error all return
            // defaultVal. Values are read with getString, so a stored number 1 comes back as the
            // text "1".
            val configInfoJsonObj = JsonUtils.parseObject(KeyValueStore.getOrDefault("ClientConfigInfo", ""))
            if (configInfoJsonObj != null && configInfoJsonObj.has(key)) {
                result = configInfoJsonObj.getString(key)
            }
        } catch (e_: Exception) {
            logException(e_, "getClientConfig")
        }
        return result
    }

    private fun filterBulletinList(newData: BulletinListBean, callback: (BulletinListBean) -> Unit) {
        val tempList = ArrayList<BulletinListBean.Notice>()
        // Each expire_at is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone and
        // compared with server time. A missing or unparseable expire_at throws; the error is
        // logged and the notice is kept.
        newData.notices?.forEach { notice ->
            try {
                // 已过期的公告不再展示
                if (SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(notice.expire_at).time < getServerTime()) return@forEach
            } catch (e: Exception) {
                logException(e)
            }
            tempList.add(notice)
        }
        val k = "has_read_bulletin_id_list"
        // The stored read-id list is pruned to ids still present among the filtered notices, and
        // each match gets hasRead = true. For example, stored [3, 5] with notices 5 and 7 leaves
        // [5] and marks notice 5 read. Ids are read as Number and compared through toInt.
        val tempReadIdList = KeyValueStore.getOrDefault(k, ArrayList<Number>())
        val iterator = tempReadIdList.iterator()
        while (iterator.hasNext()) {
            val tempReadId = iterator.next().toInt()
            val readNotice = tempList.firstOrNull { it.id == tempReadId }
            if (readNotice == null) {
                iterator.remove()
            } else {
                readNotice.hasRead = true
            }
        }
        KeyValueStore.put(k, tempReadIdList)
        // The count passed on is the filtered size, not the count the server sent.
        callback(BulletinListBean(tempList.size, tempList, newData.timestamp))
    }

    fun addRecommendGameToBlacklist(game: AccRecommendGamesBean.Game) {
        val k = "KeyAccRecommendGameBlacklist"
        // The list is read through getAccRecommendGameBlacklist, so stale entries are pruned
        // before the new game is appended and the whole list is written back. The game's
        // game_added_blacklist_time is stored as given, and the next read drops the entry if that
        // time is null or more than seven days old.
        val blacklist = getAccRecommendGameBlacklist()
        blacklist.add(game)
        KeyValueStore.put(k, blacklist)
        Logger.debug("AccGameBlacklist-->addGameToAccRecommendGameBlacklist: ${game.game_id}")
    }

    fun getUserAgent(): String {
        // Built from the device model, system info, brand, app version and the OAID or UUID, with
        // an empty string when neither exists. It is recomputed on every call and is also sent as
        // the Useragent header by getCommonHeaders.
        return UserAgents.build(Build.MODEL, UserAgents.systemInfo, AppConfig.brandName, AppUtils.getAppVersionName(), DeviceIds.getOrCreate().getOaidOrUuid() ?: "")
    }

    fun stripQueryParams(url: String?, vararg paramNameList: String): String? {
        // Returns url unchanged when it is blank or when no names are given. Otherwise the URL is
        // rebuilt from scheme, authority and path plus each remaining parameter. The fragment is
        // not carried over, and a repeated parameter keeps only its first value: a query
        // a=1&a=2&t=x with t removed gives a=1.
        if (url.isNullOrBlank() || paramNameList.isEmpty()) return url
        val uri = Uri.parse(url)
        val uriBuilder = Uri.Builder().scheme(uri.scheme).authority(uri.authority).path(uri.path)
        for (name in uri.queryParameterNames) {
            if (!paramNameList.contains(name)) {
                uriBuilder.appendQueryParameter(name, uri.getQueryParameter(name))
            }
        }
        return uriBuilder.build().toString()
    }

    fun initAccelerator(app: Application) {
        // The SDK config uses the same user agent, device id and common headers as the network
        // requester. QyAccelerator is then initialised and the log and multi-hop listeners
        // attached; AccInitResultListener starts the geo-IP logic only after a successful init.
        val accConfig: QyAccConfig = QyAccConfig.Builder().setAppId("nothing").setDebug(false).setInitReqSdk(false).setAppCode(2)
            .setAccOkEventDelayCallTime(0L).setAccFinalEventDelayCallTime(0L).setApiUserAgent(getUserAgent())
            .setClientType(20).setClientType2(25).setClientType3(24).setAppVersion(AppUtils.getAppVersionName())
            .setNotifyCustomizedChannelName(AppUtils.getAppName()).setVerbose(false)
            .setNotifyGlobalAccConfig(AccNotifyConfigBean(notifyGameSmallLogo = R.mipmap.ic_acc_notify))
            .setSdkChannelName("dolphin-android").setSdkChannel2Name("dolphin-android-vspace")
            .setSdkChannel3Name("dolphin-android-vspace-googleservice").setSdkChannelVersion(AppUtils.getAppVersionName())
            .setServerUrlAddressBase("https://api.accelerator.example").setServerUrlAddressLine("https://api.accelerator.example")
            .setServerUrlAddressReport("https://report.accelerator.example").setServerUrlAddressTime("https://api.accelerator.example")
            .setUseDeviceId(DeviceIds.getOrCreate().getOaidOrUuid())
            .setSoLibraryRealtimeReportUrl("https://report.accelerator.example/api/data_report/v1/client/game_acct_realtime_quality")
            .setInitHttpHeaderMap(getCommonHeaders()).setSaasAppIdVal("YOUR_SAAS_APP_ID").setSaasProductLineVal("YOUR_SAAS_PRODUCT_LINE").build()
        QyAccelerator.getInstance().init(app, accConfig, "QyAccDolphinStrategy", AccInitResultListener(), true)
        QyAccelerator.getInstance().injectDoLogAspectListener(AccLogEventListener())
        QyAccelerator.getInstance().injectMultiLinkHopAspectListener(MultiHopTrackListener())
    }

    fun requestPermissions(permissionNames: Array<String>, callBack: (Boolean, String) -> Unit) {
        // Without a top activity no request is made and callBack gets false with an English
        // message. Otherwise StoragePermissionCallback reports the outcome, with its null success
        // message turned into an empty string.
        if (ActivityUtils.getTopActivity() == null) {
            callBack(false, "The context is empty.")
            return
        }
        PermissionUtils.permission(*permissionNames).callback(StoragePermissionCallback { granted, msg -> callBack(granted, msg ?: "") }).request()
    }

    fun bindFocusListeners(context: Context, preBindTag: () -> Unit, vararg editTextAry: EditText?) {
        // preBindTag runs before any listener is attached. The tags themselves are read on every
        // focus change, so a tag set later still takes effect.
        preBindTag()
        for (editText in editTextAry) {
            editText?.setOnFocusChangeListener { view, b ->
                if (view is EditText) {
                    // The label is the view's plain tag if that is a View, otherwise the View
                    // stored under R.id.item_tag_key. Its 16-radius outline switches between two
                    // stroke colours as focus comes and goes.
                    val labelTitleTV: View? = view.tag as? View ?: view.getTag(R.id.item_tag_key) as? View
                    if (labelTitleTV != null) {
                        val titleColor = Color.parseColor(if (b) "#FF2969FF" else "#FF384860")
                        ViewUtils.setShapeBackground(context, labelTitleTV, cornerRadius = 16F, strokeWidth = 1F, strokeColor = titleColor)
                    }
                    val tipsTv: View? = view.getTag(R.id.item_title_error_tips_key) as? View
                    if (null != tipsTv) {
                        // Error tips are hidden only while the field has focus and non-blank text;
                        // on losing focus, or with blank text, setHidden gets false.
                        var needHideTipsOfView = false
                        val curText = view.text.toString()
                        if (b && !curText.isNullOrBlank()) {
                            needHideTipsOfView = true
                        }
                        ViewVisibilityUtils.setHidden(tipsTv, needHideTipsOfView)
                    }
                }
            }
        }
    }

    fun hasPermission(name: String): Boolean {
        return ContextCompat.checkSelfPermission(App.getContext(), name) == PackageManager.PERMISSION_GRANTED
    }

    @RequiresApi(26)
    fun canRequestPackageInstalls(context: Context): Boolean {
        // Besides giving the answer, it records in globalBean the first time the permission is
        // seen missing. checkInstallPermission reads that flag on Android 11 and later to decide
        // whether an XAPK install needs the restart dialog.
        val isPermissionGranted: Boolean = context.packageManager.canRequestPackageInstalls()
        if (!App.getInstance().globalBean.isFirstGrantedInstallAppPermission && !isPermissionGranted) {
            App.getInstance().globalBean.isFirstGrantedInstallAppPermission = true
        }
        return isPermissionGranted
    }

    fun checkInstallPermission(isInstallXapk: Boolean, activity: Activity, callBack: (Boolean) -> Unit) {
        // callBack(true) means installing may go ahead now, and below Android 8 no check is made.
        // Without the permission, the unknown-sources settings page opens and callBack gets false.
        // While an acceleration is running, a toast warns first and the page opens 2 s later.
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.O) {
            if (!canRequestPackageInstalls(App.getInstance().applicationContext)) {
                if (QyAccelerator.getInstance().isCurAccSuccess()) {
                    ToastHelper.show("安卓11系统获取此权限可能导致APP重启，请重新加速")
                    Handler(Looper.getMainLooper()).postDelayed({ PageRouter.openUnknownSourcesSettings(activity) }, 2000L)
                } else {
                    PageRouter.openUnknownSourcesSettings(activity)
                }
                callBack(false)
            } else if (sdkInt >= Build.VERSION_CODES.R) {
                // On Android 11 and later, an XAPK install after the permission was once seen
                // missing shows the restart dialog and stops with false. APK installs, or a
                // permission that was never seen missing, go ahead.
                if (isInstallXapk && App.getInstance().globalBean.isFirstGrantedInstallAppPermission) {
                    AppDialogs.showRestartDialog()
                    callBack(false)
                } else {
                    callBack(true)
                }
            } else {
                callBack(true)
            }
        } else {
            callBack(true)
        }
    }

    fun isFullPhoneNumber(userName: String?): Boolean {
        // Only a whole string of plus, digits, a dash and digits matches: "+86-123" gives true,
        // while "123" and "+86 123" give false.
        return null != userName && Pattern.compile("^\\+\\d+-\\d+").matcher(userName).matches()
    }

    fun maskPhone(phone: String?): String {
        // Keeps everything up to and including the first dash. After that, a number longer than
        // six characters shows its first three characters, stars the next three and keeps the
        // rest, so "+1-12345678901" becomes "+1-123***78901". Six characters or fewer stay as they
        // are, and null or empty gives "".
        if (!phone.isNullOrEmpty()) {
            val resultPhoneBuilder = StringBuilder()
            var pureNumber: String = phone
            if (pureNumber.contains("-")) {
                val startIndex = pureNumber.indexOf("-") + 1
                resultPhoneBuilder.append(pureNumber.substring(0, startIndex))
                pureNumber = pureNumber.substring(startIndex)
            }
            if (pureNumber.length <= 6) {
                resultPhoneBuilder.append(pureNumber)
            } else {
                for ((i, char) in pureNumber.toCharArray().withIndex()) {
                    if (i < 3) {
                        resultPhoneBuilder.append(char)
                    } else if (i < 6) {
                        resultPhoneBuilder.append("*")
                    } else {
                        resultPhoneBuilder.append(char)
                    }
                }
            }
            return resultPhoneBuilder.toString()
        } else {
            return ""
        }
    }

    /**
     * Only names in the full +code-number form are masked; other names, including plain digits,
     * come back unchanged, and null becomes "".
     */
    fun maskUserName(userName: String?) = if (isFullPhoneNumber(userName)) maskPhone(userName) else userName ?: ""

    /**
     * The article id comes from the first RomChecker test that matches, in the order shown, with a
     * default id for any other ROM.
     */
    fun getHelpArticleUrl(): String = "https://mobile.accelerator.example/articleDtl?id=" + (if (RomChecker.isHuawei()) "592" else if (RomChecker.isXiaomi()) "593" else if (RomChecker.isOppo()) "594" else if (RomChecker.isVivo()) "595" else "600")

    fun getNoticeArticleUrl(): String = "https://mobile.accelerator.example/articleDtl?id=" + (if (RomChecker.isHuawei()) "850" else if (RomChecker.isXiaomi()) "851" else "849")

    fun addGameToBlacklist(gameId: String) {
        // Empty ids are ignored. Nothing stops the same id from being added twice, and
        // removeGameFromAccGameBlacklist uses ArrayList.remove, which drops only the first
        // occurrence.
        if (gameId.isEmpty()) return
        val k = "KeyAccGameBlacklist"
        val blacklist = gameBlacklist
        blacklist.add(gameId)
        KeyValueStore.put(k, blacklist)
        Logger.debug("AccGameBlacklist-->addGameToAccGameBlacklist: $gameId")
    }

    fun removeGameFromAccGameBlacklist(gameId: String) {
        Logger.debug("AccGameBlacklist-->removeGameFromAccGameBlacklist: $gameId")
        if (gameId.isEmpty()) return
        val blacklist = gameBlacklist
        blacklist.remove(gameId)
        KeyValueStore.put("KeyAccGameBlacklist", blacklist)
    }

    /**
     * Read from KeyValueStore on each access; the add and remove methods change the returned list
     * and then write it back under KeyAccGameBlacklist.
     */
    val gameBlacklist: ArrayList<String> get() {
        val k = "KeyAccGameBlacklist"
        val blacklist = KeyValueStore.getOrDefault(k, ArrayList<String>())
        Logger.debug("AccGameBlacklist-->getAccGameBlacklist: $blacklist")
        return blacklist
    }

    fun getAccRecommendGameBlacklist(): ArrayList<AccRecommendGamesBean.Game> {
        val k = "KeyAccRecommendGameBlacklist"
        // Every read prunes the list and writes it back. The limit 604800000 ms is 7 × 24 × 3600 ×
        // 1000. A missing game_added_blacklist_time counts as 0, which puts the entry far past the
        // limit, so it is removed on this read.
        val blacklist = KeyValueStore.getOrDefault(k, ArrayList<AccRecommendGamesBean.Game>())
        val currentTimeMillis = System.currentTimeMillis()
        val iterator = blacklist.iterator()
        while (iterator.hasNext()) {
            // 超过 7 天的黑名单记录移除
            if (currentTimeMillis - (iterator.next().game_added_blacklist_time ?: 0L) > 604800000L) {
                iterator.remove()
            }
        }
        KeyValueStore.put(k, blacklist)
        Logger.debug("AccGameBlacklist-->getAccRecommendGameBlacklist: " + Arrays.toString(blacklist.toArray()))
        return blacklist
    }

    fun reportAdEvent(baseAppAdEventInfo: BaseAppAdEventInfo) {
        Logger.debug("trickAdEventPointReport==>baseAppAdEventInfo: $baseAppAdEventInfo")
        // Sent to the report base URL with the loading indicator and error toasts off. No result
        // reaches the caller, because AdEventPointCallback only logs.
        val p = TrickAdEventPointProvideMethod("/api/data_report/v1/client/submit_incentive_video_info", baseAppAdEventInfo)
        val l = AdEventPointCallback()
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, p, selfBaseUrl = "https://report.accelerator.example", isSelfLoadingShow = false, isToastErrMsg = false, curNetRequesterResultCallback = l)
    }

    fun reportEvent(baseAppEventInfo: BaseAppEventInfo, showLoading: Boolean = false, callBack: ((Boolean) -> Unit)? = null) {
        Logger.debug("trickEventPointReport==>baseAppEventInfo: $baseAppEventInfo")
        val url: String
        val bean: Any
        // Start-up events are posted as a single object, while action and click events are wrapped
        // in a one-element list. Any other BaseAppEventInfo subtype returns here without a request
        // and without calling callBack.
        if (baseAppEventInfo is BeanAppEventForStartUp) {
            bean = baseAppEventInfo
            url = "/api/data_report/v1/client/submit_app_start_up"
        } else if (baseAppEventInfo is BeanAppEventForAction) {
            bean = mutableListOf<Any>(baseAppEventInfo)
            url = "/api/data_report/v1/client/submit_action_event"
        } else if (baseAppEventInfo is BeanAppEventForClick) {
            bean = mutableListOf<Any>(baseAppEventInfo)
            url = "/api/data_report/v1/client/click_event"
        } else return
        val p = TrickPointProvideMethod(url, bean)
        val l = TrickPointCallback(callBack)
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, p, selfBaseUrl = "https://report.accelerator.example", isSelfLoadingShow = showLoading, isToastErrMsg = false, curNetRequesterResultCallback = l)
    }

    fun initNetRequester(app: Application, continueCallback: () -> Unit) {
        // Configures the shared requester with these settings: error_code and error_msg as the
        // reply keys, 0 as the success code, 30 s timeouts, the common headers and user agent, and
        // the state listener for toasts and loading. encryptKey and encryptIv are read from string
        // resources. The log, track and backup-domain hooks are attached after init, and
        // continueCallback runs only when enableBackupDomainAbility calls back.
        val netRequester = QyNetRequester.getInstance()
        val userAgent = getUserAgent()
        val headerMap = ConcurrentHashMap(getCommonHeaders())
        val curAppName = ResStrings.get(R.string.textPageLoadinging)
        val encryptKey = ResStrings.get(2131886441)
        val encryptIv = ResStrings.get(2131886442)
        val onceRequestTag = QyNetOnceRequestTag(false, true, false)
        val saasConfigBean = QyNetSaasConfigBean("YOUR_SAAS_APP_ID", "YOUR_SAAS_PRODUCT_LINE")
        val geetestId = AppHelper.getMetaDataString(app, "GEETEST_APPID")
        val geetestKey = AppHelper.getMetaDataString(app, "GEETEST_SECRET")
        val timeoutConfig = QyNetTimeoutConfig(30000L, 30000L, 30000L)
        val stateListener = NetRequesterStateListener()
        netRequester.init(app, QyNetInitConfig(errCodeLowCaseCompat = false, apiKeyForCode = "error_code", apiKeyForMsg = "error_msg", apiSuccessCode = 0, curAppName = curAppName, commonBaseUrl = "https://api.accelerator.example", commonUserAgent = userAgent, commonHeaderMap = headerMap, commonTimeout = timeoutConfig, commonNetRequesterStateListener = stateListener, commonRequestTag = onceRequestTag, encryptKey = encryptKey, encryptIv = encryptIv, commonSaasConfig = saasConfigBean, geetestId = geetestId, geetestKey = geetestKey))
        QyNetRequester.getInstance().injectDoLogAspectListener(NetLogEventListener())
        QyNetRequester.getInstance().injectDoLogCheckConverter(NetLogCheckConverter())
        QyNetRequester.getInstance().bindQyNetRequesterTrackEventListener(NetRequestTrackListener())
        QyNetRequester.getInstance().setQyNetBackupDomainDataToListParser(BackupDomainParser())
        QyNetRequester.getInstance().updateCommonUserAgent(getUserAgent())
        // Maps each base URL to a domain_key name; these are the same keys that
        // parseBackupDomainConfig fills from the backup list reply.
        QyNetRequester.getInstance().enableBackupDomainAbility(
            arrayListOf("https://api.accelerator.example"),
            "/api/multi_platform_manage_bff/v1/disaster/backup_domain/list",
            hashMapOf(
                "https://api.accelerator.example" to "BASE_URL",
                "https://report.accelerator.example" to "REPORT_BASE_URL",
                "https://mobile.accelerator.example" to "WEB_BASE_URL",
                "https://gtbff.accelerator.example" to "GTBFF_BASE_URL"
            ),
            true
        ) { continueCallback() }
    }

    @Throws(JSONException::class)
    fun parseBackupDomainConfig(configJsonStr: String?, backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>) {
        // Fills the map with one list per domain_key: main_url first when it is non-blank, then
        // backup_urls in order, each URL once. For domain_list [{domain_key: BASE_URL, main_url:
        // a, backup_urls: [b, a]}] the entry becomes BASE_URL → [a, b]. A missing domain_key gives
        // the key "", and a later item with the same key replaces the earlier list.
        val configJsonObj = JsonUtils.parseObject(configJsonStr) ?: return
        if (!configJsonObj.has("domain_list")) return
        val domainArray = configJsonObj.getJSONArray("domain_list")
        if (domainArray.length() <= 0) return
        for (i in 0 until domainArray.length()) {
            val domainObj = domainArray.getJSONObject(i) ?: continue
            val domainKey = domainObj.optString("domain_key")
            val urlList = ArrayList<String>()
            val mainUrl = domainObj.optString("main_url")
            if (!mainUrl.isNullOrBlank() && !urlList.contains(mainUrl)) {
                urlList.add(mainUrl)
            }
            val backupUrls = domainObj.optJSONArray("backup_urls")
            if (backupUrls != null) {
                for (j in 0 until backupUrls.length()) {
                    val backupUrl = backupUrls.optString(j)
                    if (backupUrl != null && !urlList.contains(backupUrl)) {
                        urlList.add(backupUrl)
                    }
                }
            }
            backUpKeyCorrespondBackUpUrlMap[domainKey] = urlList
        }
    }

    fun getAreaCode(): String {
        // Order of preference: the area the user picked, then the IP-based code stored by
        // fetchServerConfig, then "86" when neither is stored or both are blank.
        val saveSelectedPhoneArea = KeyValueStore.get("KeySelectedPhoneAreaBean") as PhoneAreaCodeBean?
        val curSelPhoneCode = saveSelectedPhoneArea?.code
        if (!curSelPhoneCode.isNullOrBlank()) {
            return curSelPhoneCode
        }
        val curInstallLocationAreaCode = KeyValueStore.get("KeyCurAddressAreaCode") as String?
        if (!curInstallLocationAreaCode.isNullOrBlank()) {
            return curInstallLocationAreaCode
        }
        return "86"
    }

    fun getAndroidVersionTag(): String {
        // API levels 30 to 34 map to fixed major numbers, with 31 and 32 both giving "12"; any
        // other level falls back to Build.VERSION.RELEASE.
        return when (Build.VERSION.SDK_INT) {
            30 -> "11"
            31, 32 -> "12"
            33 -> "13"
            34 -> "14"
            else -> Build.VERSION.RELEASE ?: ""
        }
    }

    fun getCurrentActivity(): Activity? {
        // Fallback order: the tracked current activity, then ActivityUtils.getTopActivity(), then the main activity. The
        // result may still be null.
        var activity: Activity? = App.getInstance().globalBean.mCurrentActivity
        if (activity == null) {
            activity = ActivityUtils.getTopActivity()
            if (activity == null) activity = App.getInstance().globalBean.mMainActivity
        }
        return activity
    }

    fun getGameDownloadFilePath(game: GameListBean.Game): String? {
        // Returns null when the game has no downloadDetail, when external files storage is
        // unavailable, or when getDownloadFileName gives null. Otherwise it makes sure the
        // game_download folder exists and returns the file's path inside it, whether or not that
        // file exists yet.
        if (game.downloadDetail == null) return null
        val dir = App.getContext().getExternalFilesDir(null)
        if (dir != null) {
            val path: String? = dir.path
            if (path != null) {
                val f = File(path, "game_download")
                if (!f.exists()) f.mkdirs()
                return File(f, game.downloadDetail?.getDownloadFileName() ?: return null).path
            }
        }
        return null
    }

    private fun getTypeface(fontName: String?): Typeface? {
        // Looks up assets/fonts/<fontName>.ttf; a blank name gives null, and setFont then leaves
        // the views unchanged.
        if (!fontName.isNullOrBlank()) {
            val assets: AssetManager? = App.getInstance()?.assets
            if (null != assets) {
                return Typeface.createFromAsset(assets, "fonts/${fontName}.ttf")
            }
        }
        return null
    }

    fun setFont(fontName: String? = "qiyou_sans", vararg changeTextAry: TextView?) {
        // The typeface is loaded again for each view, and null views are skipped.
        changeTextAry.forEach {
            val typeFace = getTypeface(fontName)
            if (null != typeFace && it != null) {
                it.typeface = typeFace
            }
        }
    }

    fun showCustomerServiceDialog() {
        // The client config switch DOWNLOAD_COSTUMER_SWITCH set to "0" turns the dialog off; any
        // other or missing value shows it. Both buttons report an event, and confirm also opens
        // the support chat.
        if ("0" == getClientConfig("DOWNLOAD_COSTUMER_SWITCH")) {
            return
        }
        val contentText = SpannableString("是否遇到问题？")
        CommonDialog.showDialog(
            CommonDialog(
                message = contentText,
                imgRes = R.drawable.ic_dialog_customer_service,
                btnDisableString = "取消",
                btnConfirmString = "是，联系客服",
                disableCallback = { _ -> trackEvent("customer_service_limitation_cancel") },
                confirmCallback = { _ ->
                    trackEvent("customer_service_limitation_go")
                    SupportChatHelper.startChat(source = "遇到问题弹窗")
                }
            )
        )
    }

    fun setRealNameAuthOrNonageDialogCallBack(realNameAuthOrNonageDialogCallBack: JumpOverCallback?) {
        // The stored callback is handed to each real-name dialog opened from handleRequestError;
        // null is allowed.
        realNameDialogJumpOver = realNameAuthOrNonageDialogCallBack
    }

    fun showRealNameAuthDialog(mType: Int, showClose: Boolean, showAllowSkip: Boolean, delayMill: Long, msgStr: String?, descStr: String?, jumpOver: JumpOverCallback?) {
        // The flag is set before the delay. It is cleared only when the dialog cannot be shown or
        // by dismissRealNameAuthDialogs, so once a dialog appears further calls are ignored until
        // then.
        if (isRealNameDialogShowing) return
        isRealNameDialogShowing = true
        UiThread.postDelayed(Runnable {
            val globalState = App.getInstance().globalBean
            if (globalState.mCurrentActivity != null) {
                val xPopupDialog = XPopupDialog(PopupFactory.Builder(globalState.mCurrentActivity).animationDuration(0).dismissOnBackPressed(false).dismissOnTouchOutside(false))
                xPopupDialog.setPopupView(RealNameAuthOrNonageCenterPopup(globalState.mCurrentActivity ?: ActivityUtils.getTopActivity(), mType, showClose, showAllowSkip, msgStr, descStr, jumpOver))
                // The dialog is queued in DialogManager at RealNameAuth priority even if the
                // activity turns out to be finishing or destroyed. It is shown through
                // showHighestDialog only while that activity is alive.
                DialogManager.getInstance().addDialog(DialogParam.DialogParamBuilder().setDialog(xPopupDialog).setPriority(AppDialogs.PopupType.RealNameAuth.ordinal).build())
                val finishingActivity = globalState.mCurrentActivity
                if (finishingActivity == null || !finishingActivity.isFinishing) {
                    val destroyedActivity = globalState.mCurrentActivity
                    if (destroyedActivity == null || !destroyedActivity.isDestroyed) {
                        DialogManager.getInstance().showHighestDialog()
                    } else {
                        isRealNameDialogShowing = false
                    }
                } else {
                    isRealNameDialogShowing = false
                }
            } else {
                isRealNameDialogShowing = false
            }
        }, delayMill)
    }

    fun dismissRealNameAuthDialogs() {
        // The guard is cleared first, so a new dialog can be scheduled even if dismissing throws;
        // every queued dialog with RealNameAuth priority is then dismissed.
        try {
            isRealNameDialogShowing = false
            for (dialogParam in DialogManager.getInstance().getDialogsByPriority(AppDialogs.PopupType.RealNameAuth.ordinal)) {
                dialogParam.dialog?.dismiss(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadPicture(picUrl: String?, callBack: (Drawable?) -> Unit) {
        // Loads through Glide with the application as lifecycle owner. CallbackDrawableTarget
        // passes the drawable on success and null on failure.
        Glide.with(App.getInstance()).load(picUrl).apply(RequestOptions()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transition(DrawableTransitionOptions().crossFade()).into(CallbackDrawableTarget(callBack))
    }

    fun isMultiLinkJumpEnabled(): Boolean {
        // On unless the client config DISABLE_MULTI_LINK_JUMP is "1" or the local flag
        // DISABLE_MULTI_LINK_JUMP_FOR_LOCAL is true; either one turns it off.
        val value = getClientConfig("DISABLE_MULTI_LINK_JUMP")
        return (TextUtils.isEmpty(value) || "1" != value) && !LocalPrefs.getInstance().getBoolean("DISABLE_MULTI_LINK_JUMP_FOR_LOCAL")
    }

    fun loadMultiLinkNodePing(callTag: String?, loadIntervalMills: Long?, delayMills: Long?) {
        // Nothing is scheduled for a logged-out user or when multi-link jump is off, and a null
        // delay posts with 0 ms.
        if (UserManager.isLoggedIn() && isMultiLinkJumpEnabled()) {
            UiThread.postDelayed(Runnable {
                QyAccelerator.getInstance().loadMultiLinkMultiHopNodePing(callTag, loadIntervalMills, null, null)
            }, delayMills ?: 0L)
        }
    }

    fun setDualChannelEnabled(isEnabled: Boolean, firstHintCancelCallback: (() -> Unit)?) {
        // Once the first-time hint has been dismissed, calls just store the flag. Before that,
        // turning the feature off does nothing, and turning it on shows the hint. The hint's
        // cancel stores false and calls firstHintCancelCallback, and its confirm stores true.
        // DualChannelPopupListener marks the hint as seen on any dismiss.
        if (KeyValueStore.getOrDefault("key_dual_channel_not_first", false)) {
            KeyValueStore.put("key_enabled_dual_channel_acc", isEnabled)
        } else {
            if (!isEnabled) return
            val hint = SpannableString("启用后，默认开启最优网络加速，即时生效; 可改善因网络波动导致的掉线和延迟问题。")
            CommonDialog.showDialog(
                CommonDialog(
                    message = SpannableString(hint.toString() + "\n注：该模式会消耗少量数据流量"),
                    titleString = "双通道加速",
                    btnDisableString = "取消",
                    btnConfirmString = "开启",
                    disableCallback = { _ ->
                        KeyValueStore.put("key_enabled_dual_channel_acc", false)
                        firstHintCancelCallback?.invoke()
                    },
                    confirmCallback = { _ -> KeyValueStore.put("key_enabled_dual_channel_acc", true) }
                ),
                callbackDismiss = DualChannelPopupListener()
            )
        }
    }

    fun launchAdActivity(context: Activity, channel: String, adType: Int, screenType: Int, codeId: String, isMainActivityExist: Boolean) {
        // Starts whichever activity handles this action, and startActivity throws
        // ActivityNotFoundException if none does. The pending transition is then set to none, so
        // the ad page appears without animation.
        val intent = Intent("com.dolphin.advertisement")
        intent.putExtra("AdType", adType)
        intent.putExtra("ScreenType", screenType)
        intent.putExtra("CodeId", codeId)
        intent.putExtra("IsMainActivityExist", isMainActivityExist)
        if (channel == "oppo") {
            intent.putExtra("Channel", "oppo")
        } else {
            intent.putExtra("Channel", channel)
        }
        intent.putExtra("AppName", context.getString(R.string.app_name))
        intent.putExtra("IsFastVersion", false)
        context.startActivity(intent)
        context.overridePendingTransition(0, 0)
    }

    fun startAuthFlow(activity: Activity, callBack: (Boolean) -> Unit) {
        // ResultCallbackAdapter passes the result on and then destroys the GeeTestTool, so each
        // call uses a new tool.
        val geeTestTool = GeeTestTool()
        geeTestTool.init2(activity)
        geeTestTool.verify(ResultCallbackAdapter(callBack, geeTestTool))
    }

    fun showHumanVerify(isCallMainThread: Boolean?, callBack: (Boolean) -> Unit) {
        // Without a current activity, callBack gets false at once. isCallMainThread true moves
        // startAuthFlow onto that activity's UI thread; null or false runs it on the caller's
        // thread.
        val mCurrentActivity = App.getInstance().globalBean.mCurrentActivity
        if (mCurrentActivity == null) {
            callBack(false)
            return
        }
        if (true == isCallMainThread) {
            mCurrentActivity.runOnUiThread { startAuthFlow(mCurrentActivity, callBack) }
        } else {
            startAuthFlow(mCurrentActivity, callBack)
        }
    }

    fun fetchGlobalConfig() {
        // Stores the GuestBean that isGuestMode and isAccRecommendEnabled read; a failed request
        // keeps the old value.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, GuestProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = GuestCallback())
    }

    fun fetchServerConfig() {
        // IddCodeCallback stores the IP-based idd_code that getAreaCode falls back to, and posts
        // AreaCodeEvent for any code other than 86.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, CurAreaCodeProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = IddCodeCallback())
    }

    fun syncServerTime(callBack: () -> Unit) {
        // The send time is captured here, and NtpTimeCallback uses it to add the request's round
        // trip. callBack runs after both success and failure.
        val currentTimeMillis = System.currentTimeMillis()
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, NtpTimeProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = NtpTimeCallback(callBack, currentTimeMillis))
    }

    /** Refreshes the logged-in user's info; [callBack] tells whether the user is a paying member. */
    fun fetchUserInfo(callBack: (Boolean) -> Unit) {
        if (!UserManager.isLoggedIn()) {
            callBack(false)
            return
        }
        UserManager.K(null, false) { bean, _ -> callBack(bean != null && UserManager.hasPaidMembership()) }
    }

    /** Gives the accelerator SDK the app's current request headers and user agent. */
    fun syncAccelerator() {
        QyAccelerator.getInstance().setHttpCommonHeaderMap(getCommonHeaders())
        QyAccelerator.getInstance().updateApiUserAgent(getUserAgent())
    }

    /** Loads the reward-ad strategy of a game zone; it is also posted as a RewardAdStrategyEvent. */
    fun fetchRewardAdStrategy(gameId: Int?, zoneId: Int?, callback: (RewardAdStrategyBean?) -> Unit) {
        // RoomIdsProvideMethod sends null ids as 0. callback gets null both on failure and when
        // strategy_rules is empty.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, RoomIdsProvideMethod(gameId, zoneId), isSelfLoadingShow = false, curNetRequesterResultCallback = RewardAdStrategyCallback(gameId, callback))
    }

    /**
     * The reward-ad progress of a trial game (trial_game_type 3): the popup with the strategy's
     * rules, the ads watched and the acceleration time they earned (duration_amount, in minutes as
     * the page's tip counts it). Its accelerate button goes on with [startAccNext]; a rewarded ad
     * reloads the strategy, which the page's tip shows. Both the acceleration's start and the tip
     * ([forceShowRewardProgressDialog]) show the same popup.
     */
    fun Y(forceShowRewardProgressDialog: Boolean, gameId: Int?, zoneId: Int?, rewardAdStrategyBean: RewardAdStrategyBean?, startAccNext: () -> Unit) {
        // Nothing is shown without a top activity, a gameId or non-empty rules. The extra JSON
        // carries the game id, device id and member id. duration_amount is multiplied by 60,000,
        // so 30 becomes 1,800,000 ms, and a null amount gives 0. The reload passes an empty
        // callback, so its result reaches the page only through RewardAdStrategyEvent.
        val activity = ActivityUtils.getTopActivity() ?: return
        val rules = rewardAdStrategyBean?.strategy_rules
        if (gameId == null || rules.isNullOrEmpty()) return
        Logger.debug("AccelManager-->Y: force=$forceShowRewardProgressDialog game=$gameId zone=$zoneId")
        val extra = RewardAdExtraBean(gameId.toString(), null, StatReporter.getInstance().getDeviceId(), UserManager.getMemberId())
        RewardAdDurationDetailsPopup.show(
            gameId, activity, rewardAdStrategyBean.strategy_id?.toString() ?: "", JsonUtils.toJson(extra),
            rewardAdStrategyBean.schedule_num ?: 0, (rewardAdStrategyBean.duration_amount ?: 0) * 60_000L, rules,
            { fetchRewardAdStrategy(gameId, zoneId) {} }, startAccNext
        )
    }

    fun submitAppActivate() {
        // A stored KeyIsSubmitAppActivate skips the request. Success writes the key and failure
        // removes it, so a failed submission is tried again on the next call.
        if (KeyValueStore.contains("KeyIsSubmitAppActivate")) {
            Logger.debug("========execAppActiveEvent============>Skip")
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, AppActivateProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = AppActivateCallback())
    }

    fun setAccRecommendEnabled(isEnabled: Boolean) {
        KeyValueStore.put("KeyAccGameRecommend", isEnabled)
    }

    fun confirmStopAcc(needAccGame: GameListBean.Game?, callBack: (Boolean) -> Unit) {
        // callBack(true) means the chosen game may be accelerated now. A null game gives false.
        // With no running acceleration, or when the chosen game is the one already running, it
        // gives true without a dialog; otherwise the dialog's cancel gives false.
        if (needAccGame == null) {
            callBack(false)
            return
        }
        if (QyAccelerator.getInstance().isCurAccSuccess()) {
            if (needAccGame.game_id == QyAccelerator.getInstance().curAccOkGameId) {
                callBack(true)
            } else {
                Logger.debug("============>show confirmStopAccDialog:${needAccGame.game_id}")
                CommonDialog.showDialog(
                    CommonDialog(
                        message = SpannableString("您正在加速" + QyAccelerator.getInstance().curAccOkGameName + "，加速其它游戏会停止当前加速，确定停止当前加速吗？"),
                        btnDisableString = "取消",
                        btnConfirmString = "确定",
                        disableCallback = { _ -> callBack(false) },
                        confirmCallback = { _ ->
                            if (needAccGame.selectZoneInfo == null && needAccGame.isMultiZoneServiceGame()) {
                                // A multi-zone game with no zone picked opens the zone selector
                                // instead, and in that case callBack is not called from here.
                                AppDialogs.showAccAreaSelect(ActivityUtils.getTopActivity(), needAccGame)
                            } else {
                                callBack(true)
                            }
                        }
                    ),
                    "confirmStopAccDialog"
                )
            }
        } else {
            callBack(true)
        }
    }

    fun hasEnoughStorage(needSize: Long): Boolean {
        // Strictly less than, so a request equal to the value from SDCardUtils.getInternalAvailableSize() fails.
        return needSize < SDCardUtils.getInternalAvailableSize()
    }

    fun getCacheSize(context: Context = App.getContext()): Long {
        // Adds the internal cache folder and, when external storage is mounted, the external cache
        // folder. Any exception is logged and the total so far is returned, for example 0 if the
        // first read fails.
        var size = 0L
        try {
            size = FileUtils.getLength(context.cacheDir)
            if (Environment.getExternalStorageState() == "mounted") {
                val externalCacheDir = context.externalCacheDir
                if (externalCacheDir != null) {
                    size += FileUtils.getLength(externalCacheDir)
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
        return size
    }

    fun clearCache(context: Context = App.getContext()) {
        // Empties both cache folders but keeps the folders themselves. An exception stops the
        // clearing where it happened and is only logged.
        try {
            FileUtils.deleteAllInDir(context.cacheDir)
            if (Environment.getExternalStorageState() == "mounted") {
                val externalCacheDir = context.externalCacheDir
                if (externalCacheDir != null) {
                    FileUtils.deleteAllInDir(externalCacheDir)
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    fun isAccBtnDisplayOverlay(): Boolean = getClientConfig("ACC_BTN_DISPLAY_OVERLAY") == "1"

    /** Where the daily usage record is kept. */
    private const val DAILY_RECORD_KEY = "KeyDailyUsageRecord"

    // 记录格式为 [上次时间, 次数]
    fun isDailyRecordExpired(): Boolean {
        // Expired means one of these: there is no record, it has fewer than two values, its time
        // is more than 86400000 ms (24 h) before server time, or its count is below 1.
        // recordDailyUsage resets the time on every call, so the 24 h window restarts from the
        // latest use.
        val recordKey = DAILY_RECORD_KEY
        val record: Array<Long>? = if (KeyValueStore.contains(recordKey)) KeyValueStore.get(recordKey) as Array<Long>? else null
        return record == null || record.isEmpty() || record.size < 2 || getServerTime() - record[0] > 86400000L || record[1] < 1L
    }

    fun recordDailyUsage() {
        val recordKey = DAILY_RECORD_KEY
        var record: Array<Long>? = if (KeyValueStore.contains(recordKey)) KeyValueStore.get(recordKey) as Array<Long>? else null
        // A missing or empty record starts as [0, 0]. Each call sets the time to server time and
        // adds one to the count, so [t, 2] becomes [now, 3].
        if (record == null || record.isEmpty()) {
            record = arrayOf(0L, 0L)
        }
        record[0] = getServerTime()
        record[1] = record[1] + 1L
        KeyValueStore.put(recordKey, record)
    }

    fun isHykbChannel() = AppConfig.brandName == "hykb"

    fun isDebugBuild() = "release".equals("debug", ignoreCase = true)

    fun checkMultiZoneGameLibSwitch(): Boolean {
        val value = getClientConfig("SIMPLE_GAME_LIB")
        // Gives true only for "1"; empty, missing or any other value gives false.
        if (value.isNotEmpty()) {
            return value == "1"
        }
        return false
    }

    fun isSimpleGameLib(): Boolean = getClientConfig("SIMPLE_GAME_LIB") == "1"

    val isAccRecommendEnabled: Boolean get() {
        // Guest mode forces false whatever was stored; otherwise the value defaults to true until
        // setAccRecommendEnabled stores one.
        if (isGuestMode()) return false
        return KeyValueStore.getOrDefault("KeyAccGameRecommend", true)
    }

    val isAutoOpenGame: Boolean get() = KeyValueStore.getOrDefault("key_acc_auto_open_game", true)

    /**
     * False until the dual-channel hint or setDualChannelEnabled has stored a choice.
     */
    val isDualChannelEnabled: Boolean get() = KeyValueStore.getOrDefault("key_enabled_dual_channel_acc", false)

    fun isGuestMode(): Boolean {
        // True only when the GuestBean stored by fetchGlobalConfig has is_enabled equal to 1; no
        // bean gives false.
        val bean = KeyValueStore.get("guest_mode") as GuestBean?
        return bean?.is_enabled == 1
    }

    fun getGameById(getGameId: Int?, callBack: (GameListBean.Game?) -> Unit) {
        // Null or negative ids answer null. GameManager's list is checked first. On a miss the
        // detail request runs, and its first game is added to that list before being returned, so
        // the next call is answered locally. A game filtered out by game_status gives null.
        if (getGameId != null && getGameId >= 0) {
            val game = GameManager.getInstance().getGameById(getGameId)
            if (game == null) {
                getGameDetailByGameId(getGameId.toString()) { list ->
                    if (!list.isNullOrEmpty()) {
                        GameManager.getInstance().addToList(list[0])
                        callBack(list[0])
                    } else {
                        callBack(null)
                    }
                }
            } else {
                callBack(game)
            }
            return
        }
        callBack(null)
    }

    fun showTripartiteTipsDialog(context: Activity, flagStr: String, confirmCallback: () -> Unit) {
        // Confirmations are remembered per flagStr in KeyTripartiteAdTipsClick. Once a flag has
        // been confirmed, later calls skip the dialog and run confirmCallback at once. Cancelling
        // records nothing, so the dialog appears again next time.
        var clickedMap: MutableMap<String, Boolean>? = if (KeyValueStore.contains("KeyTripartiteAdTipsClick")) KeyValueStore.get("KeyTripartiteAdTipsClick") as MutableMap<String, Boolean>? else null
        if (clickedMap != null && true == clickedMap.containsKey(flagStr)) {
            confirmCallback()
        } else {
            CommonDialog.showDialog(
                CommonDialog(
                    message = SpannableString("该服务由第三方提供，相关服务和责任由第三方承担，售后问题请咨询该平台客服"),
                    imgRes = R.drawable.ic_dialog_customer_service,
                    btnDisableString = context.getString(R.string.cancel),
                    btnConfirmString = context.getString(R.string.confirm),
                    confirmCallback = { _ ->
                        if (clickedMap == null) {
                            clickedMap = LinkedHashMap()
                        }
                        clickedMap?.put(flagStr, true)
                        KeyValueStore.put("KeyTripartiteAdTipsClick", clickedMap)
                        confirmCallback()
                    },
                    activity = context
                ),
                activity = context
            )
        }
    }

    fun isHintRead(gameId: Int?, zoneId: Int?, hintId: Int?): Boolean {
        // Read hints are kept per game and zone under the key "gameId@zoneId", as Double values.
        // For example, game 12, zone 3, hint 7 counts as read when the list for "12@3" contains
        // 7.0. Any null argument gives false.
        if (gameId != null && zoneId != null && hintId != null) {
            val map: Map<String, ArrayList<Double>>? = if (KeyValueStore.contains("KeyAccReadHintPlates")) KeyValueStore.get("KeyAccReadHintPlates") as Map<String, ArrayList<Double>>? else null
            if (map != null && map.isNotEmpty()) {
                val key = "$gameId@$zoneId"
                var list: ArrayList<Double>? = null
                if (map.containsKey(key)) {
                    list = map[key]
                }
                if (list != null && list.isNotEmpty()) {
                    return list.contains(hintId.toDouble())
                }
            }
        }
        return false
    }

    fun markHintRead(gameId: Int?, zoneId: Int?, hintId: Int?) {
        // Adds the hint id as a Double to the list for "gameId@zoneId", creating the map or the
        // list when it is missing or empty, and writes the whole map back. Marking the same hint
        // twice stores it twice, and any null argument does nothing.
        if (gameId != null && zoneId != null && hintId != null) {
            var map: MutableMap<String, ArrayList<Double>>? = if (KeyValueStore.contains("KeyAccReadHintPlates")) KeyValueStore.get("KeyAccReadHintPlates") as MutableMap<String, ArrayList<Double>>? else null
            if (map == null || map.isEmpty()) {
                map = HashMap()
            }
            val key = "$gameId@$zoneId"
            var list: ArrayList<Double>? = null
            if (map.containsKey(key)) {
                list = map[key]
            }
            if (list == null || list.isEmpty()) {
                list = ArrayList()
            }
            list.add(hintId.toDouble())
            map[key] = list
            KeyValueStore.put("KeyAccReadHintPlates", map)
        }
    }

    fun getCommonHeaders(): HashMap<String, String> {
        // A new map on each call, holding the app version and the current user agent.
        // initNetRequester and initAccelerator are given it, and syncAccelerator pushes a fresh
        // one later.
        return hashMapOf("Client-Build-Version" to AppUtils.getAppVersionName(), "Useragent" to getUserAgent())
    }

    fun showPendant(context: Context, countDownMill: Long) {
        // Any running countdown and shown pendant are removed first, so a call with countDownMill
        // of 0 or less just closes the pendant. A new pendant is shown only when
        // GUIDE_USER_JOIN_NEW_VIP parses as a JSON object with isShowPendant true.
        pendantCountDownTimer?.cancel()
        pendantCountDownTimer = null
        if (EasyFloat.isShow("FloatTagForGuideNewVip")) {
            EasyFloat.dismiss("FloatTagForGuideNewVip")
        }
        if (countDownMill <= 0L) return
        val configJsonObj = JsonUtils.parseObject(getClientConfig("GUIDE_USER_JOIN_NEW_VIP")) ?: return
        if (!configJsonObj.optBoolean("isShowPendant")) return
        // The pendant sits at the bottom right, 200 dp up, is draggable, and shows only on the
        // current activity. Its views are wired in createResult, once EasyFloat has inflated the
        // layout.
        EasyFloat.with(context)
            .setTag("FloatTagForGuideNewVip")
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setSidePattern(SidePattern.RESULT_RIGHT)
            .setGravity(Gravity.BOTTOM or Gravity.RIGHT, offsetY = -ViewUtils.dpToPx(context, 200F))
            .setDragEnable(true)
            .setLayout(R.layout.layout_float_guide_new_vip)
            .registerCallback {
                createResult { _, _, view ->
                    val pendantIv: ImageView? = view?.findViewById(R.id.pendant_iv)
                    val countDownTv: TextView? = view?.findViewById(R.id.count_down_tv)
                    val closeIv: View? = view?.findViewById(R.id.close_iv)
                    val pendantPicUrl = configJsonObj.optString("pendantPicUrl")
                    // The image is loaded only when AppHelper.isHttpUrl accepts pendantPicUrl;
                    // otherwise the layout's own image stays.
                    if (AppHelper.isHttpUrl(pendantPicUrl) && pendantIv != null) {
                        pendantIv.loadImage(pendantPicUrl, context, this@registerCallback.javaClass.name)
                    }
                    if (pendantIv != null) {
                        // Tapping the image, or the countdown that forwards to it, opens the
                        // member payment page and reports an event. Tapping the close icon, or the
                        // side area that forwards to it, cancels the timer, removes the pendant
                        // and reports the cancel event.
                        setDebouncedClickListener(pendantIv) {
                            PageRouter.openWebPage("https://mobile.accelerator.example/payment?htHideNavbar=1", ResStrings.get(R.string.member_center))
                            trackEvent("first_recharge_pendant_go")
                        }
                    }
                    if (countDownTv != null) {
                        setDebouncedClickListener(countDownTv) { pendantIv?.performClick() }
                    }
                    if (closeIv != null) {
                        setDebouncedClickListener(closeIv) {
                            pendantCountDownTimer?.cancel()
                            pendantCountDownTimer = null
                            EasyFloat.dismiss("FloatTagForGuideNewVip")
                            trackEvent("first_recharge_pendant_cancel")
                        }
                    }
                    if (view != null) {
                        val closeArea = view.findViewById<View>(R.id.side_layout)
                        if (closeArea != null) {
                            setDebouncedClickListener(closeArea) { closeIv?.performClick() }
                        }
                    }
                    if (countDownMill > 0L) {
                        // The timer is stored in pendantCountDownTimer so that close, a later
                        // showPendant or the timer's own onFinish can cancel it; onFinish clicks
                        // the close icon.
                        val countDownTimer = CountdownTimerListener(countDownMill, countDownTv, closeIv)
                        pendantCountDownTimer = countDownTimer
                        countDownTimer.start()
                    } else {
                        pendantCountDownTimer?.cancel()
                        pendantCountDownTimer = null
                    }
                }
            }
            .show()
    }

    private fun saveCoupons(data: List<CouponsBean.Coupons.CouponsModel>?) {
        KeyValueStore.put("saveCoupons", data)
    }

    fun checkCoupons() {
        // Runs only for a user with neither MB nor PC paid membership, both flags false rather
        // than null, and picks one limited-time offer from the saved coupons. With only rebate or
        // only full-cut coupons, the smallest denomination of the saved list wins. With both
        // kinds, the smallest full-cut coupon wins, and with neither kind nothing is shown.
        val savedList = KeyValueStore.getOrDefault("saveCoupons", ArrayList<CouponsBean.Coupons.CouponsModel>())
        if (!savedList.isNullOrEmpty()) {
            UserManager.refreshLoginUserBenefits { data ->
                if (data?.MB_PAYMENT_MEMBER == false && data.PC_PAYMENT_MEMBER == false) {
                    val isFullCoupon = savedList.any { it.coupon_type?.value == "FULL_CUT" }
                    val isRebateCoupon = savedList.any { it.coupon_type?.value == "REBATE" }
                    if (!isFullCoupon && isRebateCoupon) {
                        val resultList = savedList.sortedWith(DenominationAscComparator())
                        if (resultList.isNotEmpty()) {
                            AppDialogs.showLimitedOfferDelayed(resultList[0])
                        }
                    } else if (isFullCoupon && !isRebateCoupon) {
                        val resultList = savedList.sortedWith(DenominationAscComparator())
                        if (resultList.isNotEmpty()) {
                            AppDialogs.showLimitedOfferDelayed(resultList[0])
                        }
                    } else if (isFullCoupon && isRebateCoupon) {
                        val fullList = savedList.filter { it.coupon_type?.value == "FULL_CUT" }
                        val resultList = fullList.sortedWith(DenominationAscComparator())
                        if (resultList.isNotEmpty()) {
                            AppDialogs.showLimitedOfferDelayed(resultList[0])
                        }
                    }
                }
            }
        }
    }

    fun showCouponDialog(data: List<CouponsBean.Coupons.CouponsModel>?) {
        // Only coupons whose id is not in the saved list count as new, and a dialog needs at least
        // one of them. The choice follows the same rule as checkCoupons over the new coupons only.
        // ShowCouponDialogTime is updated only when a dialog is actually shown.
        val currentMills: Long = getServerTime()
        val preSaveTime = KeyValueStore.getOrDefault("ShowCouponDialogTime", currentMills)
        // With no stored time the default equals currentMills, so the first check ever is allowed.
        // Otherwise at least one 86400000 ms span, as getSpan counts it, must have passed.
        var isShowCoupon: Boolean = preSaveTime == currentMills || TimeSpanUtils.getSpan(currentMills, preSaveTime, 86400000) >= 1L
        val oldList = KeyValueStore.getOrDefault("saveCoupons", ArrayList<CouponsBean.Coupons.CouponsModel>())
        if (oldList != null && data != null) {
            val saveNewList = ArrayList<CouponsBean.Coupons.CouponsModel>()
            for (model in data) {
                var isContained = false
                //判断是否是新券
                if (oldList.isNotEmpty()) {
                    for (old in oldList) {
                        if (old.id == model.id) {
                            isContained = true
                            break
                        }
                    }
                }
                if (!isContained) {
                    saveNewList.add(model)
                    // 有新券时不受 24 小时间隔限制
                    isShowCoupon = true
                }
            }
            if (saveNewList.isNotEmpty() && isShowCoupon) {
                val isFullCoupon = saveNewList.any { it.coupon_type?.value == "FULL_CUT" }
                val isRebateCoupon = saveNewList.any { it.coupon_type?.value == "REBATE" }
                if (!isFullCoupon && isRebateCoupon) {
                    val resultList = saveNewList.sortedWith(DenominationAscComparator())
                    if (resultList.isNotEmpty()) {
                        AppDialogs.showLimitedOfferGetDelayed(resultList[0])
                        KeyValueStore.put("ShowCouponDialogTime", currentMills)
                    }
                } else if (isFullCoupon && !isRebateCoupon) {
                    val resultList = saveNewList.sortedWith(DenominationAscComparator())
                    if (resultList.isNotEmpty()) {
                        AppDialogs.showLimitedOfferGetDelayed(resultList[0])
                        KeyValueStore.put("ShowCouponDialogTime", currentMills)
                    }
                } else if (isFullCoupon && isRebateCoupon) {
                    val fullList = mutableListOf<CouponsBean.Coupons.CouponsModel>()
                    for (model in saveNewList) {
                        if (model.coupon_type?.value == "FULL_CUT") {
                            fullList.add(model)
                        }
                    }
                    val resultList = fullList.sortedWith(DenominationAscComparator())
                    if (resultList.isNotEmpty()) {
                        AppDialogs.showLimitedOfferGetDelayed(resultList[0])
                        KeyValueStore.put("ShowCouponDialogTime", currentMills)
                    }
                }
            }
        }
        // Saved after the comparison, so new-ness is always judged against the list from the
        // previous call; data is stored as given, null included.
        saveCoupons(data)
    }

    // ---- from the second piece of AccelManager ----


    class AppActivateProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * Each provider class here only picks the ApiService call that QyNetRequester runs; the
         * paired callback class handles the reply.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.submitAppActiveEvent()
        }
    }

    /**
     * 获取推荐游戏黑名单
     */
    fun getRecommendGameBlacklist(): List<AccRecommendGamesBean.Game> {
        // Uses the recommend_game_blacklist key, which is separate from the
        // KeyAccRecommendGameBlacklist list that the recommendation filter reads, and has no
        // expiry. When nothing is stored, an empty list is written and an empty list returned.
        val blacklist = KeyValueStore.get("recommend_game_blacklist") as List<AccRecommendGamesBean.Game>?
        if (blacklist == null) {
            KeyValueStore.put("recommend_game_blacklist", mutableListOf<AccRecommendGamesBean.Game>())
        }
        return blacklist ?: mutableListOf()
    }

    class AccRecommendGamesProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getAccRecommendGames()
        }
    }

    /**
     * gameId may hold several ids joined by commas, as the recommendation flow passes them through
     * getGameDetailByGameId.
     */
    class GameDetailProvider(
        val gameId: String
    ) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getGameDetail(gameId)
        }
    }



    class BulletinListProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getBulletinList()
        }
    }

    class NtpTimeProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getNtpTime()
        }
    }

    class GuestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getGuest()
        }
    }

    private class AppActivateCallback : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            KeyValueStore.put("KeyIsSubmitAppActivate", "YES")
            logE("========execAppActiveEvent============>Success")
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            KeyValueStore.remove("KeyIsSubmitAppActivate")
            logE("========execAppActiveEvent============>Failure")
            return false
        }

    }

    private class AccRecommendGamesCallback(private val callBack: (List<GameListBean.Game>?) -> Unit) :
        QyNetRequester.QyNetRequesterAllCallback<AccRecommendGamesBean> {
        companion object {
            private fun handleGameDetails(
                callBack: (List<GameListBean.Game>?) -> Unit,
                games: ArrayList<AccRecommendGamesBean.Game>,
                gameDetails: List<GameListBean.Game>?
            ) {
                // Empty details end with null; otherwise GameManager.processGames prepares the
                // games before their recommendation positions are attached.
                if (!gameDetails.isNullOrEmpty()) {
                    GameManager.getInstance().processGames(gameDetails) { retGameList ->
                        attachRecommendLocations(games, callBack, retGameList)
                    }
                } else {
                    callBack.invoke(null)
                }
            }

            private fun attachRecommendLocations(
                games: ArrayList<AccRecommendGamesBean.Game>,
                callBack: (List<GameListBean.Game>?) -> Unit,
                retGameList: ArrayList<GameListBean.Game>
            ) {
                // Walks the recommendation list, not the detail list, so the result keeps the
                // server's recommendation order. Each matched game gets
                // acc_recommend_game_location, and games without details are left out: recommended
                // [5, 9, 2] with details for 2 and 5 gives [5, 2].
                val newGameList = ArrayList<GameListBean.Game>()
                games.forEach { acc ->
                    val game = retGameList.find { game -> game.game_id == acc.game_id }
                    game?.apply {
                        this.acc_recommend_game_location = acc.game_location
                        newGameList.add(this)
                    }
                }
                callBack(newGameList)
            }
        }

        override fun onSuccess(data: AccRecommendGamesBean?, reqFlagParam: Any?) {
            // Null or empty games give null. Null entries and games in the recommend blacklist,
            // which is pruned on this read, are skipped. If every game is skipped, the joined id
            // string is empty and getGameDetailByGameId answers null.
            if (data == null || data.games.isNullOrEmpty()) {
                callBack(null)
                return
            }

            val newList: ArrayList<AccRecommendGamesBean.Game> = ArrayList()
            val bLack = getAccRecommendGameBlacklist()
            data.games?.forEach { game ->
                game ?: return@forEach
                val f = bLack.find { it.game_id == game.game_id }
                //不在限制列表
                if (f == null) newList.add(game)
            }
            getGameDetailByGameId(newList.map { it.game_id }.joinToString(",")) { gameDetails ->
                handleGameDetails(callBack, newList, gameDetails)
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack.invoke(null)
            return false
        }

    }

    class CurAreaCodeProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getCurAreaCodeByIp()
        }
    }

    private class GameListCallback(private val callBack: (List<GameListBean.Game>?) -> Unit) :
        QyNetRequester.QyNetRequesterAllCallback<GameListBean> {
        override fun onSuccess(data: GameListBean?, reqFlagParam: Any?) {
            logE("=====>getGameDetailByGameId result:$data")
            // Only games with game_status 2 are passed on. A non-empty reply where no game has
            // that status gives an empty list, while an empty or failed reply gives null.
            if (data?.games.isNullOrEmpty().not()) {
                val retGameList = ArrayList<GameListBean.Game>()
                data!!.games!!.forEach {
                    if (it?.game_status == 2) retGameList.add(it)
                }
                logE("=====>getGameDetailByGameId retGameList:$retGameList")
                callBack(retGameList)
            } else callBack(null)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack(null)
            return false
        }

    }

    private class BulletinListCallback(private val callBack: (BulletinListBean?) -> Unit) :
        QyNetRequester.QyNetRequesterAllCallback<BulletinListBean> {
        override fun onSuccess(data: BulletinListBean?, reqFlagParam: Any?) {
            if (data?.notices.isNullOrEmpty()) {
                callBack(null)
                return
            }
            filterBulletinList(data!!, callBack)
        }


        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack(null)
            return false
        }

    }

    /**
     * 自定义图片下载目标实现类，结果通过回调返回
     */
    class CallbackDrawableTarget(private val callback: ((Drawable?) -> Unit)?) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback?.invoke(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback?.invoke(null)
        }
    }

    private class IddCodeCallback : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            // A blank idd_code leaves the stored area code as it was, and failures are dropped
            // without a message.
            JsonUtils.toJsonObject(data)?.let {
                val iddCode = it.optString("idd_code")
                if (iddCode.isNullOrBlank().not()) {
                    // 保存当前区域代码
                    KeyValueStore.put("KeyCurAddressAreaCode", iddCode)
                    // 区号不是86时发送区号事件
                    if ("86" != iddCode) postEvent(AreaCodeEvent(iddCode))
                }
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean = false

    }

    private class NtpTimeCallback(private val callback: () -> Unit, private val startRequestTime: Long) :
        QyNetRequester.QyNetRequesterAllCallback<NtpTimeBean> {
        override fun onSuccess(data: NtpTimeBean?, reqFlagParam: Any?) {
            // timestamp is in seconds. The request's elapsed time is added to it, and the offset
            // is taken against the clock at arrival. Example: a start at 1,000,000 ms and a reply
            // at 1,000,300 ms with timestamp 2,000 s gives 2,000,300 and an offset of 1,000,000
            // ms. A reply without timestamp leaves the offset as it was.
            data?.timestamp?.let { serverTime ->
                val duration = System.currentTimeMillis() - startRequestTime
                val dstTimeMills = duration + serverTime * 1000
                serverTimeOffset = dstTimeMills - System.currentTimeMillis()
                logE("网络时间 请求后的时间：$dstTimeMills")
                logE("网络时间 时差：$serverTimeOffset")
            }
            callback()
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callback()
            return false
        }

    }

    private class GuestCallback : QyNetRequester.QyNetRequesterAllCallback<GuestBean> {
        override fun onSuccess(data: GuestBean?, reqFlagParam: Any?) {
            // A null body, or a failed request, keeps the stored guest bean.
            if (data != null) KeyValueStore.put("guest_mode", data)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean = false

    }

    /**
     * 按面额降序排列
     */
    class DenominationDescComparator<T> : Comparator<T> {
        /**
         * Compares o2 against o1, so larger denominations come first. The suffixes "-折" and "-元"
         * are removed and the rest parsed as a float, so "8.5-折" gives 8.5. A null denomination
         * counts as smallest and so comes last here, and text that still isn't a number throws
         * NumberFormatException.
         */
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    /**
     * 按面额升序排列
     */
    class DenominationAscComparator<T> : Comparator<T> {
        /**
         * Compares o1 before o2, so smaller denominations sort first.
         */
        override fun compare(o1: T, o2: T): Int {
            // Uses the same parsing as the descending comparator: with "5-元" and "10-元" the 5
            // comes first, and a null denomination sorts first. checkCoupons and showCouponDialog
            // sort with this, so index 0 is the smallest offer.
            val first = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    /**
     * Compares o2 against o1 exactly like DenominationDescComparator, so larger denominations sort
     * first.
     */
    class DenominationAscComparatorB<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    /**
     * Same comparison as DenominationAscComparatorB: o2 against o1, larger denominations first.
     */
    class DenominationAscComparatorC<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    /**
     * Same comparison as DenominationAscComparatorB: o2 against o1, larger denominations first.
     */
    class DenominationAscComparatorD<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    /**
     * Same comparison as DenominationAscComparatorB: o2 against o1, larger denominations first.
     */
    class DenominationAscComparatorE<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    // ---- nested helpers ----

    class RoomIdsProvideMethod(private val adType: Int?, private val scene: Int?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * The parameters named adType and scene receive the game id and zone id from
         * fetchRewardAdStrategy, and a null is sent as 0.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getRewardAdStrategy(adType ?: 0, scene ?: 0)
        }

    }

    class RewardAdStrategyCallback(
        val gameId: Int?,
        val callback: (RewardAdStrategyBean?) -> Unit
    ) : QyNetRequester.QyNetRequesterAllCallback<RewardAdStrategyBean> {


        override fun onSuccess(data: RewardAdStrategyBean?, reqFlagParam: Any?) {
            // A reply without rules counts as no strategy, so the event carries null just as for a
            // failure; a null gameId is posted as 0.
            if (data == null || data.strategy_rules.isNullOrEmpty()) {
                postEvent(RewardAdStrategyEvent(gameId ?: 0, null))
                callback.invoke(null)
            } else {
                postEvent(RewardAdStrategyEvent(gameId ?: 0, data))

                callback.invoke(data)
            }
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            postEvent(RewardAdStrategyEvent(gameId ?: 0, null))
            callback.invoke(null)
            return false
        }

    }


    class AccInitResultListener : OnQyAccAssistantSimpleListener() {
        override fun onExecLifecycleInitResult(errMsg: String?) {
            // A null or blank errMsg is taken as a successful init, and only then is the remote
            // geo-IP logic started.
            if (errMsg.isNullOrBlank()) {
                QyAccelerator.getInstance().execRemoteGeoIpLogic()
            }
        }
    }

    class AccLogEventListener : OnQyLogEventListener {
        override fun onEvent(eventStr: String) {
            //源日志字符串：eventStr
            AppStorage.getInstance().writeLog(eventStr, null)
        }
    }

    class MultiHopTrackListener : OnMultiHopTrackEventListener {
        override fun onExecIcmpPingStart(callTag: String?, gameId: Int?, zoneId: Int?) {
            // Any geo-IP download is cancelled whenever a multi-hop ping starts;
            // onNodeIcmpPingEvent may start it again after the first completed ping.
            QyAccelerator.getInstance().cancelRemoteGeoIpDownload()
        }

        override fun onRequestNodeEvent(
            reqTimeConsuming: Long,
            isReqSuccess: Boolean,
            requestUrl: String?,
        ) {
        }

        override fun onNodeIcmpPingEvent(
            pingTimeConsuming: Long,
            pingResultAllNodeMap: MutableMap<String, Float>,
            pingTimeoutNodeList: MutableList<String>,
        ) {
            // 首次完成多跳ping测后，未在加速启动中则启动远程GeoIp下载
            if (!App.getInstance().globalBean.isFirstFinishedMultiLinkHopPing) {
                // The download starts only when no acceleration is starting. The flag in
                // globalBean is set either way, so later pings do nothing here.
                val isCurAccStartIng: Boolean = QyAccelerator.getInstance().isCurAccStartIng()
                Logger.debug("首次完成多跳ping测，检查启动远程GeoIp下载:$isCurAccStartIng")

                if (!isCurAccStartIng) {
                    QyAccelerator.getInstance().execRemoteGeoIpLogic()
                }
                App.getInstance().globalBean.isFirstFinishedMultiLinkHopPing = true
            }
        }

        override fun onUserNetworkEnvironmentRestricted(errMsg: String?) {
        }

    }

    class ClientConfigProvideMethod : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getClientConfig()
        }
    }

    class ClientConfigCallback(val callback: (Boolean) -> Unit) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            AccelManager.handleData(data, callback)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            Logger.debug("==========>ClientConfig Err: $errMsg")
            callback.invoke(false)
            return false
        }
    }

    class NetRequesterStateListener : QyNetRequester.QyNetRequesterStateListener {

        override fun onQyNetRequesterRequestErrMsg(
            errorMsg: String?,
            requestUrl: String?,
            reqFlagParam: Any?,
        ): Boolean {
            // Shows each request error message as a toast and returns false. The end of any
            // request dismisses the shared loading dialog, and the custom loading hook shows that
            // dialog on the current activity and returns true.
            ToastHelper.showToast(errorMsg)
            return false
        }

        override fun onQyNetRequesterRequestFinish(requestUrl: String, reqFlagParam: Any?) {
            AppDialogs.dismissLoading()
        }

        override fun onQyNetRequesterRequestStart(requestUrl: String, reqFlagParam: Any?) {
        }

        override fun onQyNetRequesterCustomLoading(
            loadingMsgStr: String?,
            requestUrl: String?,
            reqFlagParam: Any?,
        ): Boolean {
            AppDialogs.showLoading(loadingMsgStr, App.getInstance().globalBean.mCurrentActivity)
            return true
        }

    }

    class NetLogEventListener : OnQyNetLogEventListener {
        /**
         * Network log lines, like the accelerator's, go to AppStorage's log; NetLogCheckConverter
         * passes each line on unchanged.
         */
        override fun onEvent(eventStr: String?) {
            //源日志字符串：eventStr
            AppStorage.getInstance().writeLog(eventStr, null)
        }
    }

    class NetLogCheckConverter : OnQyNetLogCheckConverter {
        override fun onCheckConvert(logStr: String?): String? {
            return logStr
        }

    }

    class NetRequestTrackListener : QyNetRequester.QyNetRequesterTrackEventListener {

        override fun onQyOnceRequestEvent(
            requestUrl: String?,
            qyNetOnceRequestBean: QyNetOnceRequestBean?,
            responseMap: Map<String, List<String>>?,
        ) {
            // Every request event goes through handleRequestError, which is where the 401 logout
            // and the 433 real-name dialog come from for any API call.
            handleRequestError(qyNetOnceRequestBean)
        }

    }


    class BackupDomainParser : OnQyNetBackupDomainDataToListParser {

        @Throws(JSONException::class)
        override fun onExecBackupDomainDataToList(
            configJsonStr: String?,
            backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>,
        ) {
            parseBackupDomainConfig(configJsonStr, backUpKeyCorrespondBackUpUrlMap)
        }

    }

    class ClientChannelListProvideMethod : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getClientChannelList()
        }

    }

    class ChannelIdCallback(val callback: ((isSucc: Boolean) -> Unit)?) : QyNetRequester.QyNetRequesterAllCallback<ChannelInfoBean> {

        override fun onSuccess(channelInfoBean: ChannelInfoBean?, reqFlagParam: Any?) {
            // Sets AppConfig.projectCode to the id of the channel whose channel_key equals
            // AppConfig.brandName. With several matches the last one wins, and with none
            // projectCode keeps its old value. The callback gets true for any successful reply,
            // matched or not.
            channelInfoBean?.data?.forEach {
                if (it?.channel_key == AppConfig.brandName) {
                    AppConfig.projectCode = it!!.id
                }
            }
            Logger.debug("===========initSetChannelId" + "=======Final===>" + ("channelId:" + AppConfig.projectCode))

            callback?.invoke(true)
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            callback?.invoke(false)
            return false
        }

    }

    class CountdownTimerListener(
        millisInFuture: Long,
        private val timeView: TextView?,
        private val clickView: View?
    ) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            // Clears the shared timer, shows zeros and clicks the close view, which removes the
            // pendant and reports the cancel event.
            pendantCountDownTimer?.cancel()
            pendantCountDownTimer = null
            timeView?.text = "00:00:00"
            clickView?.performClick()
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // 剩余时间显示为 时:分:秒
            val day = millisUntilFinished / (1000 * 60 * 60 * 24)
            // Ticks every 1000 ms. Days are taken out of the hours and not shown, so 3,723,000 ms
            // shows "01:02:03" while 90,061,000 ms (1 day, 1 h, 1 min, 1 s) shows "01:01:01".
            val hour = millisUntilFinished / (1000 * 60 * 60) - day * 24
            val minute = millisUntilFinished / (1000 * 60) - day * 24 * 60 - hour * 60
            val second =
                millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60
            timeView?.text =
                "${if (hour < 10) "0$hour" else hour}" + ":" + "${if (minute < 10) "0$minute" else minute}" + ":" + "${if (second < 10) "0$second" else second}"
        }
    }


    class ResultCallbackAdapter(private val callback: (isSucc: Boolean) -> Unit, private val tool: GeeTestTool) : GeeTestTool.CaptchaCallback {

        override fun onResult(success: Boolean) {
            callback.invoke(success)
            tool.destroy()
        }

    }

    class DualChannelPopupListener : PopupCallback() {
        override fun onDismiss(popupView: BasePopupView?) {
            KeyValueStore.put("key_dual_channel_not_first", true)
        }

    }

    class TrickAdEventPointProvideMethod(
        private val pointId: String?,
        private val info: BaseAppAdEventInfo?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // The event is serialised with JsonUtils and sent as an application/json body to the
            // given path. A null JSON result sends an empty body, and a null path becomes an empty
            // string.
            val json = JsonUtils.toJson(info)
            return retrofitService.submitAppAdTrickPoint(
                pointId ?: "",
                (json ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        }

    }

    class AdEventPointCallback : QyNetRequester.QyNetRequesterAllCallback<String> {

        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.debug("trickAdEventPointReport==>==================>" + "埋点上报成功")
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.debug("trickAdEventPointReport==>==================>" + "埋点上报失败")
            return false
        }

    }

    class TrickPointProvideMethod(
        private val pointId: String?,
        private val data: Any?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // Same as the ad variant but through submitAppTrickPoint; data is the bean itself or a
            // one-element list, as reportEvent chooses.
            val json = JsonUtils.toJson(data)
            return retrofitService.submitAppTrickPoint(
                pointId ?: "",
                (json ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        }

    }

    class TrickPointCallback(val callback: ((isSucc: Boolean) -> Unit)?) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * callback gets true or false once per request, and it may be null when reportEvent was
         * called without one.
         */
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.debug("trickEventPointReport==>==================>" + "埋点上报成功")
            callback?.invoke(true)
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.debug("trickEventPointReport==>==================>" + "埋点上报失败")
            callback?.invoke(false)
            return false
        }

    }

    class StoragePermissionCallback(val callback: (isSucc: Boolean, msg: String?) -> Unit) : PermissionUtils.FullCallback {

        override fun onGranted(granted: List<String>) {
            callback.invoke(true, null)
        }

        override fun onDenied(deniedForever: List<String>, denied: List<String>) {
            // With no permanently denied permission, the message asks the user to allow storage
            // access. Otherwise it points to the app's system details page, where a permanently
            // denied permission has to be turned on.
            when {
                deniedForever.isNullOrEmpty() -> {
                    callback.invoke(false, "请允许文件存储权限")
                }

                deniedForever.isNotEmpty() -> {
                    callback.invoke(false, "请在系统app详情中打开存储权限")
                }
            }
        }
    }

    class ProvideMethodWithDefaults : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any = retrofitService.checkAppUpdate()

    }


    class AppUpdateCallback(val showFailureToast: Boolean) : QyNetRequester.QyNetRequesterAllCallback<AppUpdateBean> {
        override fun onSuccess(data: AppUpdateBean?, reqFlagParam: Any?) {
            Logger.debug("checkAppUpdateVersion result =>$data")
            // A remind_update of 1 opens the update dialog, and a constraint of 1 makes it forced.
            // Any other remind_update shows the statistic_error text only when showFailureToast is
            // set, and a null body does nothing.
            data?.run {
                if (remind_update == 1) {
                    UpdateAppUtils.init()
                    UpdateAppUtils.getInstance().apkUrl(install_file_link ?: "").updateTitle("发现新版本$app_version").updateContent(update_log ?: "")
                        .updateConfig(UpdateConfig().apply {
                            downloadBy = 257
                            isShowNotification = true
                            force = constraint == 1
                            // getExternalCacheDir returns null when external storage is
                            // unavailable; the default save path is then kept.
                            App.appContext.externalCacheDir?.let { apkSavePath = it.absolutePath }
                            alwaysShowDownLoadDialog = true
                            notifyImgRes = R.drawable.ic_kv_no_change
                        })
                        .uiConfig(
                            UpdateUiConfig(
                                uiType = "CUSTOM",
                                customLayoutId = R.layout.app_dialog_app_update,
                                dialogCancelable = true
                            )
                        )
                        .setCancelBtnClickListener(object : OnBtnClickListener {
                            override fun onClick(): Boolean = false
                        })
                        .setUpdateBtnClickListener(object : OnBtnClickListener {
                            override fun onClick(): Boolean = false
                        }).update()
                } else {
                    if (showFailureToast) ToastHelper.showToast(ResourceStrings.getString(R.string.statistic_error))
                }
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            if (showFailureToast) ToastHelper.showToast(ResourceStrings.getString(R.string.statistic_error))
            return false
        }
    }

    class RealNameAuthProvideMethod(private val type: Int?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.checkRealNameAuthorize(type)
        }
    }

    class RealNameAuthCallback(
        private val jumpOver: JumpOverCallback?,
        private val callback: (String?, Boolean?) -> Unit
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * Success clears the auth-required state and lets jumpOver continue, without calling
         * callback. On failure, HTTP 433 marks auth as required and passes errMsg with true; any
         * other failure passes (null, null).
         */
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.debug("checkRealNameAuthorize $data")
            AuthManager.setAuthRequired(false)
            jumpOver?.onJumpOver()
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.debug("checkRealNameAuthorize onFailure $errCode $errMsg $httpCode $reqFlagParam")
            if (httpCode == 433) {
                AuthManager.setAuthRequired(true)
                callback.invoke(errMsg, true)
            } else {
                callback.invoke(null, null)
            }

            return false
        }

    }
}
