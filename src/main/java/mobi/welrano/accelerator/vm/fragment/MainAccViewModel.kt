/*
 * Drives the accelerator's main game list: it loads the full game list through GameManager, puts
 * the user's pinned games first using the record in KeyValueStore, removes blacklisted games,
 * merges server-recommended games into the result and publishes it through recommendGamesLiveData.
 * Further request methods enrich games that are already loaded with hot-update config, guide and
 * floating-tool config and tool data; they change Game objects in place, call
 * GameManager.refreshGame and then a refresh callback from the caller. Each network call goes
 * through QyNetRequester, with a small provider class that picks the ApiService method and a
 * callback class that applies the response. recommendGameList is filled only from refreshData, so
 * checkRecommendGameList has nothing to merge until refreshData has run.
 */
package mobi.welrano.accelerator.vm.fragment

import app.storage2.Logger
import app.event.ExitEvent
import app.event.ShowEvent
import app.event.SplashPageJumpEvent
import app.event.postEvent
import app.util.AccelManager
import app.util.AdManager
import app.util.AppDialogs
import app.util.GameManager
import app.util.JsonUtils
import app.util.PageRouter
import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.qy.net.requester.QyNetRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import mobi.welrano.accelerator.model.AdvertisementBean
import mobi.welrano.accelerator.model.BadgeStatusModel
import mobi.welrano.accelerator.model.CommonOperationModel
import mobi.welrano.accelerator.model.FastUpdateRequestModel
import mobi.welrano.accelerator.model.FastUpdateResponseModel
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GameSuspendedWindowBean
import mobi.welrano.accelerator.model.GameToolsBean
import mobi.welrano.accelerator.model.GeneralGameToolsBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.vm.BaseViewModel
import app.storage.KeyValueStore

/**
 * Holds list state for the page. Network results arrive through QyNetRequester callbacks, while
 * the list merging runs in viewModelScope coroutines.
 */
class MainAccViewModel : BaseViewModel() {
    // 广告列表
    val adListLiveData: MutableLiveData<List<CommonOperationModel.Data>> by lazy {
        // Starts as null; getAdData posts only non-empty lists, so an empty or failed response
        // keeps the last value.
        MutableLiveData<List<CommonOperationModel.Data>>(null)
    }

    // 推荐游戏列表
    val recommendGamesLiveData: MutableLiveData<ArrayList<GameListBean.Game>> by lazy {
        // The list the page shows. It is written with setValue on the main dispatcher, either
        // directly in refreshData or after the merge in checkRecommendGameList.
        MutableLiveData<ArrayList<GameListBean.Game>>(null)
    }

    // 广告数据
    val advertisementLiveData: MutableLiveData<AdvertisementBean.AdData> by lazy {
        // Starts as null and is not written anywhere in this class.
        MutableLiveData<AdvertisementBean.AdData>(null)
    }

    // 推荐游戏列表
    private val recommendGameList: CopyOnWriteArrayList<GameListBean.Game> by lazy {
        // A CopyOnWriteArrayList, so the IO-thread loop in checkRecommendGameList iterates over a
        // snapshot even if fetchGameList clears and refills it at the same time.
        CopyOnWriteArrayList()
    }

    /**
     * 获取公共广告
     */
    fun getAdData() {
        // Runs with no extra URL and no request flag; only onSuccess is overridden, so a failed
        // request leaves adListLiveData unchanged.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            CommonOperationProvider(), null, false, false, false, null, null,
            object : QyNetRequester.QyNetRequesterCallback<CommonOperationModel?> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: CommonOperationModel?, reqFlagParam: Any?) {
                    // Null data and an empty list are treated alike and post nothing.
                    if (!data?.data.isNullOrEmpty()) {
                        // postValue is used because the callback thread is not fixed here;
                        // LiveData delivers the value on the main thread.
                        adListLiveData.postValue(data?.data)
                    }
                }
            })
    }

    /**
     * Supplies the request for getAdData. Every call asks for the same operational space key.
     */
    class CommonOperationProvider :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getCommonOperationalSpaceResources("ACCT_LIST")
        }
    }

    /**
     * 获取推荐游戏列表
     */
    private fun getRecommendGameList(next: () -> Unit) {
        // Logs the flag before branching so the log shows which path was taken.
        Logger.d(
            "MainAccViewModel-->getRecommendGameList: isEnabledAccGameRecommend=" +
                    AccelManager.isAccRecommendEnabled
        )
        // With recommendation turned off the cached recommendGameList is left as it was, and next
        // still runs so refreshData can finish loading.
        if (AccelManager.isAccRecommendEnabled) {
            AccelManager.fetchGameList {
                Logger.d("MainAccViewModel-->getAccRecommendGames-->Result: $it")
                // A null result keeps the previous recommendations instead of clearing them; a
                // non-null result replaces the whole list.
                it?.let {
                    recommendGameList.clear()
                    recommendGameList.addAll(it)
                }
                // next runs whether or not a list came back, so the completion steps in
                // refreshData always follow a fetch.
                next.invoke()
            }
        } else {
            next.invoke()
        }
    }

    /**
     * Fills badgeStatus on the given ad items, then hands the same list back through callBack.
     */
    fun requestBadgeStatus(adData: List<CommonOperationModel.Data>?, callBack: (List<CommonOperationModel.Data>?) -> Unit) {
        // Duplicate ids are dropped before joining, so ids 7, 7, 9 give "7,9". Null adData leaves
        // badgeIds null.
        val badgeIds = adData?.distinctBy { it.id }
            ?.map { it.id }
            ?.joinToString(",")
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, BadgeStatusProvider(badgeIds),
            "https://gateway.example", null, null, null, null, null,
            false, null, false, null, null,
            BadgeStatusCallback(callBack, adData)
        )
    }

    /**
     * Sends an empty id string when badgeIds is null.
     */
    class BadgeStatusProvider(private val badgeIds: String?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getBadgeStatus(badgeIds ?: "")
        }
    }

    class BadgeStatusCallback(
        private val callBack: (List<CommonOperationModel.Data>?) -> Unit,
        private val adData: List<CommonOperationModel.Data>?
    ) : QyNetRequester.QyNetRequesterCallback<BadgeStatusModel> {
        /**
         * Each badge item is checked against every ad item, so every ad sharing a badge_id gets
         * the status.
         */
        override fun onSuccess(data: BadgeStatusModel?, reqFlagParam: Any?) {
            data?.list?.forEach { item ->
                adData?.forEach {
                    // The null check stops ads without an id from matching badge items whose
                    // badge_id is also null.
                    if (it.id != null && it.id == item?.badge_id) {
                        it.badgeStatus = item.badge_status
                    }
                }
            }
            // Runs even when data is null, so the caller always receives adData, changed or not.
            callBack.invoke(adData)
        }
    }

    /**
     * Merges recommendGameList into t and publishes the result; s runs after
     * recommendGamesLiveData is set. If recommendGameList is empty nothing is published and s is
     * never called.
     */
    fun checkRecommendGameList(t: ArrayList<GameListBean.Game>, s: (() -> Unit)? = null) {
        Logger.d("MainAccViewModel-->checkRecommendGameList-->mRecommendGameList: ${recommendGameList}")
        if (recommendGameList.isNotEmpty()) {
            // 预处理：在IO线程中处理数据合并
            viewModelScope.launch(Dispatchers.Main) {
                // The merge runs on IO and the LiveData is set back on Main, where setValue is
                // allowed.
                val newList = withContext(Dispatchers.IO) {
                    // Works on a copy, so t stays unchanged and the later lookup finds games by
                    // their place in the original list.
                    val oldList = ArrayList(t)
                    Logger.d("MainAccViewModel-->checkRecommendGameList-->old: $oldList")
                    var recommendNormalCount = 0
                    // Example: t = [A, B] and recommendations X(TOP), Y(TOP), Z(BOTTOM), none of
                    // them in t, give [X, Y, A, B, Z]. TOP games keep their order at the front and
                    // BOTTOM games are appended.
                    for (game in recommendGameList) {
                        // 获取 t 中对应的游戏
                        val oldGame = t.find { it.game_id == game.game_id }
                        // Blacklisted recommendations are skipped before any insert or removal, so
                        // a blacklisted entry already in t stays where it is.
                        if (AccelManager.gameBlacklist.contains(game.game_id.toString())) {
                            continue
                        }
                        // A recommendation whose location is neither TOP nor BOTTOM is not added.
                        if (oldGame == null) {
                            // 接口获取：TOP 逻辑：依次插入到最前面
                            if (game.acc_recommend_game_location == "TOP") {
                                game.isShowRecommendFlag = true
                                // recommendNormalCount is the next insert index, so each later TOP
                                // game lands after the earlier ones instead of before them.
                                oldList.add(recommendNormalCount, game)
                                recommendNormalCount++
                            }
                            // 接口获取：BOTTOM 逻辑：直接追加到结尾
                            else if (game.acc_recommend_game_location == "BOTTOM") {
                                game.isShowRecommendFlag = true
                                oldList.add(game)
                            }
                        } else if (oldGame.isRecommendGame() && !AppUtils.isAppInstalled(oldGame.app_name)) {
                            // A listed game that counts as a recommendation and whose app is not
                            // installed is swapped for the fresh server entry. If the new location
                            // is neither TOP nor BOTTOM it is removed without a replacement.
                            // Installed or non-recommended games stay where they are.
                            oldList.remove(oldGame)
                            // 接口获取：TOP 逻辑：依次插入到最前面
                            if (game.acc_recommend_game_location == "TOP") {
                                game.isShowRecommendFlag = true
                                oldList.add(recommendNormalCount, game)
                                recommendNormalCount++
                            }
                            // 接口获取：BOTTOM 逻辑：直接追加到结尾
                            else if (game.acc_recommend_game_location == "BOTTOM") {
                                game.isShowRecommendFlag = true
                                oldList.add(game)
                            }
                        }
                    }
                    oldList
                }
                // 更新UI
                Logger.d("MainAccViewModel-->checkRecommendGameList-->new: $newList")
                // setValue instead of postValue, since this coroutine runs on Dispatchers.Main.
                recommendGamesLiveData.setValue(newList)
                s?.invoke()
            }
        }
    }

    /**
     * 初始化刷新数据
     */
    fun refreshData(
        activity: AppCompatActivity,
        isRefresh: Boolean = false,
        jumpRefresh: (() -> Unit)? = null
    ) {
        Logger.d("TabAccLog-->refreshData")
        // On a pull refresh, the reload is abandoned when any shown game is busy: jumpRefresh runs
        // and the method returns before anything is reset.
        if (isRefresh) {
            // 列表初始化时不展示Loading弹框
            for (it in recommendGamesLiveData.value.orEmpty()) {
                // A null config gives a null curState, which is not in the list, so games without
                // hot-update config pass this check.
                if (it.mFastUpdateConfigModel?.curState in listOf(
                        1,
                        2,
                        3,
                        6,
                        4
                    )
                ) {
                    // 热更处理中
                    jumpRefresh?.invoke()
                    return
                }
                // 加速中
                if (it.gameAccState == 2) {
                    // gameAccState 2 is the state the existing comment marks as accelerating.
                    jumpRefresh?.invoke()
                    return
                }
                // 安装包状态不为正常
                if (it.gameDownloadState !in listOf(1, 0, 9, 10, 11, 4)) {
                    // Any gameDownloadState outside the listed values counts as not normal and
                    // stops the reload.
                    jumpRefresh?.invoke()
                    return
                }
            }
            // 重置列表初始化标识
            GameManager.getInstance().isGameListInitialized = false
        } else {
            // Only the first load shows the loading dialog. A pull refresh that gets past the
            // checks clears isGameListInitialized instead.
            AppDialogs.showLoading()
        }
        // 数据加载标识值
        GameManager.getInstance().isDataReady = false
        // 重新加载游戏列表
        viewModelScope.launch(Dispatchers.IO) {
            // init reports success as a Boolean; the result is handled back on Main because the
            // dialog and LiveData calls below need the main thread.
            GameManager.getInstance().init(activity) {
                viewModelScope.launch(Dispatchers.Main) {
                    // On failure the dialog is dismissed and isDataReady stays false.
                    if (!it) {
                        AppDialogs.dismissLoading()
                        return@launch
                    }
                    // The list is rebuilt on IO: pinned games first in their stored order, then
                    // every other game in allGameMap iteration order, then blacklisted games
                    // removed.
                    val newList = withContext(Dispatchers.IO) {
                        val finalList = arrayListOf<GameListBean.Game>()
                        // 置顶游戏数据回显
                        var topList: ArrayList<Int>? = null
                        // The pin record is stored as a whole ArrayList under this key;
                        // updateTopGameRecord keeps the newest pin at index 0.
                        if (KeyValueStore.contains("KeyAccListTopRecord")) {
                            topList =
                                KeyValueStore.get("KeyAccListTopRecord") as ArrayList<Int>?
                        }
                        // 根据当前置顶游戏列表赋值
                        topList?.forEach { gameId ->
                            GameManager.getInstance().allGameMap[gameId]?.let { game ->
                                if (game.gameAccState == 2) {
                                    // Only pinned games are reset here: an acceleration state of 2
                                    // goes back to 0, and the guide and hot-update config are
                                    // cleared so later requests fill them again.
                                    game.gameAccState = 0
                                }
                                game.gameGuideImgFloatToolConfigBean = null
                                game.mFastUpdateConfigModel = null
                                // Pinned ids missing from allGameMap are skipped, so a stale
                                // record does not add empty entries.
                                finalList.add(game)
                            }
                        }
                        GameManager.getInstance().allGameMap.values.forEach {
                            // Games without an id are never added to the list.
                            val gameId = it.game_id ?: return@forEach
                            // Games already added as pinned are skipped, so no game appears twice.
                            if (topList == null || !topList.contains(gameId)) {
                                finalList.add(it)
                            }
                        }
                        ArrayList(finalList).apply {
                            val blacklist = AccelManager.gameBlacklist
                            // The blacklist holds ids as strings, so the comparison uses
                            // game_id.toString().
                            removeAll { blacklist.contains(it.game_id.toString()) }
                        }
                    }
                    // 加载推荐游戏列表
                    getRecommendGameList {
                        // Runs after getRecommendGameList has refreshed recommendGameList, so this
                        // choice uses the latest recommendations.
                        if (recommendGameList.isNotEmpty()) {
                            // ExitEvent is posted from s, so it fires only after the merged list
                            // has been set.
                            checkRecommendGameList(newList) {
                                postEvent(ExitEvent())
                            }
                        } else {
                            // Without recommendations the built list is published as it is.
                            recommendGamesLiveData.setValue(newList)
                            postEvent(ExitEvent())
                        }
                        // Runs right after the merge has been started, so ShowEvent and
                        // isDataReady may come before the merged list is set.
                        AppDialogs.dismissLoading()
                        postEvent(ShowEvent())
                        // 所有数据加载完成
                        GameManager.getInstance().isDataReady = true
                        // The ad and the redirect both need a live activity, so they are skipped
                        // once it is finishing or destroyed.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            // 显示广告
                            AdManager.showIllustrationAd(activity)
                            // 待处理跳转
                            pendingJump?.let {
                                PageRouter.jumpToRedirect(activity, it.redirectWay, it.redirectContent)
                                // Cleared after use, so a stored jump fires only once, at the
                                // first load that gets this far.
                                pendingJump = null
                            }
                        }
                    }
                    // Runs as soon as getRecommendGameList returns, which may be before its
                    // callback has finished.
                    AppDialogs.dismissLoading()
                }
            }
        }
    }

    /**
     * 更新置顶游戏回显
     */
    fun updateTopGameRecord(topGameId: Int?, isRemove: Boolean) {
        // A null id leaves the record unchanged.
        topGameId ?: return
        var topList: ArrayList<Int>? = null
        // Read from the same key that refreshData uses to put pinned games first.
        if (KeyValueStore.contains("KeyAccListTopRecord")) topList =
            KeyValueStore.get("KeyAccListTopRecord") as ArrayList<Int>?
        if (topList.isNullOrEmpty()) topList = arrayListOf()
        // Removing the id first keeps it unique. Example: with [5, 3], pinning 3 gives [3, 5] and
        // unpinning 5 then gives [3].
        if (topList.contains(topGameId)) topList.remove(topGameId)
        // New pins go to index 0, so the latest pin is shown first.
        if (isRemove) topList.remove(topGameId) else topList.add(0, topGameId)
        // The whole list is stored again after every change.
        KeyValueStore.put("KeyAccListTopRecord", topList)
    }

    /**
     * 请求游戏热更信息
     */
    fun getFastUpdateConfig(list: List<GameListBean.Game>?, refreshListCallback: () -> Unit) {
        @Suppress("SENSELESS_COMPARISON")
        Logger.d("MainAccViewModelLog-->getFastUpdateConfig-->list: ${list?.size}")
        // A null or empty list sends no request and never calls refreshListCallback.
        if (list.isNullOrEmpty()) return
        val fastUpdateRequestModel = FastUpdateRequestModel()
        list.forEach {
            // Only installed apps are sent, each with its installed version name.
            if (it != null && AppUtils.isAppInstalled(it.app_name)) {
                fastUpdateRequestModel.add(
                    FastUpdateRequestModel.HotUpdateRequestItem(
                        it.game_id,
                        AppUtils.getAppVersionName(it.app_name)
                    )
                )
            }
        }
        // If no listed app is installed, no request is made.
        if (fastUpdateRequestModel.isEmpty()) return
        Logger.d("MainAccViewModelLog-->getFastUpdateConfig-->fastUpdateRequestModel: $fastUpdateRequestModel")
        // Runs with QyNetRequester's default URL; FastUpdateCallback gets the full list, including
        // games that were not sent.
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, FastUpdateProvider(fastUpdateRequestModel), null, false,
            null, false, null, null,
            FastUpdateCallback(list, refreshListCallback)
        )
    }

    class FastUpdateProvider(
        private val model: FastUpdateRequestModel,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // The request model goes as a JSON string; if JsonUtils returns null an empty string
            // is sent.
            return retrofitService.getHotUpdate(JsonUtils.toJson(model) ?: "")
        }
    }

    /**
     * Applies hot-update entries to games by game_id, updating, keeping or clearing each game's
     * mFastUpdateConfigModel.
     */
    class FastUpdateCallback(
        private val games: List<GameListBean.Game>,
        private val refreshListCallback: () -> Unit,
    ) : QyNetRequester.QyNetRequesterAllCallback<FastUpdateResponseModel> {
        override fun onSuccess(data: FastUpdateResponseModel?, reqFlagParam: Any?) {
            Logger.d("MainAccViewModelLog-->getFastUpdateConfig-->onSuccess-->data: $data")
            // An empty or null response leaves every game as it was and skips refreshListCallback.
            if (!data?.data.isNullOrEmpty()) {
                games.forEach { item ->
                    item ?: return@forEach
                    data?.data?.find { it.game_id == item.game_id }?.let {
                        if (AppUtils.isAppInstalled(item.app_name)) {
                            // A game whose current curState is outside the listed values keeps its
                            // config untouched, and the return also skips the clearing below.
                            if (item.mFastUpdateConfigModel != null && item.mFastUpdateConfigModel?.curState !in listOf(
                                    0, 5, 10, 8, 7, 11, 9
                                )
                            ) return@forEach
                            // A game seen for the first time takes the server entry as it is;
                            // otherwise the new entry takes over the old curState.
                            if (item.mFastUpdateConfigModel == null) {
                                item.mFastUpdateConfigModel = it
                            } else {
                                // 更新信息，保留当前状态值
                                it.curState = item.mFastUpdateConfigModel!!.curState
                                item.mFastUpdateConfigModel = it
                            }
                            // 热更新信息刷新
                            item.mFastUpdateConfigModel?.speed = null
                            // Speed and progress are reset each time the entry is replaced.
                            item.mFastUpdateConfigModel?.progress = 0f
                            GameManager.getInstance().refreshGame(item)
                            // Returning here skips the clearing steps below for installed games
                            // that matched.
                            return@forEach
                        }
                        // A matching entry for an app that is no longer installed is stopped and
                        // dropped.
                        item.mFastUpdateConfigModel?.stop = true
                        item.mFastUpdateConfigModel = null
                        GameManager.getInstance().refreshGame(item)
                    }
                    // Games with no matching entry in the response lose their config too, and stop
                    // is set on the old object first.
                    item.mFastUpdateConfigModel?.stop = true
                    item.mFastUpdateConfigModel = null
                    GameManager.getInstance().refreshGame(item)
                }
                // Runs once after the whole list, only when the response had data.
                refreshListCallback()
            }
        }

        /**
         * Only logs; none of the games are changed on failure.
         */
        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.d("MainAccViewModelLog-->getFastUpdateConfig-->onFailure-->errCode: $errCode, errMsg: $errMsg, httpCode: $httpCode, reqFlagParam: $reqFlagParam")
            return false
        }
    }

    /**
    > 获取游戏操作指引/悬浮工具
     */
    fun getGameGuideImgFloatToolConfig(list: List<GameListBean.Game>?, refreshListCallback: () -> Unit) {
        // The log shows the list size before the id list is built.
        @Suppress("SENSELESS_COMPARISON")
        Logger.d("AccListLog-->getGameGuideImgFloatToolConfig-->list: ${list?.size}")
        // Ids are sent as strings in list order; duplicates are kept.
        val gameIdList = arrayListOf<String>()
        list?.forEach {
            gameIdList.add(it?.game_id.toString())
        }
        Logger.d("AccListLog-->getGameGuideImgFloatToolConfig-->gameIdList: $gameIdList")
        // Only a null or empty list returns here; refreshListCallback is not called then.
        if (gameIdList.isEmpty()) return
        // Uses the gateway base URL instead of the default one.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, GameGuideProvider(gameIdList),
            "https://gateway.example", null, null, null, null,
            null, false, null, false, null, null,
            GameGuideCallback(
                refreshListCallback,
                list
            )
        )
    }

    class GameGuideProvider(private val gameIds: ArrayList<String>) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // Joins the ids with commas into a single query value.
            return retrofitService.getGameGuideImgFloatToolConfig(gameIds.joinToString(","))
        }
    }

    class GameGuideCallback(
        private val refreshListCallback: () -> Unit,
        private val games: List<GameListBean.Game>?
    ) : QyNetRequester.QyNetRequesterAllCallback<GameSuspendedWindowBean?> {
        override fun onSuccess(
            data: GameSuspendedWindowBean?,
            reqFlagParam: Any?,
        ) {
            Logger.d("AccListLog-->getGameGuideImgFloatToolConfig-->onSuccess-->data: $data")
            var needNotify = true
            data?.window_list?.forEach { item ->
                if (!item?.window_data.isNullOrEmpty()) {
                    // Only the first entry of window_data is used; the rest are ignored.
                    val dataInfo = item?.window_data?.get(0)
                    if (dataInfo != null) {
                        // Matches on game_id, and only the first game with that id gets the
                        // config.
                        games?.find { it?.game_id == item?.game_id }?.let {
                            it.gameGuideImgFloatToolConfigBean = dataInfo
                            GameManager.getInstance().refreshGame(it)
                            // needNotify becomes false after any match, so refreshListCallback
                            // below runs only when at least one game changed.
                            needNotify = false
                        }
                    }
                }
            }
            if (!needNotify) refreshListCallback()
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.d("AccListLog-->getGameGuideImgFloatToolConfig-->onFailure-->errCode: $errCode, errMsg: $errMsg, httpCode: $httpCode, reqFlagParam: $reqFlagParam")
            return false
        }
    }

    /**
     * 请求游戏工具信息
     */
    fun getGameTools(list: List<GameListBean.Game>?, refreshListCallback: () -> Unit) {
        // Logs the size before the empty check.
        Logger.d("MainAccViewModelLog-->getGameTools-->list: ${list?.size}")
        // A null or empty list returns before any request is made.
        if (list.isNullOrEmpty()) return
        // The ids are joined once and reused by both the first request and the fallback request.
        val gameIds = list.joinToString(",") { it?.game_id.toString() }
        // Asks only for the three named tools; the second request for general tools is started
        // from GameToolsCallback.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, GameToolsProvider(gameIds, "assist_aim,game_assist_lines_tool,game_count_down_timer_tool"),
            null, false, null, false, null, null,
            GameToolsCallback(
                list, gameIds,
                refreshListCallback
            )
        )
    }

    class GameToolsProvider(
        private val gameIds: String,
        private val toolNames: String
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getGameTools(gameIds, toolNames)
        }
    }

    /**
     * Handles the named-tools response and chains the general-tools request. It calls no refresh
     * itself; the refresh happens in GameToolsFallbackCallback.
     */
    class GameToolsCallback(
        private val games: List<GameListBean.Game>,
        private val gameIds: String,
        private val refreshListCallback: () -> Unit,
    ) : QyNetRequester.QyNetRequesterAllCallback<GameToolsBean> {
        /**
         * The general-tools request starts before this response is checked, so it runs even when
         * data is null or empty.
         */
        override fun onSuccess(data: GameToolsBean?, reqFlagParam: Any?) {
            Logger.d("MainAccViewModelLog-->getGameTools-->onSuccess-->data: $data")
            // 请求通用游戏工具信息
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
                GameToolsFallbackProvider(gameIds), "https://gateway.example", null, null, null, null,
                null, false, null, false, null, null,
                GameToolsFallbackCallback(
                    games,
                    refreshListCallback
                )
            )
            // 处理工具回调
            if (!data?.data.isNullOrEmpty()) {
                games.forEach { item ->
                    item ?: return@forEach
                    // A game with no matching entry keeps its old tool fields; a missing tool in a
                    // matching entry also leaves that field as it was.
                    data?.data?.find { it.game_id == item.game_id }?.let {
                        // Each tool is copied into a GeneralGameToolsBean model, so all three
                        // fields hold the same model types however they arrive.
                        it.tools?.assist_aim?.let {
                            item.gameAssistAimTool =
                                GeneralGameToolsBean.GeneralGameToolModel.AssistAim(
                                    it.title,
                                    it.desc,
                                    it.tutorial_url,
                                    it.enable
                                )
                        }
                        it.tools?.game_assist_lines_tool?.let {
                            item.gameAssistLinesTool =
                                GeneralGameToolsBean.GeneralGameToolModel.GameAssistLinesTool(
                                    it.title,
                                    it.desc,
                                    it.tutorial_url,
                                    it.tutorial_text,
                                    it.enable,
                                    it.login_limit,
                                    it.pay_limit
                                )
                        }
                        it.tools?.game_count_down_timer_tool?.let {
                            item.gameCountDownTimerTool =
                                GeneralGameToolsBean.GeneralGameToolModel.GameCountDownTimerTool(
                                    it.title,
                                    it.desc,
                                    it.tutorial_url,
                                    it.tutorial_text,
                                    it.enable,
                                    it.login_limit,
                                    it.pay_limit,
                                    it.preset_name,
                                    it.preset_time
                                )
                        }
                    }
                }
            }
        }

        /**
         * On failure the general-tools request is never started, so no refresh follows.
         */
        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.d("MainAccViewModelLog-->getGameTools-->onFailure-->errCode: $errCode, errMsg: $errMsg, httpCode: $httpCode, reqFlagParam: $reqFlagParam")
            return false
        }

        /**
         * Calls getGameTools with the ids only, the call that returns GeneralGameToolsBean.
         */
        class GameToolsFallbackProvider(private val gameIds: String) :
            QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.getGameTools(gameIds)
            }
        }

        /**
         * Sets each game's gameTwitchDropCard from the general-tools list and refreshes it.
         */
        class GameToolsFallbackCallback(
            private val games: List<GameListBean.Game>,
            private val refreshListCallback: () -> Unit,
        ) : QyNetRequester.QyNetRequesterAllCallback<GeneralGameToolsBean> {
            override fun onSuccess(
                data: GeneralGameToolsBean?,
                reqFlagParam: Any?,
            ) {
                Logger.d("MainAccViewModelLog-->getGameTools-->onSuccess-->data: $data")
                // An empty list leaves every game unchanged and calls no refresh.
                if (!data?.list.isNullOrEmpty()) {
                    games.forEach { item ->
                        item ?: return@forEach
                        // A game with no matching entry gets null here, which clears any earlier
                        // drop card.
                        val toolModel = data?.list?.find { it.game_id == item.game_id }
                        item.gameTwitchDropCard = toolModel?.twitch_drop_card
                        GameManager.getInstance().refreshGame(item)
                    }
                    // Runs once after every game has been refreshed.
                    refreshListCallback()
                }
            }

            override fun onFailure(
                errCode: Int,
                errMsg: String?,
                httpCode: Int,
                reqFlagParam: Any?,
            ): Boolean {
                Logger.d("MainAccViewModelLog-->getGameTools-->onFailure-->errCode: $errCode, errMsg: $errMsg, httpCode: $httpCode, reqFlagParam: $reqFlagParam")
                return false
            }
        }
    }

    /**
     * A redirect set from outside and held until refreshData finishes loading with a live
     * activity, then opened once and cleared.
     */
    var pendingJump: SplashPageJumpEvent? = null

    // ================= 生命周期 =================
    override fun onPageLoad() {
        // 初始化数据
        getAdData()
    }
}
