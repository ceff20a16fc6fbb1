/*
 * Holds ad state for the whole process and decides which stored ad, if any, to show at the splash
 * screen, on tab changes, for third-party ads and around game acceleration. fetchAdvertisements
 * pulls the ad setup from the server. Without a caller callback, it writes the first usable entry
 * of each ad type into KeyValueStore, posts banner and pendant events, and clears the keys of
 * types missing from the response. showSplashOrHome and showIllustrationAd later read those keys
 * back, and limit how often ads appear using server-time stamps and a 86400000 ms window.
 * pickAccelerateAdvert reads a per-game map of JSON records under "KeyAccAdvertRecord" to decide,
 * and recordAccelerateShow writes that map after a show. The splash and rewarded-video methods
 * never load anything and report an error to their callbacks at once.
 */
package app.util

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.anythink.splashad.api.ATSplashAd
import android.text.TextUtils
import app.event.AdEvent
import app.event.FloatBallEvent
import app.event.postStickyEvent
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.qy.net.requester.QyNetRequester
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.model.AccelerateAdvertisementBean
import mobi.welrano.accelerator.model.AdvertisementBean
import mobi.welrano.accelerator.model.AliAdvRule
import mobi.welrano.accelerator.model.RecordAcctAdBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.v.FlashingScreenAdActivity
import mobi.welrano.accelerator.widget.BottomNavigation
import app.storage.KeyValueStore
import app.util.DateUtils

object AdManager {

    /**
     * Set to true by fetchAdvertisements on success; until then showIllustrationAd returns without
     * doing anything.
     */
    private var adDataLoaded = false
    /**
     * One-shot guard: once showIllustrationAd has read the ACC-tab illustration, it never reads it
     * again in this process, even if that read found nothing.
     */
    private var illustrationsRequested = false
    /**
     * Same one-shot guard as above, for the game-library illustration read on the Home tab.
     */
    private var gameLibIllustrationRequested = false
    /**
     * Last tab passed to setCurrentTab. It starts as ACC, so an illustration check before any tab
     * change targets the ACC slot.
     */
    private var currentTab: BottomNavigation.TabFlag = BottomNavigation.TabFlag.ACC
    /**
     * Only read and written through isSplashAdShown and setSplashAdShown; nothing else in this
     * object changes it.
     */
    private var splashAdShown = false

    /** The ad network's splash and rewarded-video calls; the network is a stand-in that has no ads. */
    private const val NO_AD = "no ad"
    /**
     * Set by initChannel and cleared by release. Its only use in this object is the log line in
     * loadSplashAd.
     */
    private var adChannel: String? = null

    @JvmStatic
    fun getInstance(): AdManager = this

    /** What a splash ad reports while it loads and shows. */
    interface SplashCallback {
        fun onDismissed()
        fun onCountdown(secondUntilFinished: Int)
        fun onBypass()
        fun onAdLoaded(splashAd: ATSplashAd)
        fun onAdClicked()
        /**
         * The only splash callback this object calls: loadSplashAd and showSplash both pass code
         * -1 with NO_AD.
         */
        fun onError(code: Int, message: String)
        fun onSplashAdShow()
    }

    /** What a rewarded video reports while it loads and plays. */
    interface RewardCallback {
        /**
         * loadRewardedVideo calls this and then onError2 synchronously; none of the other members
         * of this interface are called from here.
         */
        fun onLoadStart()
        fun onReady()
        fun onError2(errorMessage: String?)
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
    }

    /** Picks the ad network channel the splash page was opened for. */
    fun initChannel(activity: Activity, channel: String?) {
        adChannel = channel
    }

    /**
     * Clears only the channel; the illustration guards, currentTab and the splash flag keep their
     * values.
     */
    fun release() {
        adChannel = null
    }

    /** Asks the network for a splash ad: it has none, so [callback] gets an error at once. */
    fun loadSplashAd(adType: Int, activity: Activity, adContainer: ViewGroup, skipView: View, codeId: String, appName: String, screenType: Int, callback: SplashCallback) {
        // Logs the channel and code id, then fails at once on the caller's thread.
        Logger.info("AdManager-->loadSplashAd channel=$adChannel codeId=$codeId: $NO_AD")
        callback.onError(-1, NO_AD)
    }

    /**
     * Fails the same way whatever splashAd is passed; onSplashAdShow and onDismissed are never
     * reached from here.
     */
    fun showSplash(splashAd: ATSplashAd, activity: Activity, adContainer: ViewGroup, callback: SplashCallback) {
        callback.onError(-1, NO_AD)
    }

    /** Loads a rewarded video: the network has none, so [callback] gets an error after the start. */
    fun loadRewardedVideo(gameId: Int?, activity: Activity, codeId: String?, memberId: String?, extraJson: String?, callback: RewardCallback) {
        callback.onLoadStart()
        callback.onError2(NO_AD)
    }

    /** Loads a rewarded video ahead of showing it; [result] tells whether one is ready (never). */
    fun loadPreloadRewardedVideo(gameId: Int?, activity: Activity, codeId: String?, memberId: String?, extraJson: String?, result: (Boolean, String?) -> Unit) {
        // The result is delivered synchronously on the caller's thread, with false and NO_AD.
        result(false, NO_AD)
    }

    /**
     * Unlike loadRewardedVideo, this does not call onLoadStart before reporting the error.
     */
    fun showRewardedVideo(gameId: Int?, activity: Activity, codeId: String?, memberId: String?, extraJson: String?, callback: RewardCallback) {
        callback.onError2(NO_AD)
    }

    /**
     * Also called on every successful fetch, even when the caller supplies its own callback.
     */
    @JvmStatic
    fun setAdDataLoaded(value: Boolean) { adDataLoaded = value }
    fun isSplashAdShown(): Boolean = splashAdShown
    fun setSplashAdShown(value: Boolean) { splashAdShown = value }
    /**
     * True only while fetchAdvertisements has a splash-type entry stored under "advertiseData"; a
     * response without outer or inner screen types clears it.
     */
    fun hasAdvertiseData(): Boolean = KeyValueStore.get<AdvertisementBean.AdData.AdvertiseData?>("advertiseData", null) != null
    /**
     * Changing tabs does not reset the one-shot guards, so returning to a tab never shows its
     * illustration a second time.
     */
    fun setCurrentTab(tab: BottomNavigation.TabFlag) { currentTab = tab }

    /**
     * 拉取广告数据。
     * @param clientAdvertiseTypes 请求的广告类型
     * @param callback 自定义回调；为 null 时使用内置默认处理逻辑
     */
    fun fetchAdvertisements(
        clientAdvertiseTypes: String = "",
        callback: ((AdvertisementBean?) -> Unit)? = null
    ) {
        // The provider below builds the call from clientAdvertiseTypes; the remaining positional
        // arguments go to the requester unchanged.
        QyNetRequester
            .getInstance()
            .execNetApiRequest(
                ApiService::class.java,
                object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                        return retrofitService.getAdvertisements(clientAdvertiseTypes)
                    }
                },
                null,
                false,
                null,
                false,
                null,
                null,
                object : QyNetRequester.QyNetRequesterAllCallback<AdvertisementBean> {
                    // adDataLoaded is set before dispatch. With a caller callback, the raw bean is
                    // handed over and none of the storage below runs, so the stored keys keep
                    // their earlier values.
                    override fun onSuccess(data: AdvertisementBean?, reqFlagParam: Any?) {
                        Logger.log("getAdvertisements $data")
                        setAdDataLoaded(true)
                        if (callback != null) {
                            callback(data)
                            return
                        }

                        // --- 内置默认处理 ---
                        data?.data?.forEach { adData ->
                            if (adData == null) return@forEach
                            // Outer and inner screen types both write "advertiseData", so the
                            // later one in the list wins. For example, [OUTER with uri, INNER with
                            // uri] stores INNER's entry. A non-empty list in which no entry has a
                            // resource_uri leaves the key unchanged.
                            when (adData.advertise_type) {
                                "APP_ADVERTISE_OUTER_SCREEN",
                                "APP_ADVERTISE_INNER_SCREEN" -> {
                                    val adList = adData.advertise_data_list
                                    if (!adList.isNullOrEmpty()) {
                                        // Takes the first entry with a non-empty resource_uri. For
                                        // example, [a with uri "", b with uri "x"] picks b.
                                        val adInfo = adList.firstOrNull { !it.resource_uri.isNullOrEmpty() }
                                        if (adInfo != null) {
                                            KeyValueStore.put("advertiseData", adInfo)
                                        }
                                    } else {
                                        KeyValueStore.put("advertiseData", null)
                                    }
                                }

                                "APP_ADVERTISE_ILLUSTRATIONS",
                                "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS" -> {
                                    // advertise_type already matched a constant above; the elvis
                                    // only satisfies nullability.
                                    val type = adData.advertise_type ?: return@forEach
                                    val adList = adData.advertise_data_list
                                    if (!adList.isNullOrEmpty()) {
                                        adList.firstOrNull { !it.resource_uri.isNullOrEmpty() }
                                            ?.let { adInfo ->
                                                val currentData = KeyValueStore.get<AdvertisementBean.AdData.AdvertiseData?>(type, null)
                                                // When the stored illustration's id differs from the
                                                // incoming one, the matching first-check flag is
                                                // reset to false so the new ad counts as unseen.
                                                // With nothing stored yet, the flag is left as it
                                                // is.
                                                if (currentData != null && currentData.id != adInfo.id) {
                                                    KeyValueStore.put(
                                                        when (type) {
                                                            "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS" -> {
                                                                "user_first_ad_game_lib_check"
                                                            }
                                                            else -> {
                                                                "user_first_ad_acc_check"
                                                            }
                                                        },
                                                        false
                                                    )
                                                }
                                                // Stored before showIllustrationAd runs so that it
                                                // reads the new entry. It still shows nothing if
                                                // that tab's guard was already used or game data is
                                                // not ready.
                                                KeyValueStore.put(type, adInfo)
                                                // If no main activity is registered, the entry is
                                                // only stored.
                                                App.getInstance().globalBean.mMainActivity?.let { AdManager.showIllustrationAd(it) }
                                            }
                                    } else {
                                        KeyValueStore.put(type, null)
                                    }
                                }

                                "APP_ADVERTISE_BANNER" -> {
                                    // Posted as a sticky event so a subscriber that registers
                                    // later still receives it; nothing is stored for banners.
                                    postStickyEvent(AdEvent(adData))
                                }

                                "APP_ADVERTISE_PENDANT" -> {
                                    // Only the first pendant entry is posted; a null or empty list
                                    // posts nothing.
                                    adData.advertise_data_list?.takeIf { it.isNotEmpty() }
                                        ?.let { postStickyEvent(FloatBallEvent(it[0])) }
                                }
                            }
                        }

                        // Sweep after the loop: keys of types absent from the response are
                        // cleared. For example, a response holding only BANNER nulls all three
                        // keys. When data or data.data is null, only "advertiseData" is cleared
                        // and both illustration keys survive.
                        val list = data?.data
                        if (list == null) {
                            KeyValueStore.put("advertiseData", null)
                        } else {
                            // Null entries count as non-matching, so a list of only nulls clears
                            // the key.
                            if (list.all { it?.advertise_type != "APP_ADVERTISE_OUTER_SCREEN" && it?.advertise_type != "APP_ADVERTISE_INNER_SCREEN" }) {
                                KeyValueStore.put("advertiseData", null)
                            }
                            if (list.all { it?.advertise_type != "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS" }) {
                                KeyValueStore.put("APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS", null)
                            }
                            if (list.all { it?.advertise_type != "APP_ADVERTISE_ILLUSTRATIONS" }) {
                                KeyValueStore.put("APP_ADVERTISE_ILLUSTRATIONS", null)
                            }
                        }
                    }

                    // The callback gets null. Without one, nothing is cleared, so earlier stored
                    // ads stay in place, and adDataLoaded is not set.
                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpCode: Int,
                        reqFlagParam: Any?
                    ): Boolean {
                        callback?.invoke(null)
                        return false
                    }
                }
            )
    }

    /**
     * Either launches the third-party ad activity and returns without calling next, or calls next
     * exactly once. The caller must handle both paths.
     */
    fun checkThirdPartyAd(
        activity: Activity,
        isMainActivityExist: Boolean,
        next: () -> Unit
    ) {
        var showDsp = false
        var bannerAdvHouse: String? = null
        var times = 1
        // Skipped for users with the AVERT_EXTERNAL_ADV benefit, for devices matched by AppHelper,
        // and in guest mode; next runs directly in those cases.
        if (UserManager.getBenefits()?.AVERT_EXTERNAL_ADV != true && !AppHelper.isOppoDevice() && !AccelManager.isGuestMode()) {
            // The rule JSON is read from "KeyAdThirdParty"; an empty string falls through to next.
            val adThirdPartyInfo = KeyValueStore.get("KeyAdThirdParty", "")
            if (adThirdPartyInfo.isNotEmpty()) {
                Logger.log("AliAdvRule AD_THIRD_PARTY $adThirdPartyInfo")
                val aliRule = Gson().fromJson(adThirdPartyInfo, AliAdvRule::class.java)
                val ruleList = aliRule.adv_rule_list
                if (ruleList != null && ruleList.isNotEmpty()) {
                    val channelSelf = AppConfig.brandName
                        ?: "HAITUN" // 默认渠道名

                    // For example, with brandName "X": if main_channel_list holds "adv_channel_X",
                    // myChannel is "X", otherwise "other". Rules are then matched against
                    // "channel_X" or "channel_other".
                    val isMainChannel = (aliRule.main_channel_list ?: emptyList<String>() ).contains("adv_channel_$channelSelf")  // 判断是否主渠道
                    val myChannel = if (isMainChannel) channelSelf else "other"

                    // break only leaves the inner channel loop. A later matching rule at adv_pos 1
                    // overwrites times and bannerAdvHouse, so the last match wins.
                    for (ad in ruleList) {
                        if (ad.adv_pos == 1) {
                            val advIdList = ad.adv_id_list
                            if (!advIdList.isNullOrEmpty()) {

                                val channelList = ad.channel_list

                                if (!channelList.isNullOrEmpty()) {
                                    for (channel in channelList) {
                                        if (channel == "channel_$myChannel") {

                                            // adv_show_type 0 gives 1 and 1 gives 2; any other
                                            // value keeps the previous times, which starts at 1.
                                            times = when (ad.adv_show_type) {
                                                0 -> 1
                                                1 -> 2
                                                else -> times
                                            }

                                            val adv = ad.adv_id_list
                                            val supply = adv?.get(0)?.adv_supply
                                            if (supply == "taku") {
                                                showDsp = true
                                            } else {
                                                showDsp = true
                                            }
                                            // The position id comes from the first adv_id_list
                                            // entry; if it is null, the check below fails and next
                                            // runs.
                                            bannerAdvHouse = ad.adv_id_list?.get(0)?.adv_pos_id
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Logger.log("AliAdvRule AD_THIRD_PARTY2  isHaveAd $showDsp===>AliAdvRule AD_THIRD_PARTY2 codeId $bannerAdvHouse===>AliAdvRule AD_THIRD_PARTY2 ad_type 6===>AliAdvRule AD_THIRD_PARTY2 screen_type $times===>AliAdvRule AD_THIRD_PARTY2 myChannel $myChannel")

                    // Launches ad type 6 with times as its screen type and returns, so next is not
                    // called on this path.
                    if (showDsp && bannerAdvHouse != null) {
                        AccelManager.launchAdActivity(
                            activity,
                            myChannel,
                            6,
                            times,
                            bannerAdvHouse!!,
                            isMainActivityExist
                        )
                        return
                    }
                }
            }
        }
        next()
    }

    fun showSplashOrHome(goHomePage: () -> Unit) {
        // Reads the splash entry stored by fetchAdvertisements; if there is none, goes straight
        // home.
        val adInfo = KeyValueStore.get<AdvertisementBean.AdData.AdvertiseData?>("advertiseData", null)
        if (adInfo == null) {
            goHomePage()
            return
        }
        // show_type 1 shows only until flashScreenOpen is set, and nothing here resets it.
        // show_type 2 shows once per server-time day: last 1000000 and now 87400001 differ by
        // 86400001, which is over 86400000, so it shows. Other types always show.
        var showAd = when (adInfo.show_type) {
            1 -> !KeyValueStore.get("flashScreenOpen", false)

            2 -> {
                val lastShowMill = KeyValueStore.get("flashScreenTime", 0L)
                AccelManager.getServerTime() - lastShowMill > 86400000L // 一天的毫秒数
            }

            else -> true
        }

        // A past end_effect_time suppresses the ad, compared against the device clock rather than
        // server time. If parsing fails, the error is reported and the earlier decision stands.
        if (!TextUtils.isEmpty(adInfo.end_effect_time)) {
            try {
                val endMill = DateUtils.parseToMillis(adInfo.end_effect_time)
                if (endMill < System.currentTimeMillis()) {
                    showAd = false
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }

        // Both markers are written before the activity starts. goHomePage is not called on this
        // branch, so the splash activity must carry navigation on.
        if (showAd) {
            KeyValueStore.put("flashScreenTime", AccelManager.getServerTime())
            KeyValueStore.put("flashScreenOpen", true)
            ActivityUtils.startActivity(FlashingScreenAdActivity::class.java)
        } else {
            goHomePage()
        }

    }

    /**
     * Does nothing in guest mode, or until both the ad fetch and the game data are ready.
     */
    fun showIllustrationAd(activity: Activity) {
        if (AccelManager.isGuestMode()) return
        if (!adDataLoaded || !GameManager.instance.isDataReady) return
        // 第一步：根据当前页面tab，取一次广告配置，只在第一次进入某tab时触发
        var ruletitck: String? = null
        var adInfo: AdvertisementBean.AdData.AdvertiseData? = null
        // Tabs other than ACC and Home leave adInfo null and consume no guard, so nothing is
        // shown.
        if (currentTab == BottomNavigation.TabFlag.ACC) {
            if (!illustrationsRequested) {
                ruletitck = "APP_ADVERTISE_ILLUSTRATIONS"
                adInfo = KeyValueStore.get<AdvertisementBean.AdData.AdvertiseData?>("APP_ADVERTISE_ILLUSTRATIONS", null)
                // The guard is set even when nothing is stored, so an ad stored later in this
                // process does not show on this tab.
                illustrationsRequested = true
            }
        } else if (currentTab == BottomNavigation.TabFlag.Home) {
            if (!gameLibIllustrationRequested) {
                adInfo = KeyValueStore.get<AdvertisementBean.AdData.AdvertiseData?>("APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS", null)
                gameLibIllustrationRequested = true
                ruletitck = "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS"
            }
        }
        // 第二步：判断广告显示条件
        var flag = true
        if (adInfo != null) {
            when (adInfo.show_type) {
                // Shows only while the tab's first-check flag is false. Within this object, that
                // flag is only ever written as false, by fetchAdvertisements.
                1 -> {
                    flag = !KeyValueStore.get(
                        if (ruletitck == "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS") "user_first_ad_game_lib_check" else "user_first_ad_acc_check",
                        false
                    )
                }

                // With the first-check flag false, flag stays true and the ad shows. With it true,
                // the ad shows only when more than 86400000 ms of server time have passed since
                // the stored tab time.
                2 -> {
                    val flagger = KeyValueStore.get(
                        if (ruletitck == "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS") "user_first_ad_game_lib_check" else "user_first_ad_acc_check",
                        false
                    )
                    if (flagger) {
                        val lastShowMill =
                            KeyValueStore.get(
                                if (ruletitck == "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS") "ad_game_lib_time" else "ad_acc_time",
                                0L
                            )
                        flag = AccelManager.getServerTime() - lastShowMill > 86400000L
                        if (flag) {
                            KeyValueStore.get(
                                if (ruletitck == "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS") "user_first_ad_game_lib_check" else "user_first_ad_acc_check",
                                false
                            )
                        }
                    }
                }

            }

            // 第三步：显示广告
            if (ruletitck != null && flag) {
                // Re-reads the entry under ruletitck, which is the same key adInfo came from.
                AppDialogs.showTablePlaqueAd(
                    activity,
                    ruletitck,
                    KeyValueStore.get<AdvertisementBean.AdData.AdvertiseData?>(ruletitck, null)
                )
            }
        }
        // Logged on every call that gets past the early returns, whether or not a dialog was
        // shown.
        Logger.log("showTablePlaqueAdDialog")
    }

    /**
     * Only the first element of advertObjList is considered. Returns null when nothing should
     * show, or when a dialog was already shown here because after_acct is 0. Otherwise it returns
     * that bean with attach_game_id set.
     */
    fun pickAccelerateAdvert(
        activity: Activity,
        gameId: Int?,
        advertObjList: MutableList<AccelerateAdvertisementBean>?
    ): AccelerateAdvertisementBean? {
        if (gameId == null) return null
        if (advertObjList.isNullOrEmpty()) return null
        // Record map: game id to a list of JSON strings, each a serialised RecordAcctAdBean.
        val dataList = if (KeyValueStore.contains("KeyAccAdvertRecord")) {
            KeyValueStore.get<MutableMap<Int, MutableList<String>>?>(
                "KeyAccAdvertRecord", null
            )
        } else null

        val firstBean = advertObjList[0]
        // 没有广告记录
        if (dataList == null || dataList.isEmpty() || !dataList.containsKey(gameId)) {
            return handleAccelerateAdvert(activity, gameId, firstBean)
        }

        val advertColl: MutableList<String>? = dataList[gameId]
        // 没有该游戏数据
        if (advertColl == null || advertColl.isEmpty()) {
            return handleAccelerateAdvert(activity, gameId, firstBean)
        }

        // 查找广告id对应的数据
        val recordAdBean =
            advertColl.find {
                (JsonUtils.fromJson2(it, RecordAcctAdBean::class.java) as RecordAcctAdBean?)?.advId == firstBean.adv_id
            }?.let {
                (JsonUtils.fromJson2(it, RecordAcctAdBean::class.java) as RecordAcctAdBean?)
            }

        if (recordAdBean == null) {
            return handleAccelerateAdvert(activity, gameId, firstBean)
        } else if (recordAdBean.notShowAgain) {
            return null
        }

        // The frequency comes from the stored record, not the incoming bean. ONCE_PER_DAY needs
        // more than 86400000 ms since lastShowMill. ONLY_ONCE is blocked only through
        // notShowAgain, which recordAccelerateShow sets. Unknown values return null.
        return when (recordAdBean.showFrequency) {
            "ONCE_PER_DAY" -> {
                val serverTime = AccelManager.getServerTime()
                if ((serverTime - recordAdBean.lastShowMill) > 86400000L) {
                    handleAccelerateAdvert(activity, gameId, firstBean)
                } else null
            }

            "ONLY_ONCE" -> {
                handleAccelerateAdvert(activity, gameId, firstBean)
            }
            "EVERY_TIME" -> {
                handleAccelerateAdvert(activity, gameId, firstBean)
            }
            else -> {
                null
            }
        }

    }

    /**
     * Tags the bean with gameId so recordAccelerateShow can file it. When after_acct is 0, it
     * shows the dialog now and returns null. A null bean returns null.
     */
    private fun handleAccelerateAdvert(
        activity: Activity,
        gameId: Int,
        advertObjBean: AccelerateAdvertisementBean?
    ): AccelerateAdvertisementBean? {
        if (advertObjBean != null) {
            advertObjBean.attach_game_id = gameId
            if (advertObjBean.after_acct == 0) {
                AppDialogs.showTablePlaqueAd(
                    activity,
                    "APP_ADVERTISE_ACCELERATE",
                    advertObjBean
                )
                return null
            }
        }
        return advertObjBean
    }

    /**
     * Returns early when the bean or its attach_game_id is null, so only beans tagged by
     * handleAccelerateAdvert get recorded.
     */
    fun recordAccelerateShow(
        accAdvertisementBean: AccelerateAdvertisementBean?,
        notShowAgain: Boolean
    ) {
        if (accAdvertisementBean == null) return
        val gameId = accAdvertisementBean.attach_game_id ?: return

        val map = if (KeyValueStore.contains("KeyAccAdvertRecord")) {
            KeyValueStore.get<MutableMap<Int, MutableList<String>>?>(
                "KeyAccAdvertRecord", null
            )
        } else null

        // A missing or empty stored map is replaced by a fresh HashMap.
        val gameAdvertList = if (map.isNullOrEmpty()) {
            hashMapOf()
        } else {
            map
        }

        // A missing or empty list for this game starts as a new list.
        val advertList = gameAdvertList[gameId]?.ifEmpty { mutableListOf() } ?: mutableListOf()

        // For example, ONLY_ONCE with notShowAgain false still stores true, so
        // pickAccelerateAdvert returns null next time.
        var ignore = notShowAgain || accAdvertisementBean.show_frequency == "ONLY_ONCE"

        var isExist = false

        // Updates only the first record whose advId matches; strings that do not parse as JSON are
        // skipped.
        advertList.forEachIndexed { i, item ->
            // 只更新第一条匹配的记录
            if (isExist) return@forEachIndexed
            val jsonObj = JsonUtils.toJsonObject(item) ?: return@forEachIndexed
            if (jsonObj.optInt("advId") == accAdvertisementBean.adv_id) {
                isExist = true
                jsonObj.put("lastShowMill", AccelManager.getServerTime())
                // When show_frequency is null, only lastShowMill changes; the stored frequency and
                // notShowAgain are kept.
                accAdvertisementBean.show_frequency?.let { sf ->
                    jsonObj.put("showFrequency", sf)
                    jsonObj.put("notShowAgain", ignore)
                }
                advertList[i] = jsonObj.toString()
                return@forEachIndexed
            }
        }

        // Needs adv_id to be non-null here; a null frequency is stored as "".
        if (!isExist) {
            val obj = RecordAcctAdBean(
                accAdvertisementBean.adv_id!!,
                accAdvertisementBean.show_frequency ?: "",
                AccelManager.getServerTime(),
                ignore
            )
            val item = JsonUtils.toJson2(obj)
            if (item != null) {
                advertList.add(item)
            }
        }

        gameAdvertList[gameId] = advertList
        // The whole map is written back, including the other games' lists unchanged.
        KeyValueStore.put("KeyAccAdvertRecord", gameAdvertList)
    }

}
