/*
 * The view model behind the acceleration page. It reads the launching intent into a current game
 * and zone, loads the page's hint, its additional options and the acceleration details, and builds
 * the request that starts the accelerator SDK. initFromIntent must succeed first, because it sets
 * gameData, launchIntent and spaceAcceleration, and later methods read gameData with non-null
 * assertions. DialogActionListener.onJumpOver starts acceleration: runCallback fetches the details
 * through ZoneRequestProvider, StringDataCallback stores them with applyNetOperator, trial games
 * get a reward-ad check, and finishRewardAd then runs the waiting start once. The stored details
 * later drive executeFollowUpAction and handleFollowUpEvent.
 */
package mobi.welrano.accelerator.vm

import app.event.RegisterEvent
import app.storage2.Logger
import app.util.AccelManager
import app.util.AdManager
import app.util.AppDialogs
import app.util.AppHelper
import app.util.GameManager
import app.util.JsonUtils
import app.util.PageRouter
import app.util.ToastHelper
import app.util.TranslateBall
import app.util.UserManager
import app.accelerator.GameIdFilter
import app.util.ResourceStrings as ResourceUtils
import app.storage.KeyValueStore
import app.dolphin.findZoneInfo

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.lzf.easyfloat.permission.PermissionUtils
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctDualChannel
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.app.secguard.NativeUtil
import com.qy.net.requester.QyNetRequester

import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.InterestsAdapter
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.model.AccelerateAdditionalBean
import mobi.welrano.accelerator.model.AccelerateAdvertisementBean
import mobi.welrano.accelerator.model.AccelerateAssistantBean
import mobi.welrano.accelerator.model.AccelerateGameDetailBean
import mobi.welrano.accelerator.model.AccelerateHintContentBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GameTranslateBallConfigBean
import mobi.welrano.accelerator.model.InterestsBean
import mobi.welrano.accelerator.model.RewardAdStrategyBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.v.MainActivity
import mobi.welrano.accelerator.widget.JumpOverCallback

import org.json.JSONObject

import com.google.gson.reflect.TypeToken as TypeCapture

/**
 * Holds the page state between the request callbacks. All LiveData here is set with value rather
 * than postValue, so every method that writes them runs on the main thread.
 */
class AccelerateViewModel : BaseViewModel() {

    /**
     * The current game. Its selectZoneInfo is the zone used by the hint, detail, reward-ad and
     * start requests. initFromIntent and selectGame replace it.
     */
    val gameData: MutableLiveData<GameListBean.Game> by lazy {
        MutableLiveData(GameListBean.Game())
    }

    /**
     * Kept from initFromIntent so that handleRedirectOnResume can read the redirect extras on each
     * resume.
     */
    private var launchIntent: Intent? = null

    /**
     * True when the intent carries the space game extra or the space flag. It decides how the game
     * is read and how zones are matched, and whether a game change is reported to
     * DolphinSpaceStateManager.
     */
    private var spaceAcceleration: Boolean = false
    fun isSpaceAcceleration(): Boolean = spaceAcceleration

    /**
     * The last details that parsed. It stays null until applyNetOperator succeeds. It is read for
     * is_config_limit, auto_exec, execute_target, execute_params, follow_up_actions and
     * game_acct_permission.
     */
    private var gameDetail: AccelerateGameDetailBean? = null

    /**
     * While non-null, handleRedirectOnResume shows it as a plaque ad, and the GAME branch of
     * executeFollowUpAction does not open the game automatically.
     */
    private var advertisement: AccelerateAdvertisementBean? = null

    /**
     * A hint held back because its after_acct is not 0. handleRedirectOnResume moves it into
     * hintData.
     */
    private var hintContent: AccelerateHintContentBean.AccHintContentBean? = null

    /**
     * The hint on screen. Null means no hint, and handleRedirectOnResume treats null as leave to
     * auto-open the game.
     */
    val hintData: MutableLiveData<AccelerateHintContentBean.AccHintContentBean?> by lazy {
        MutableLiveData(null)
    }

    /**
     * Each change assigns a new list instead of editing the old one, and entries are told apart by
     * additionalType.
     */
    val additionalItems: MutableLiveData<List<AccelerateAdditionalBean>> by lazy {
        MutableLiveData(ArrayList())
    }

    val assistantItems: MutableLiveData<List<AccelerateAssistantBean>> by lazy {
        MutableLiveData(ArrayList())
    }

    /**
     * checkRewardAd sets this to true when a reward-ad step has to be taken.
     */
    val rewardLoading: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    /**
     * A fixed set of six entries, each pairing a drawable with a label. Nothing in this class
     * changes it.
     */
    val interests = listOf(
        InterestsBean(R.drawable.ic_accelerate, "专线加速", 5),
        InterestsBean(R.drawable.ic_anti_drop, "智能防断", 5),
        InterestsBean(R.drawable.ic_campus_optimization, "校园网优化", 5),
        InterestsBean(R.drawable.ic_dual_channel, "双通道加速", 5),
        InterestsBean(R.drawable.ic_base_station_privilege, "基站特权", 5),
        InterestsBean(R.drawable.ic_fast_update, "极速更新", 5),
    )


    var interestsAdapter: InterestsAdapter? = null

    /** The hint shown belongs to the game or zone just left; the new one comes with loadHintContent. */
    fun refreshHintContent() {
        hintData.value = null
    }

    /**
     * Uses the paid-member text only when the details are loaded and is_config_limit is 1. Without
     * details, or with any other value, it returns the general not-a-member text.
     */
    fun getMembershipHint(): String {
        return if (gameDetail != null && gameDetail?.is_config_limit != null
            && 1 == gameDetail?.is_config_limit
        ) {
            "此功能针对付费会员开放，开通后即可加速该游戏"
        } else {
            "您当前不是会员\n开通后即可加速该游戏"
        }
    }

    /**
     * Stores the raw string without parsing it, under a key separate from the one applyNetOperator
     * writes.
     */
    fun saveAccNetOperator(dataInfo: String) {
        Logger.debug("==========handleAccNetOperator=======dataInfo====>$dataInfo")
        KeyValueStore.put("KeyLastAccNetOperator", dataInfo)
    }

    /**
     * Takes the acceleration details of the current game and zone (the acct_detail answer, or the
     * copy kept for restoring a running acceleration) and keeps them for the next restore. The
     * assistant grid is the details' acct_assist_list (asked for with need_acct_assist=1).
     */
    fun applyNetOperator(dataInfo: String?) {
        // Null or unparseable input returns here, so the old details, assistant grid and cache
        // stay as they were.
        val detail = JsonUtils.fromJson(dataInfo, AccelerateGameDetailBean::class.java) ?: return
        gameDetail = detail
        // The assistant array is cut out of the same JSON and parsed on its own. If there is no
        // array, or the parse yields null, the grid becomes an empty list.
        val assistants = JsonUtils.toJsonObject(dataInfo)?.optJSONArray("acct_assist_list")?.toString()
        @Suppress("UNCHECKED_CAST")
        assistantItems.value = (JsonUtils.parseList(assistants, AssistantListType()) as List<AccelerateAssistantBean>?) ?: ArrayList()
        // This runs only after a successful parse, so the cache never receives text that failed to
        // parse.
        KeyValueStore.put("KeyCacheAccDetailInfo", dataInfo)
    }

    /**
     * Asks for the hint of the current game and zone. The held hint is cleared at once, so a hint
     * kept for an earlier game cannot show up later. If notice_list is missing or empty, hintData
     * is left alone.
     */
    private fun loadHintContent() {
        hintContent = null

        QyNetRequester.Companion.getInstance().execNetApiRequest(ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // The game and zone are read when the request is built, so gameData must
                    // already hold a game. initFromIntent and selectGame set it before calling
                    // this.
                    return retrofitService.getGameAccHintContent(
                        gameData.value!!.game_id,
                        gameData.value!!.selectZoneInfo?.zone_id
                    )
                }
            },
            null, false, null, false, null, null,
            object :
                QyNetRequester.QyNetRequesterCallback<AccelerateHintContentBean?> {
                override fun onSuccess(
                    accelerateHintContentBean: AccelerateHintContentBean?,
                    reqFlagParam: Any?
                ) {
                    if (accelerateHintContentBean?.notice_list?.isNotEmpty() == true) {
                        // Only the first notice is used. A blank title clears the shown hint.
                        val gameHintContent = accelerateHintContentBean.notice_list?.get(0)
                        if (gameHintContent == null || gameHintContent.notice_title.isNullOrBlank()) {
                            hintData.value = null
                        } else {
                            // after_acct值为0时 直接展示
                            // 其他情况先暂存 页面恢复时再展示
                            if (null != gameHintContent.after_acct && 0 == gameHintContent.after_acct) {
                                hintData.value = gameHintContent
                            } else {
                                hintContent = gameHintContent
                            }
                        }
                    }
                }
            })
    }

    /**
     * The target and params default to the stored details, so a call with only the activity
     * follows the server's instruction for this game. GAME opens the game, SWITCH_GAME_ACC changes
     * game or zone, and anything else, including null, becomes a delayed redirect.
     */
    fun executeFollowUpAction(
        activity: Activity, executeTarget: String? = gameDetail?.execute_target,
        executeParams: String? = gameDetail?.execute_params
    ) {
        Logger.debug("======execStartTheGameLogic=====>executeTarget:$executeTarget=====>executeParams:$executeParams")
        val mainGameData = gameData.value

        when (executeTarget) {
            "GAME" -> {
                // The game is opened only after the current acceleration has succeeded. Otherwise
                // a toast is shown and nothing else happens.
                if (!QyAccelerator.Companion.getInstance()
                        .isCurAccSuccess()
                ) {
                    ToastHelper.showShortToast("游戏未加速成功")
                    return
                }
                // While the space is starting this game, it is launched in the space (its result
                // reaches the space's state and a toast), not from the phone.
                val space = DolphinSpaceStateManager.getInstance()
                if (space.isStartingGame()) {
                    mainGameData?.game_id?.let { space.launchGame(DolphinGameKey(it.toLong(), mainGameData.app_name ?: "")) }
                    return
                }
                // The game opens automatically only when auto_exec is 1 and no advertisement is
                // pending. In every other case the user is asked by toast to open it from the home
                // screen.
                if (null != gameDetail && null != gameDetail?.auto_exec
                    && 1 == gameDetail?.auto_exec && null == advertisement
                ) {
                    ToastHelper.showShortToast("正在为您打开‘${mainGameData!!.cn_name}‘")
                    Logger.debug("======execStartTheGameLogic=====>mainGameData:${mainGameData.toString()}")
                    // The first try uses app_name. If it fails, onCheckGameInstalled tries
                    // local_pkg_name.
                    AppHelper.launchApp(mainGameData!!.app_name) { success ->
                        onCheckGameInstalled(this, success)
                    }
                } else ToastHelper.showShortToast("请从手机桌面手动打开游戏")
            }

            "SWITCH_GAME_ACC" -> {
                // Null or invalid params JSON ends this branch with no effect.
                val jsonObj = JsonUtils.toJsonObject(executeParams)
                if (jsonObj != null) {
                    // optInt gives 0 when game_id is missing, so such params never match a real
                    // game here.
                    val switchGameId = jsonObj.optInt("game_id")
                    val original = gameData.value
                    // In space mode, when the target is the game already shown, only the zone is
                    // switched in place. Otherwise the game is loaded by id first, and a null
                    // result changes nothing.
                    if (spaceAcceleration && null != original && null != original.game_id && original.game_id == switchGameId) {
                        applyZoneSelection(activity, jsonObj, original)
                    } else AccelManager.getGameById(switchGameId) { curGameDetails ->
                        onSwitchGameLoaded(this, activity, jsonObj, curGameDetails)
                    }
                }
            }

            else -> AppHelper.delayInvoke(1000L) {
                // After a one-second delay the target and params go to PageRouter unchanged.
                PageRouter.jumpToRedirect(
                    activity, executeTarget, executeParams
                )
            }
        }
    }

    fun loadTranslateBallConfig(gameId: Int?, areaId: Int?) {
        // No request is made unless both ids are known.
        if (gameId != null && areaId != null) {
            QyNetRequester.Companion.getInstance().execNetApiRequest(ApiService::class.java,
                object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                        return retrofitService.getGameTranslateBallConfig(gameId, areaId)
                    }
                },
                null, false, null, false, null, null,
                object :
                    QyNetRequester.QyNetRequesterAllCallback<GameTranslateBallConfigBean> {
                    override fun onSuccess(
                        result: GameTranslateBallConfigBean?,
                        reqFlagParam: Any?
                    ) {
                        // A copy, so the LiveData's current list is never changed in place.
                        val list = ArrayList(additionalItems.value!!)
                        // 先移除已有的翻译球条目
                        list.find {
                            it.additionalType == AccelerateAdditionalBean.AdditionalType.TranslateBall
                        }?.let { list.remove(it) }
                        // Example: an answer with src_lang "ja" replaces the translate ball entry,
                        // while an empty or missing src_lang only removes it.
                        if (!result?.src_lang.isNullOrEmpty()) {
                            // The language is set on the shared TranslateBall instance, so it
                            // applies outside this page too.
                            TranslateBall.instance.language = result?.src_lang ?: "en"
                            list.add(
                                AccelerateAdditionalBean(
                                    AccelerateAdditionalBean.AdditionalType.TranslateBall,
                                    ResourceUtils.getString(R.string.translate_ball),
                                    remarkUrl = "https://accelerator.example/articleDtl?id=979",
                                    descStr = null,
                                    label = result?.description,
                                    isChecked = !TranslateBall.instance.isManuallyClosed()
                                            && PermissionUtils.checkPermission(App.getContext()),
                                )
                            )
                        }
                        // The list is published even when nothing changed, so observers always see
                        // a new value.
                        additionalItems.value = list
                    }

                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?, httpCode: Int, reqFlagParam: Any?
                    ): Boolean {
                        // On failure the list is left as it was.
                        return false
                    }
                })
        }
    }

    /**
     * The order matters. A redirect extra wins and ends the call. Otherwise the pending ad is
     * shown, then the held hint is published, then the game may be opened automatically.
     */
    fun handleRedirectOnResume(activity: Activity) {
        val redirectWay = launchIntent?.getStringExtra("redirect_way")
        // Whitespace-only values are treated as no redirect.
        if (!redirectWay.isNullOrEmpty() && !redirectWay.isBlank()) {
            PageRouter.jumpToRedirect(
                activity,
                redirectWay, launchIntent?.getStringExtra("redirect_content")
            )
            return
        }
        if (null != advertisement) {
            AppDialogs.showTablePlaqueAd(
                activity,
                "APP_ADVERTISE_ACCELERATE",
                advertisement!!
            )
        }

        if (null != hintContent) {
            hintData.value = hintContent
        }

        if (AccelManager.isAutoOpenGame) {
            // Example: with no hint, speedUp is true. With a hint whose auto_start_game is 1 it is
            // true. With 0 it is false, and with null it stays null, and in both cases the game is
            // not opened.
            val speedUp = if (hintData.value == null) {
                true
            } else hintData.value?.auto_start_game?.let {
                1 == it
            }
            // The game is also not opened while the splash ad is showing.
            if (speedUp == true && !AdManager.isSplashAdShown()) {
                executeFollowUpAction(activity)
            }
        }
    }

    /**
     * Links a finished third-party registration to the follow-up action the details list for it.
     * If the details have no matching action, no dialog appears.
     */
    fun handleFollowUpEvent(activity: Activity, event: RegisterEvent?) {
        if (null == event) {
            return
        }
        var acctsRiot: AccelerateGameDetailBean.FollowUpActions? = null
        var acctsGoogle: AccelerateGameDetailBean.FollowUpActions? = null
        if (null != gameDetail && null != gameDetail?.follow_up_actions) {
            // Scans every action, so when two actions share a sign the later one wins.
            gameDetail!!.follow_up_actions?.forEach { accts ->
                when (accts.action_sign) {
                    "RIOT-REG" -> acctsRiot = accts
                    "GOOGLE-REG" -> acctsGoogle = accts
                }
            }
        }
        // Only the Riot and Google types have branches here. Confirming the dialog runs the
        // action's own target and params instead of the detail defaults.
        when (event.regType) {
            RegisterEvent.RegType.Riot -> acctsRiot?.let {
                AppDialogs.showThirdPartyRegSuccess(it.action_display_name) { _ ->
                    executeFollowUpAction(
                        activity,
                        it.action_target,
                        it.action_params
                    )
                }
            }

            RegisterEvent.RegType.Google -> acctsGoogle?.let {
                AppDialogs.showThirdPartyRegSuccess(it.action_display_name) { _ ->
                    executeFollowUpAction(
                        activity,
                        it.action_target,
                        it.action_params
                    )
                }
            }
        }
    }

    /**
     * Parses intent extras and loads initial game data. Returns false if required
     * data is missing.
     */
    fun initFromIntent(activity: Activity, curActivityIntent: Intent?): Boolean {
        // 检查Intent是否包含启动海豚空间加速的标识
        launchIntent = curActivityIntent
        // hasExtra is enough to choose space mode. If the extra is not a Game, the cast below
        // gives null, and the empty-info dialog follows.
        val hasDolphinSpaceGame = curActivityIntent?.hasExtra("extra_dolphin_space_game") == true
        val hasSpaceAcceleration = curActivityIntent?.getBooleanExtra("extra_is_space_acceleration", false) == true
        spaceAcceleration = hasDolphinSpaceGame || hasSpaceAcceleration

        @Suppress("DEPRECATION")
        val game = if (spaceAcceleration) {
            curActivityIntent?.getSerializableExtra("extra_dolphin_space_game") as? GameListBean.Game
        } else {
            GameManager.getInstance().getGameById(
                curActivityIntent?.getIntExtra(
                    "page_data", -1
                )
            )
        }
        val accelerator: QyAccelerator = QyAccelerator.Companion.getInstance()
        // The running acceleration's zone is restored only when the restore flag is set,
        // acceleration has succeeded, and it is for this very game. In all other cases the game
        // keeps the zone it came with.
        game?.let {
            // 仅在恢复当前加速且为当前加速成功的游戏时，按当前加速的区服设置选中区服
            val curAccOkGame = if (curActivityIntent
                    ?.getBooleanExtra("extra_restore_current_acceleration", false) == true
                && accelerator.isCurAccSuccess() && it.game_id == accelerator.curAccOkGameId
            ) it else null

            curAccOkGame?.let {
                // Space mode looks the zone up through findZoneInfo, keyed by the existing
                // selection or by the running zone id. Normal mode matches zone_id directly.
                // Without a match, selectZoneInfo is left unchanged.
                val zoneInfo = if (spaceAcceleration) {
                    val g: GameListBean.Game.ZoneInfo? = (it.selectZoneInfo
                        ?: GameListBean.Game.ZoneInfo(zone_id = accelerator.getCurAccOkZoneId()))
                    it.zone_info?.findZoneInfo(g)
                } else it.zone_info?.find { z -> z?.zone_id == accelerator.getCurAccOkZoneId() }
                zoneInfo?.let { z -> it.selectZoneInfo = z }
            }
        }

        // A missing game or zone shows a dialog that finishes the activity. It returns before
        // gameData is set or any request is made.
        if (null == game?.selectZoneInfo) {
            CommonDialog.showDialog(
                CommonDialog(
                    message = SpannableString("加速游戏必备信息为空,无法继续"),
                    btnSingleString = "我知道了",
                    singleCallback = { _ ->
                        activity.finish()
                    },
                    activity = activity,
                ))
            return false
        }

        // 对于非安装游戏，如果没有包名，生成一个占位包名
        if (game!!.isNotInstallGame() && game.app_name.isNullOrBlank()) {
            // For example, game_id 42 gives "<AppUtils.getAppPackageName()>.placeholder42". Installed games keep their
            // own package name.
            game.app_name = "${AppUtils.getAppPackageName()}.placeholder${game.game_id}"
        }

        // Set before loadHintContent, because that request reads gameData.value with a non-null
        // assertion.
        gameData.value = game

        loadHintContent()

        // The list is rebuilt from scratch, which drops any earlier translate ball entry until
        // loadTranslateBallConfig adds one again. Dual channel is always present.
        additionalItems.value = mutableListOf<AccelerateAdditionalBean>().apply {
            add(
                AccelerateAdditionalBean(
                    AccelerateAdditionalBean.AdditionalType.DualChannel,
                    activity.getString(R.string.txt_double_channel_acceleration),
                    remarkUrl = "https://accelerator.example/dualChannel",
                    descStr = "智能双通道，极加速，超快感",
                )
            )

            // The Google suite entry appears only when Google services are missing and
            // national_game is not true. A null national_game counts as not true.
            if (!AppHelper.hasGoogleServices(activity) && game.national_game != true) {
                add(
                    AccelerateAdditionalBean(
                        AccelerateAdditionalBean.AdditionalType.GoogleSuitInstall,
                        "安装谷歌套件",
                        operateBtn = "下载",
                        descStr = "部分游戏需要谷歌套件支持",
                    )
                )
            }
        }

        return true
    }

    /**
     * Drops the first translate ball entry and publishes the copy. If there is none, an equal list
     * is published.
     */
    fun removeTranslateBall() {
        val list = ArrayList(additionalItems.value!!)
        list.find {
            it.additionalType == AccelerateAdditionalBean.AdditionalType.TranslateBall
        }?.let { list.remove(it) }
        additionalItems.value = list
    }

    // 广告列表的泛型类型
    class AdvertisementListType : TypeCapture<ArrayList<AccelerateAdvertisementBean>>()

    // 助手列表的泛型类型
    class AssistantListType : TypeCapture<ArrayList<AccelerateAssistantBean>>()

    // 按当前游戏及选中区服请求加速详情
    class ZoneRequestProvider(val model: AccelerateViewModel)
        : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            /**
             * If no zone is selected, Kotlin's toString on the null id sends the text "null".
             */
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.getAccelerateDetailInfo(
                    model.gameData.value!!.game_id,
                    model.gameData.value!!.selectZoneInfo?.zone_id.toString()
                )
            }
    }

    // 成功时先处理返回数据，无论成败都回调
    class StringDataCallback(val model: AccelerateViewModel, val callback: (() -> Unit)?)
        : QyNetRequester.QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                // The details are stored before the callback runs, so the reward-ad step and the
                // start both see the new gameDetail.
                model.applyNetOperator(data)
                callback?.invoke()
            }

            override fun onFailure(
                errCode: Int,
                errMsg: String?, httpCode: Int, reqFlagParam: Any?
            ): Boolean {
                // A failure still calls back, so the pending start goes ahead with whatever
                // details were stored before.
                callback?.invoke()
                return false
            }
    }

    /**
     * Passed as the callback of a dialog that can be skipped. Skipping starts the acceleration
     * flow, and closing ends the top screen.
     */
    class DialogActionListener(val model: AccelerateViewModel) :
        JumpOverCallback {
            override fun onJumpOver() {
                model.runCallback { startAcceleratorForGame(model) }
            }

            override fun close() {
                ActivityUtils.getTopActivity()?.let {
                    // The activity from ActivityUtils.getTopActivity() is finished unless it is MainActivity; classes are
                    // compared by name.
                    if (it.javaClass.name != MainActivity::class.java.name) {
                        it.finish()
                    }
                }
            }

            private companion object {
                /**
                 * Builds the SDK request from the current game, its selected zone, the stored
                 * details and the logged-in user. gameData must hold a game.
                 */
                fun startAcceleratorForGame(model: AccelerateViewModel) {
                    val mainGameData = model.gameData.value

                    // 构建ZoneInfo，使用selectZoneInfo的ID和名称
                    val zoneInfo = QyGameInfoBean.Game.ZoneInfo(
                        id = mainGameData!!.selectZoneInfo?.zone_id,
                        cn_name = mainGameData!!.selectZoneInfo?.name,
                        en_name = mainGameData!!.selectZoneInfo?.en_name,
                    )

                    val dualLine = AccelManager.isMultiLinkJumpEnabled()

                    // 获取游戏保险状态
                    val gameInsure =
                        GameIdFilter.gameIdIfAccelerated(mainGameData!!.game_id, model.isSpaceAcceleration())

                    // True only when the details are loaded and game_acct_permission is 1.
                    val isGioSdkSupported =
                        model.gameDetail != null && model.gameDetail?.game_acct_permission != null
                                && 1 == model.gameDetail!!.game_acct_permission

                    val hotUpdateFlag =
                        KeyValueStore.get("HOT_UPDATE_FLAG", false)

                    // Example: other_package_name_list ["a","b"] with local_pkg_name "c" gives
                    // ["a","b","c"]. With local_pkg_name "b" it stays ["a","b"].
                    val otherPackageNames = mutableListOf<String>()
                    if (mainGameData!!.other_package_name_list != null) {
                        otherPackageNames.addAll(mainGameData!!.other_package_name_list!!)
                    }
                    if (mainGameData!!.local_pkg_name != null && !otherPackageNames.contains(
                            mainGameData!!.local_pkg_name
                        )
                    ) {
                        otherPackageNames.add(mainGameData!!.local_pkg_name!!)
                    }

                    // The SDK's game entity carries the app's extras in its open fields, where the
                    // process strategy reads them: flag = hot-update flag, tag = package names,
                    // symbol = may use the IP address, extension = the insured game id, marker =
                    // multi-link, extend = the game's acceleration permission.
                    val gameInfo = QyGameInfoBean.Game(
                        cn_name = mainGameData!!.cn_name,
                        package_name = mainGameData!!.app_name,
                        en_name = mainGameData!!.en_name,
                        zone = zoneInfo,
                        game_icon_url = mainGameData!!.game_icon,
                        id = mainGameData!!.game_id,
                        extraAccPkgNameList = otherPackageNames,
                        tag = ArrayList(otherPackageNames),
                        symbol = App.instance.globalBean.isCanUseIpAddress,
                        marker = dualLine,
                        extension = gameInsure,  // 游戏保险状态参数
                        flag = hotUpdateFlag, // 热更新标识
                        extend = isGioSdkSupported
                    )

                    // The same user entity goes into the game entity's extra and into the outer
                    // request.
                    val userInfo = QyUserInfoBean.QyUserInfoEntity(
                        member_id = UserManager.getMemberId(),
                        member_name = UserManager.getMemberName(),
                        mobile = UserManager.getMobile(),
                        login_credential = UserManager.getLoginCredential(),
                    )
                    gameInfo.extra = userInfo
                    val bean = QyAcctGameInfo(
                        mainGameData!!.app_name,
                        mainGameData!!.selectZoneInfo?.name,
                        dualChannel = QyAcctDualChannel(
                            AccelManager.isDualChannelEnabled
                        ),
                        accUserInfoEntity = userInfo,
                        extraParam = gameInfo
                    )

                    // The SDK start is the last step. Everything before it only builds values.
                    QyAccelerator.Companion.getInstance()
                        .startQyGameAccelerate(bean)
                }
            }
    }

    /**
     * In space mode the space state is updated first, keyed by game id and app name, with an empty
     * name when it is null. The hint is then cleared and requested again for the new game.
     */
    fun selectGame(retGameData: GameListBean.Game) {
        if (spaceAcceleration) {
            retGameData.game_id?.let {
                DolphinSpaceStateManager.getInstance().updateGame(
                    DolphinGameKey(it.toLong(), retGameData.app_name ?: ""),
                    retGameData
                )
            }
        }
        gameData.value = retGameData
        refreshHintContent()
        loadHintContent()
    }

    /**
     * Acceleration stops only on confirm. Cancel just closes the dialog.
     */
    fun showStopDialog() {
        val dialog = SpannableString("停止加速后，游戏有可能断线，您确定要停止加速吗？")
        val okListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                QyAccelerator.Companion.getInstance()
                    .stopQyGameAccelerate("AccelerateStopDialog")
            }
        }
        CommonDialog.showDialog(
            CommonDialog(
                message = dialog, imgRes = R.drawable.ic_dialog_customer_service, imgSize = 48f,
                btnDisableString = "取消", btnConfirmString = "确定",
                confirmCallback = okListener
            )
        )
    }

    private fun applyZoneSelection(
        activity: Activity, jsonObj: JSONObject, curGameDetails: GameListBean.Game
    ) {
        // The zone is looked up in the given game, which then becomes the current game. This may be
        // a different game loaded through AccelManager.getGameById.
        // optInt gives 0 when the key is missing, so a params object without zone_id looks for
        // zone 0 and changes nothing if no zone has that id.
        val switchZoneId = jsonObj.optInt("zone_id")
        // Null zone entries are skipped. If no zone matches, neither the game nor the current
        // selection changes.
        val zone = curGameDetails.zone_info?.find {
            null != it && it.zone_id == switchZoneId
        }
        zone?.let {
            // Space mode sets the selection directly. Otherwise the game's own
            // handleGameSelectedZoneInfo applies it.
            if (spaceAcceleration) {
                curGameDetails.selectZoneInfo = zone
            } else {
                curGameDetails.handleGameSelectedZoneInfo(zone)
            }
            selectGame(curGameDetails)
        }
    }

    /** The acceleration start waiting for the details and the reward-ad check. */
    private var pendingAccStart: (() -> Unit)? = null

    /**
     * Loads the acceleration details of the selected game and zone, then runs [finishedCallback]:
     * at once, or for a trial game (type 3) after its reward-ad strategy was checked.
     */
    private fun runCallback(finishedCallback: () -> Unit) {
        // A second call before the first finishes replaces the waiting start, so only the latest
        // one runs.
        pendingAccStart = finishedCallback
        QyNetRequester.Companion.getInstance().execNetApiRequest(ApiService::class.java,
            ZoneRequestProvider(this), null, false, null, false, null, null,
            StringDataCallback(this) {
                val game = gameData.value
                // Only trial type 3 goes through the reward-ad strategy. Every other type starts
                // right after the details arrive.
                if (3 == game?.trial_game_type) {
                    AccelManager.fetchRewardAdStrategy(game.game_id, game.selectZoneInfo?.zone_id) {
                        checkRewardAd(this, it)
                    }
                } else {
                    finishRewardAd()
                }
            })
    }

    /** Ends the reward-ad step: the waiting acceleration start runs once. */
    private fun finishRewardAd() {
        // The field is cleared before the call, so a repeated finish does nothing.
        val start = pendingAccStart
        pendingAccStart = null
        start?.invoke()
    }

    companion object {
        init {
            // Runs once, when the companion object is first initialised.
            NativeUtil.classes5Init0(37)
        }

        @JvmStatic
        fun checkRewardAd(model: AccelerateViewModel, strategyBean: RewardAdStrategyBean?) {
            if (strategyBean?.strategy_rules?.isNotEmpty() == true) {
                val maxTargetCount =
                    strategyBean.strategy_rules!![strategyBean.strategy_rules!!.size - 1].target_num
                if ((maxTargetCount ?: 0) <= (strategyBean.schedule_num ?: -1)) {
                    model.finishRewardAd()
                } else {
                    // finishRewardAd is handed to this call as its lambda, so on this path the
                    // start waits for that lambda.
                    AccelManager.Y(
                        false,
                        model.gameData.value!!.game_id, model.gameData.value!!.selectZoneInfo?.zone_id,
                        strategyBean
                    ) { model.finishRewardAd() }
                    model.rewardLoading.value = true
                }
            } else {
                model.finishRewardAd()
            }
        }

        @JvmStatic
        fun onRealNameCheckFailed(s: String?, b1: Boolean?) {
            ToastHelper.showToast("实名认证校验失败!")
        }

        // 按应用名打开失败时，再按本地包名尝试
        private fun onCheckGameInstalled(model: AccelerateViewModel, success: Boolean) {
            // A failed launch by app_name is tried once more with local_pkg_name.
            if (!success) {
                AppHelper.launchApp(model.gameData.value!!.local_pkg_name) {
                    onOpenGameResult(it)
                }
            }
        }

        private fun onOpenGameResult(success: Boolean) {
            if (!success) {
                // The failure toast comes one second after the second attempt fails.
                AppHelper.delayInvoke(1000L) {
                    ToastHelper.showShortToast("打开失败,请重试")
                }
            }
        }

        private fun onSwitchGameLoaded(model: AccelerateViewModel, activity: Activity, obj: JSONObject, game: GameListBean.Game?) {
            // A game that did not load leaves the current game and zone unchanged.
            game?.let {
                model.applyZoneSelection(activity, obj, game)
            }
        }
    }
}
